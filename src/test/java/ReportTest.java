import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorretor.monradarpokemongo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import smartphone.DetailPokemon;
import smartphone.MapsPosition;
import smartphone.Position;
import smartphone.WriteFindPokemon;
import support.AppDriver;
import support.ServerStandIn;
import support.StreetGeocoder;

/** Report a Pokémon, a PokéStop or an arena at a position picked on the map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp", shadows = StreetGeocoder.class)
public class ReportTest {

    private static Activity connectedMain() {
        Activity main = AppDriver.startMain();
        AppDriver.login(main, "Sacha", "pikachu1");
        // AppDriver.login idles the looper only once, so the drawer header may still be unchanged.
        // Waiting until it starts with the pseudo in upper case means the session is in place
        // before any form is opened.
        AppDriver.waitFor(() -> AppDriver.texts(main.findViewById(R.id.left_drawer)).startsWith("SACHA"));
        return main;
    }

    /** Position: "Ma position" (the device's fix), then "Valider". */
    private static void pickMyPosition(Activity form) {
        form.findViewById(R.id.id_edit_position).performClick();
        // The position screen only exists once AppDriver.next builds it from the intent the form
        // recorded.
        Activity position = AppDriver.next(form);
        position.findViewById(R.id.id_txt_myPosition).performClick();
        position.findViewById(R.id.id_txt_valider).performClick();
        // The form only sees the chosen position after returnResult delivers the position screen's
        // result code and intent.
        AppDriver.returnResult(form, position);
    }

    /** Position, its zoom to the full map, a touch (dx, dy) pixels from the centre, "Valider" twice. */
    private static void pickOnMap(Activity form, float dx, float dy) {
        form.findViewById(R.id.id_edit_position).performClick();
        Activity position = AppDriver.next(form);
        position.findViewById(R.id.id_img_zoom).performClick();
        // Tapping the zoom opens MapsPosition from the position screen, and that screen is built
        // the same way.
        MapsPosition maps = (MapsPosition) AppDriver.next(position);
        View map = maps.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        long now = SystemClock.uptimeMillis();
        // The touch point is the centre of the map view shifted by (dx, dy) pixels. For example,
        // (0, -100) on a 360 dp wide screen lands 100 px above the centre, which is north of the
        // device.
        float x = map.getWidth() / 2f + dx, y = map.getHeight() / 2f + dy;
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down event and an up event at the same point, 50 ms apart, count as a tap rather than
        // a drag.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        maps.findViewById(R.id.id_txt_valider).performClick();
        // The result travels back twice: from the map to the position screen, then, after that
        // screen's own Valider, from the position screen to the form.
        AppDriver.returnResult(position, maps);
        position.findViewById(R.id.id_txt_valider).performClick();
        AppDriver.returnResult(form, position);
    }

    private static void pickDate(Activity form) {
        form.findViewById(R.id.id_rel_selectionDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) AppDriver.dialog();
        // DatePicker months count from 0, so 11 means December, and the list later shows
        // 17/12/2026.
        picker.updateDate(2026, 11, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date listener update the form before the next step.
        AppDriver.idle();
    }

    private static Activity openForm(Activity main, int drawerRow) {
        AppDriver.drawerRow(main, drawerRow);
        // The floating button opens the form for whichever list is showing, and the arena form's
        // title depends on that. So the list opened from the drawer must be loaded before the tap.
        AppDriver.waitForList(main);
        main.findViewById(R.id.fab).performClick();
        return AppDriver.next(main);
    }

    private static void post(Activity form) {
        form.findViewById(R.id.id_btn_post).performClick();
        AppDriver.idle();
    }

    private static String listAfterPosting(Activity main, Activity form, int drawerRow, String expected) {
        // The form finishes once the post succeeds, so waiting for that keeps the list from
        // reloading before the report is stored.
        AppDriver.waitFor(form::isFinishing);
        AppDriver.showList(main, drawerRow, expected);
        return AppDriver.rows(AppDriver.list(main)).toString();
    }

    @Test
    public void reportsAPokemonAtThePositionTouchedOnTheMap() throws Exception {
        try (ServerStandIn server = new ServerStandIn()) {
            Activity main = connectedMain();
            Activity form = openForm(main, 1);
            ((Spinner) form.findViewById(R.id.id_spinner_category)).setSelection(2);
            // Idling lets the spinner lay out its selected view; without it, getSelectedView would
            // show the old entry.
            AppDriver.idle();
            assertEquals("Salamèche", AppDriver.texts(((Spinner) form.findViewById(R.id.id_spinner_category)).getSelectedView()));
            pickOnMap(form, 0, -100);
            String address = ((TextView) form.findViewById(R.id.id_edit_position)).getText().toString();
            // The dots are escaped so they match literally. The touch lands north of the device at
            // 48.8566, 2.3522, so only the last digits may vary with the map's scale, and the
            // postcode and city come from the geocoder shadow.
            assertTrue(address, address.matches("48\\.85\\d\\d 2\\.352\\d 75004 Paris"));
            pickDate(form);
            post(form);
            String rows = listAfterPosting(main, form, 1, "Salamèche");
            // Only the start of the row is checked, because the distance after the date depends on
            // where the touch landed.
            assertTrue(rows, rows.contains("Salamèche | Par : SACHA | 17/12/2026 | "));
        }
    }

    @Test
    public void reportsAPokeStopAndAnArenaAtTheDevicePositionOnceOnly() throws Exception {
        try (ServerStandIn server = new ServerStandIn()) {
            Activity main = connectedMain();
            // Row 2 is the PokéStop list and row 3 the arena list; each gets its own title and
            // duplicate message below.
            for (int row = 2; row <= 3; row++) {
                Activity form = openForm(main, row);
                AppDriver.type(form, R.id.id_edit_title, row == 2 ? "Fontaine des Innocents" : "Hôtel de Ville");
                pickMyPosition(form);
                // "Ma position" uses the fix that startMain gave, AppDriver.LAT and LNG, so the
                // text is exactly those coordinates followed by the geocoded postcode and city.
                assertEquals("48.8566 2.3522 75004 Paris", ((TextView) form.findViewById(R.id.id_edit_position)).getText().toString());
                pickDate(form);
                post(form);
                String rows = listAfterPosting(main, form, row, row == 2 ? "Fontaine des Innocents" : "Hôtel de Ville");
                // The distance is 0 m because the report sits exactly on the device's position.
                assertTrue(rows, rows.contains(" | Par : SACHA | 17/12/2026 | 0 m"));

                // A second report of the same kind at the same place must be refused. The dialog
                // names the kind: "Un PokéStop" for row 2, "Une arène" for row 3.
                Activity again = openForm(main, row);
                AppDriver.type(again, R.id.id_edit_title, "Encore");
                pickMyPosition(again);
                pickDate(again);
                post(again);
                String kind = row == 2 ? "Un PokéStop" : "Une arène";
                AppDriver.waitFor(() -> AppDriver.dialog().isShowing() && AppDriver.message().startsWith(kind + " est déjà à proximité"));
            }
        }
    }

    @Test
    public void aFormCreatedAgainListsEachPokemonOnce() throws Exception {
        try (ServerStandIn server = new ServerStandIn()) {
            Activity form = openForm(connectedMain(), 1);
            // Building a second form from the first form's own intent checks that a form created
            // again still has a single Pokémon list. Index 1 must show Bulbizarre, as in the first
            // form.
            Spinner again = (Spinner) AppDriver.start(form.getIntent()).findViewById(R.id.id_spinner_category);
            again.setSelection(1);
            AppDriver.idle();
            assertEquals("Bulbizarre", AppDriver.texts(again.getSelectedView()));
        }
    }

    @Test
    public void disconnectedTheButtonOnlyAsksToLogIn() throws Exception {
        try (ServerStandIn server = new ServerStandIn()) {
            Activity main = AppDriver.startMain();
            main.findViewById(R.id.fab).performClick();
            assertEquals("Vous devez être connecté pour pouvoir ajouter un Pokémon.", ShadowToast.getTextOfLatestToast());
            // A null next activity shows that the button started no form while the user was logged
            // out.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void emptyFormsListEveryMissingField() throws Exception {
        try (ServerStandIn server = new ServerStandIn()) {
            Activity main = connectedMain();
            post(openForm(main, 1));
            // Each missing field adds its own line, and the message ends with a newline.
            assertEquals("Choisissez un Pokémon.\nIndiquez la position du Pokémon.\nChoisissez une date.\n", AppDriver.message());
            Activity arena = openForm(main, 3);
            // The date is picked, so only the title and position are missing. The messages and the
            // action bar title both name the arena, because the form was opened from row 3.
            pickDate(arena);
            post(arena);
            assertEquals("Saisissez un titre.\nIndiquez la position de l'arène.\n", AppDriver.message());
            assertEquals("Signaler une arène", ((AppCompatActivity) arena).getSupportActionBar().getTitle());
        }
    }

    @Test
    public void theSamePokemonCloseByIsOfferedInstead() throws Exception {
        try (ServerStandIn server = new ServerStandIn()) {
            Activity main = connectedMain();
            WriteFindPokemon form = (WriteFindPokemon) openForm(main, 1);
            ((Spinner) form.findViewById(R.id.id_spinner_category)).setSelection(6);
            pickOnMap(form, 0, -45); // about 140 m north of the device: the seeded Ronflex is 150 m north
            pickDate(form);
            post(form);
            // The post is refused in favour of the existing Ronflex. The dialog's positive button
            // must open that report's detail and finish the form.
            AppDriver.waitFor(() -> AppDriver.dialog() instanceof AlertDialog && AppDriver.dialog().isShowing()
                    && AppDriver.message().startsWith("Un Ronflex est déjà à proximité"));
            ((AlertDialog) AppDriver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppDriver.idle();
            Activity detail = AppDriver.next(form);
            assertTrue(detail instanceof DetailPokemon);
            assertEquals("Ronflex", detail.getTitle().toString());
            assertTrue(form.isFinishing());
        }
    }

    @Test
    public void pickerForAPokeStopWithoutATouchReturnsNothing() throws Exception {
        try (ServerStandIn server = new ServerStandIn()) {
            Activity form = openForm(connectedMain(), 2);
            form.findViewById(R.id.id_edit_position).performClick();
            Position position = (Position) AppDriver.next(form);
            // The position screen's title names a PokéStop because the form was opened from row 2.
            assertEquals("Placez le PokéStop sur la carte", ((TextView) position.findViewById(R.id.id_title_markPosition)).getText().toString());
            position.findViewById(R.id.id_img_zoom).performClick();
            MapsPosition maps = (MapsPosition) AppDriver.next(position);
            // Validating the map without touching it first must cancel, so no position reaches the
            // form.
            maps.findViewById(R.id.id_txt_valider).performClick();
            assertEquals(Activity.RESULT_CANCELED, shadowOf(maps).getResultCode());
        }
    }
}
