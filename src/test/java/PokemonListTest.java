import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.dorretor.monradarpokemongo.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import support.AppDriver;
import support.ServerStandIn;

/** The Pokémon list from the server's answer; offline, each list from its own saved answer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class PokemonListTest {
    /**
     * Each entry is one shown child of the list, with its visible texts joined by " | ". The first
     * entry is a card for the most recent report. The next entries follow in order of distance:
     * 150 m, then 600 m, then 2,5 km.
     */
    private static final List<String> ROWS = Arrays.asList(
            "Les plus récents | Ronflex | 08/07/2016 | 150 m | Voir | Carte",
            "Ronflex | Par : SACHA | 08/07/2016 | 150 m",
            "Pikachu | Par : SACHA | 05/07/2016 | 600 m",
            "Bulbizarre | Par : SACHA | 02/07/2016 | 2,5 km");

    @Test
    public void listsTheNearbyReportsNearestFirst() throws Exception {
        try (ServerStandIn server = new ServerStandIn()) {
            Activity main = AppDriver.startMain();
            assertEquals("Pokémon", main.getTitle().toString());
            assertEquals(ROWS, AppDriver.rows(AppDriver.list(main)));
        }
    }

    @Test
    public void offlineEachListShowsItsOwnSavedAnswer() throws Exception {
        Activity main;
        // The lists for rows 2 and 3 are loaded while the server runs, so the app has a saved
        // answer for each of them before going offline.
        try (ServerStandIn server = new ServerStandIn()) {
            main = AppDriver.startMain();
            AppDriver.showList(main, 2, "Fontaine Saint-Michel");
            AppDriver.showList(main, 3, "Tour Saint-Jacques");
        }
        // With no active network info, the app sees the device as offline. The server has also
        // stopped by now, so anything shown next can only come from an answer saved earlier.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        AppDriver.showList(main, 1, "Ronflex");
        assertEquals(ROWS, AppDriver.rows(AppDriver.list(main)));
        assertEquals("Vérifiez votre connexion internet.", ShadowToast.getTextOfLatestToast());
        // Rows 2 and 3 must each show their own saved answer, not the answer saved last, which
        // came from row 3.
        AppDriver.showList(main, 2, "Fontaine Saint-Michel");
        AppDriver.showList(main, 3, "Tour Saint-Jacques");
    }

    @Test
    public void aServerFailureHidesEachListsSpinner() throws Exception {
        Activity main;
        // Closing the server right after startup makes every later request from the drawer fail.
        try (ServerStandIn server = new ServerStandIn()) {
            main = AppDriver.startMain();
        }
        for (int row = 1; row <= 3; row++) {
            // The count is taken before each tap, so the wait below notices this row's failure
            // toast and not one left over from the previous row.
            int toasts = ShadowToast.shownToastCount();
            AppDriver.drawerRow(main, row);
            AppDriver.waitFor(() -> ShadowToast.shownToastCount() > toasts);
            // The spinner must be gone after each failure; if it stays visible, this fails and
            // names the row.
            assertEquals("row " + row, View.GONE, main.findViewById(R.id.id_progress_loading).getVisibility());
        }
    }

    /**
     * Counts the threads named as java.util.Timer names its threads by default: "Timer-" followed
     * by a number.
     */
    private static long timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void aListLeftStopsItsHeaderTimer() throws Exception {
        try (ServerStandIn server = new ServerStandIn()) {
            Activity main = AppDriver.startMain();
            // The baseline is taken while the first list is showing, so it already includes any
            // timer that list runs.
            long shown = timers();
            AppDriver.showList(main, 2, "Fontaine Saint-Michel");
            AppDriver.showList(main, 3, "Tour Saint-Jacques");
            AppDriver.showList(main, 1, "Ronflex");
            // After moving through rows 2 and 3 and back to row 1, the timer count must fall back
            // to the baseline. A timer that outlives its list keeps the count higher until the 20
            // s wait in waitFor fails.
            AppDriver.waitFor(() -> timers() <= shown);
        }
    }
}
