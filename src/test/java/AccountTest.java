/*
 * Drives the account flows through the app's screens under Robolectric, each test inside its own
 * ServerStandIn, which is closed when the try block ends. The helpers open the login dialog from
 * drawer row 0, reach Register from its link and fill the form. Assertions read row 0's text,
 * toasts, and the services the application was asked to start or stop. Server answers arrive
 * asynchronously, so checks that depend on them wait with AppDriver.waitFor instead of asserting
 * at once.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import application.MyApps;

import com.dorretor.monradarpokemongo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import common.my_service.CheckPokemonService;
import smartphone.Register;
import support.AppDriver;
import support.ServerStandIn;

/** Register, log in, profile and log out, from the drawer's connection row. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Calls AppDriver.idle before reading, so the text reflects work still queued by the last
     * action.
     */
    private static String drawerRow0(Activity main) {
        AppDriver.idle();
        return AppDriver.texts(((RecyclerView) main.findViewById(R.id.left_drawer)).getChildAt(0));
    }

    /**
     * While logged out, clicking row 0 opens the login dialog; its register link then starts
     * Register, which AppDriver.next returns.
     */
    private static Register openRegister(Activity main) {
        AppDriver.drawerRow(main, 0);
        AppDriver.dialog().findViewById(R.id.id_txt_register).performClick();
        return (Register) AppDriver.next(main);
    }

    /**
     * Fills the four fields in form order, submits and idles; the confirmation e-mail is a
     * separate argument so a test can give a different one.
     */
    private static void fillRegister(Register register, String pseudo, String email, String confirm, String password) {
        AppDriver.type(register, R.id.id_edit_pseudo, pseudo);
        AppDriver.type(register, R.id.id_edit_email, email);
        AppDriver.type(register, R.id.id_edit_confirmemail, confirm);
        AppDriver.type(register, R.id.id_edit_password, password);
        register.findViewById(R.id.id_btn_register).performClick();
        AppDriver.idle();
    }

    /**
     * Each call takes the next entry from the application's queue of started services, so a second
     * call looks at a later start.
     */
    private static String startedService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName();
    }

    @Test
    public void registeringConnectsTheTrainer() throws Exception {
        try (ServerStandIn server = new ServerStandIn()) {
            Activity main = AppDriver.startMain();
            Register register = openRegister(main);
            fillRegister(register, "Ondine", "ondine@example.com", "ondine@example.com", "Psykokwak");
            // Register finishing with RESULT_OK is what MainActivity.onActivityResult needs.
            // returnResult hands that result back to main, which then redraws row 0 and starts the
            // service.
            AppDriver.waitFor(register::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
            AppDriver.returnResult(main, register);
            // The drawer shows the pseudo upper-cased.
            assertEquals("ONDINE", drawerRow0(main));
            assertEquals(CheckPokemonService.class.getName(), startedService());
        }
    }

    @Test
    public void registerFormShowsEveryMistake() throws Exception {
        try (ServerStandIn server = new ServerStandIn()) {
            Register register = openRegister(AppDriver.startMain());
            fillRegister(register, "", "", "", "");
            // An empty form gets all its messages at once, one per line, each ending with a
            // newline.
            assertEquals("Choisissez un pseudo.\nL'e-mail n'est pas valide.\nSaisissez votre e-mail.\n"
                    + "Le mot de passe doit contenir au moins 6 caractères.\n", AppDriver.message());
            // With a valid pseudo, only the e-mail mismatch and the five-character password
            // remain.
            fillRegister(register, "Pierre", "pierre@example.com", "pierre@exemple.com", "12345");
            assertEquals("Les e-mails sont différents.\nLe mot de passe doit contenir au moins 6 caractères.\n",
                    AppDriver.message());
            assertFalse(register.isFinishing());
        }
    }

    @Test
    public void aTakenPseudoIsRefused() throws Exception {
        try (ServerStandIn server = new ServerStandIn()) {
            Register register = openRegister(AppDriver.startMain());
            fillRegister(register, "sacha", "autre@example.com", "autre@example.com", "secret1");
            // The refusal comes from the server's answer, so the test waits for the toast;
            // Register stays open.
            AppDriver.waitFor(() -> "Ce pseudo est déjà utilisé.".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(register.isFinishing());
        }
    }

    @Test
    public void wrongPasswordThenRightOneThenProfileAndLogOut() throws Exception {
        try (ServerStandIn server = new ServerStandIn()) {
            Activity main = AppDriver.startMain();
            AppDriver.login(main, "Sacha", "pikachu2");
            AppDriver.waitFor(() -> "Pseudo ou mot de passe incorrect.".equals(ShadowToast.getTextOfLatestToast()));
            // A failed login leaves row 0 as the connection row.
            assertEquals("Se connecter", drawerRow0(main));

            AppDriver.login(main, "Sacha", "pikachu1");
            AppDriver.waitFor(() -> "SACHA".equals(drawerRow0(main)));
            assertEquals(CheckPokemonService.class.getName(), startedService());
            // Logging in does not leave the password in the preferences.
            assertFalse(MyApps.preferences.contains("password"));

            // a vote changes the trainer's figures on the server: the profile shows them refreshed
            AppDriver.list(main).getChildAt(1).performClick();
            Activity detail = AppDriver.next(main);
            detail.findViewById(R.id.id_btn_confirm).performClick();
            AppDriver.waitFor(() -> "1".equals(((TextView) detail.findViewById(R.id.id_txt_confirmation)).getText().toString()));
            ((RecyclerView) main.findViewById(R.id.left_drawer)).getChildAt(0).findViewById(R.id.id_img_avatar).performClick();
            AppDriver.waitFor(() -> main.findViewById(R.id.id_txt_nbePoints) != null);
            assertEquals("Profil", main.getTitle().toString());
            // The refreshed figures arrive after the profile is first shown, so the points are
            // awaited rather than read at once.
            AppDriver.waitFor(() -> "72".equals(((TextView) main.findViewById(R.id.id_txt_nbePoints)).getText().toString()));
            assertEquals("3", ((TextView) main.findViewById(R.id.id_txt_nbePokemon)).getText().toString());
            assertEquals("1", ((TextView) main.findViewById(R.id.id_txt_nbeMore)).getText().toString());

            main.findViewById(R.id.id_txt_deconnecion).performClick();
            AppDriver.waitForList(main);
            assertEquals("Se connecter", drawerRow0(main));
            // Logging out stops CheckPokemonService and brings back the list, with row 0 showing
            // the connection row again.
            assertEquals(CheckPokemonService.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
            assertTrue(main.getTitle().toString().equals("Pokémon"));
        }
    }

    @Test
    public void loggingOutBeforeTheProfileAnswersStaysLoggedOut() throws Exception {
        try (ServerStandIn server = new ServerStandIn()) {
            Activity main = AppDriver.startMain();
            AppDriver.login(main, "Sacha", "pikachu1");
            AppDriver.waitFor(() -> "SACHA".equals(drawerRow0(main)));
            // Requests go to a paused executor, so the profile's request is held while logout
            // runs. runAll then delivers its answer late, and checkCnx must still be 0 with the
            // connection row shown.
            PausedExecutorService requests = new PausedExecutorService();
            ShadowPausedAsyncTask.overrideExecutor(requests);
            ((RecyclerView) main.findViewById(R.id.left_drawer)).getChildAt(0).findViewById(R.id.id_img_avatar).performClick();
            AppDriver.idle();
            main.findViewById(R.id.id_txt_deconnecion).performClick();
            AppDriver.idle();
            requests.runAll();
            AppDriver.waitForList(main);
            assertEquals(0, MyApps.preferences.getInt("checkCnx", 0));
            assertEquals("Se connecter", drawerRow0(main));
        }
    }
}
