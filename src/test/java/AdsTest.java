/*
 * Checks the ads screen reached from drawer row 4: its rows sorted by distance from the device,
 * and the detail screen that one row opens. The tall screen configuration keeps the checked rows
 * laid out as children of the list.
 */
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.dorretor.monradarpokemongo.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import smartphone.DetailAds;
import support.AppDriver;
import support.ServerStandIn;

/** The lost-and-found ads near the device, and an ad's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class AdsTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheAdsNearestFirstAndOpensOne() throws Exception {
        try (ServerStandIn server = new ServerStandIn()) {
            Activity main = AppDriver.startMain();
            // Waits until the list shows a known ad title before rows are read.
            AppDriver.showList(main, 4, "Clés perdues");
            // Row 0 is the header of recent ads; rows 1 to 3 run from the nearest, 200 m, to the
            // farthest, 3,0 km.
            assertEquals(Arrays.asList("Les plus récents | Portefeuille perdu | 12/07/2016 | 3,0 km | Voir",
                    "Clés perdues | Rue Saint-Antoine, 75004 Paris | 10/07/2016 | 200 m",
                    "Chat trouvé | Rue des Archives, 75003 Paris | 11/07/2016 | 900 m",
                    "Portefeuille perdu | Boulevard Saint-Germain, 75005 Paris | 12/07/2016 | 3,0 km"),
                    AppDriver.rows(AppDriver.list(main)).subList(0, 4));
            // Child 2 is the second ad, at the middle distance; its detail repeats that ad's
            // title, description, address and date.
            AppDriver.list(main).getChildAt(2).performClick();
            Activity detail = AppDriver.next(main);
            assertEquals(DetailAds.class, detail.getClass());
            assertEquals("Chat trouvé", detail.getTitle().toString());
            assertEquals("Chat tigré trouvé près du square, très gentil.", text(detail, R.id.id_txt_description));
            assertEquals("Rue des Archives, 75003 Paris", text(detail, R.id.id_txt_address));
            assertEquals("11/07/2016", text(detail, R.id.id_txt_date));
        }
    }
}
