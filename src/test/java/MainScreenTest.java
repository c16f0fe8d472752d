import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.dorretor.monradarpokemongo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.AppDriver;
import support.ServerStandIn;

/** The drawer's rows, and "À propos" showing the version name. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void drawerLeadsToAboutWithTheVersionName() throws Exception {
        try (ServerStandIn server = new ServerStandIn()) {
            Activity main = AppDriver.startMain();
            RecyclerView drawer = (RecyclerView) main.findViewById(R.id.left_drawer);
            assertEquals("Se connecter", AppDriver.texts(drawer.getChildAt(0)));
            // getChildAt counts the views laid out in the drawer, while drawerRow taps adapter
            // position 5. Both refer to the same row only because the drawer starts unscrolled.
            assertEquals("À propos", AppDriver.texts(drawer.getChildAt(5)));
            AppDriver.drawerRow(main, 5);
            assertEquals("À propos", main.getTitle().toString());
            // texts joins every visible text in the container with " | ", so this only passes when
            // the version line is the only visible text there.
            assertEquals("VERSION : 1.0", AppDriver.texts(main.findViewById(R.id.container)));
        }
    }
}
