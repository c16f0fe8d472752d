/*
 * Walks through the browsing screens under Robolectric, each test with its own ServerStandIn: the
 * stop and arena lists, a report's detail and its vote buttons, the markers map, and ad rows mixed
 * into the report list. Tests open rows by clicking list children and take the screen each click
 * started from AppDriver.next. Anything that depends on a server answer is awaited with
 * AppDriver.waitFor. The tall screen configuration leaves room for the clicked rows to exist as
 * list children.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import application.MyApps;

import com.dorretor.monradarpokemongo.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import common.dal.Location;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import smartphone.DetailPokemon;
import support.AppDriver;
import support.ServerStandIn;

/** The stop and arena lists, a report's detail and votes, the map, ad rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class BrowseTest {

    private static String confirmation(Activity detail) {
        return ((TextView) detail.findViewById(R.id.id_txt_confirmation)).getText().toString();
    }

    /**
     * Clicks the given child of the content list, where child 0 is the header, and returns the
     * activity that click started.
     */
    private static Activity openRow(Activity main, int row) {
        AppDriver.list(main).getChildAt(row).performClick();
        return AppDriver.next(main);
    }

    @Test
    public void stopAndArenaListsNearestFirstAndTheirHeaderPages() throws Exception {
        try (ServerStandIn server = new ServerStandIn()) {
            Activity main = AppDriver.startMain();
            // Drawer row 2 shows the stops; after the header, rows run nearest first, 300 m before
            // 1,5 km.
            AppDriver.showList(main, 2, "Fontaine");
            assertEquals("PokéStops", main.getTitle().toString());
            assertEquals(Arrays.asList("Les plus récents | Square du Temple | 06/07/2016 | 1,5 km | Voir | Carte",
                    "Fontaine Saint-Michel | Par : SACHA | 03/07/2016 | 300 m",
                    "Square du Temple | Par : SACHA | 06/07/2016 | 1,5 km"), AppDriver.rows(AppDriver.list(main)));
            ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
            // The pager keeps neighbouring pages as children too, so the page whose left edge
            // equals the scroll offset is the one on screen; only its header image is clicked.
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    pager.getChildAt(i).findViewById(R.id.image_header).performClick();
                }
            }
            // The opened screen's title must be the name of MyApps.lastPokemonList's entry at the
            // pager's current item.
            String shown = MyApps.lastPokemonList.get(pager.getCurrentItem()).getPokemon().getName();
            assertEquals(shown, AppDriver.next(main).getTitle().toString());

            AppDriver.showList(main, 3, "Tour Saint-Jacques");
            assertEquals("Arènes", main.getTitle().toString());
            assertEquals(Arrays.asList("Les plus récents | Place de la République | 07/07/2016 | 2,0 km | Voir | Carte",
                    "Tour Saint-Jacques | Par : SACHA | 04/07/2016 | 400 m",
                    "Place de la République | Par : SACHA | 07/07/2016 | 2,0 km"), AppDriver.rows(AppDriver.list(main)));
        }
    }

    @Test
    public void votesGiveTheCountsTheServerComputed() throws Exception {
        try (ServerStandIn server = new ServerStandIn()) {
            // Posts a Login body straight to the ServerStandIn before the app starts, so it is
            // recorded on the server before any screen runs.
            server.post("Login", "{\"cas\":\"1\",\"username\":\"T05ESU5F\",\"password\":\"U1RBUk1J\",\"email\":\"b25kaW5lQGV4YW1wbGUuY29t\",\"genre\":2}");
            Activity main = AppDriver.startMain();
            Activity detail = openRow(main, 1);
            assertEquals("Ronflex", detail.getTitle().toString());
            detail.findViewById(R.id.id_btn_confirm).performClick();
            // The refusal toast is checked at once, without waiting for any server answer.
            assertEquals("Vous devez être connecté pour confirmer un signalement.", ShadowToast.getTextOfLatestToast());

            AppDriver.login(main, "Sacha", "pikachu1");
            AppDriver.waitFor(() -> AppDriver.texts(main.findViewById(R.id.left_drawer)).startsWith("SACHA"));
            detail.findViewById(R.id.id_btn_confirm).performClick();
            // The first confirm raises the shown count to 1; a second confirm by the same trainer
            // is refused and the count stays 1.
            AppDriver.waitFor(() -> "1".equals(confirmation(detail)));
            detail.findViewById(R.id.id_btn_confirm).performClick();
            AppDriver.waitFor(() -> "Vous avez déjà donné votre avis sur ce signalement.".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("1", confirmation(detail));

            ((RecyclerView) main.findViewById(R.id.left_drawer)).getChildAt(0).findViewById(R.id.id_img_avatar).performClick();
            AppDriver.idle();
            // Logging out through the profile and in as another trainer allows a deny on the same
            // report, which brings the shown count from 1 back to 0.
            main.findViewById(R.id.id_txt_deconnecion).performClick();
            AppDriver.login(main, "Ondine", "starmi");
            AppDriver.waitFor(() -> AppDriver.texts(main.findViewById(R.id.left_drawer)).startsWith("ONDINE"));
            detail.findViewById(R.id.id_btn_deny).performClick();
            AppDriver.waitFor(() -> "0".equals(confirmation(detail)));
        }
    }

    @Test
    public void theMapShowsOneMarkerPerReportAndOpensItsDetail() throws Exception {
        try (ServerStandIn server = new ServerStandIn()) {
            Activity main = AppDriver.startMain();
            main.findViewById(R.id.id_img_maps).performClick();
            AppCompatActivity maps = (AppCompatActivity) AppDriver.next(main);
            // Reads the private markers field of Maps: the report list may repeat a report, yet
            // there is one marker per report id, three here.
            assertEquals(3, ReflectionHelpers.<Map<?, ?>>getField(maps, "markers").size());

            // Centering the camera on the report at index 1 puts its marker under the middle of
            // the map view, where the down and up events are sent.
            Location pikachu = MyApps.globalLocationList.get(1);
            assertEquals("Pikachu", pikachu.getPokemon().getName());
            ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMap()
                    .moveCamera(CameraUpdateFactory.newLatLng(new LatLng(pikachu.getLatitude(), pikachu.getLongitude())));
            View map = maps.getSupportFragmentManager().findFragmentById(R.id.map).getView();
            long now = SystemClock.uptimeMillis();
            map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f, 0));
            map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
            // That tap must lead to DetailPokemon for the same report.
            Activity detail = AppDriver.next(maps);
            assertTrue(detail instanceof DetailPokemon);
            assertEquals("Pikachu", detail.getTitle().toString());
        }
    }

    @Test
    public void withPubEveryNumberOfAdsthRowIsAnAdOpeningItsUrl() throws Exception {
        // Starts the ServerStandIn with the --pub 1 option, then posts eight reports, each a bit
        // further south. For example, i = 1 gives idPoint 2 and latitude 48.848, and i = 5 gives
        // idPoint 1 and about 48.84.
        try (ServerStandIn server = new ServerStandIn("--pub", "1")) {
            for (int i = 1; i <= 8; i++) {
                server.post("Location", "{\"cas\":\"5\",\"location\":{\"idType\":1,\"idPoint\":" + (i % 5 + 1)
                        + ",\"address\":\"\",\"latitude\":" + (48.85 - i * 0.002) + ",\"longitude\":2.35,\"idDresseur\":1,"
                        + "\"creationDate\":\"01/12/2026\"}}");
            }
            Activity main = AppDriver.startMain();
            // Waits until an ad row appears among the list rows.
            AppDriver.waitFor(() -> AppDriver.rows(AppDriver.list(main)).toString().contains("POKEMON"));
            // Among all rows after the header, only row 8 may be an ad row.
            for (int row = 1; row < AppDriver.list(main).getChildCount(); row++) {
                assertEquals("row " + row, row == 8, AppDriver.rows(AppDriver.list(main)).get(row).startsWith("POKEMON : sélection All"));
            }
            AppDriver.list(main).getChildAt(8).performClick();
            // Clicking the ad row starts an ACTION_VIEW intent whose address ends with the slot
            // parameter set to the row number, 8.
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://ads.example/FR/search?k=POKEMON&cat=All&slot=8", view.getDataString());
        }
    }
}
