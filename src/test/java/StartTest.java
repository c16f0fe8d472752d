import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;

import com.dorretor.monradarpokemongo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import smartphone.MainActivity;
import support.AppDriver;
import support.ServerStandIn;

/** The launcher checks the network, gets a fix, asks Param and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void sameVersionOpensTheMainScreen() throws Exception {
        try (ServerStandIn server = new ServerStandIn()) {
            Activity accueil = AppDriver.launch();
            AppDriver.giveFix(AppDriver.LAT, AppDriver.LNG);
            Activity main = AppDriver.next(accueil);
            assertTrue(main instanceof MainActivity);
            // Once the main screen is open, the launcher must finish so it does not stay on the
            // back stack.
            assertTrue(accueil.isFinishing());
        }
    }

    @Test
    public void anotherVersionAsksForTheUpdate() throws Exception {
        try (ServerStandIn server = new ServerStandIn("--version", "99")) {
            Activity accueil = AppDriver.launch();
            AppDriver.giveFix(AppDriver.LAT, AppDriver.LNG);
            // The dialog only appears after the server answers, so the test waits for it instead
            // of reading it right after the fix.
            AppDriver.waitFor(() -> AppDriver.dialog() != null);
            AlertDialog dialog = (AlertDialog) AppDriver.dialog();
            assertEquals(accueil.getString(R.string.maj), AppDriver.message());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppDriver.idle();
            // Confirming must open the store page for the app's own package and finish the
            // launcher.
            assertEquals("market://details?id=com.dorretor.monradarpokemongo", shadowOf(accueil).getNextStartedActivity().getDataString());
            assertTrue(accueil.isFinishing());
        }
    }

    @Test
    public void withoutNetworkTheDialogClosesTheApp() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No server is started here: the dialog is expected right after launch, before any fix or
        // request.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity accueil = AppDriver.launch();
        AlertDialog dialog = (AlertDialog) AppDriver.dialog();
        assertEquals(accueil.getString(R.string.checkNetworkConnexion), AppDriver.message());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // Confirming the no-network dialog finishes the launcher, so the app closes without going
        // further.
        assertTrue(accueil.isFinishing());
    }
}
