/*
 * Runs the app from its launch activity as a single Robolectric test and reports what ends up on
 * screen. The network property can remove the active network first, and the open property picks a
 * drawer row to show. After a position is given, the run waits for either a dialog or a started
 * activity. A dialog's texts are printed and the run stops there. Otherwise the title, drawer, and
 * the rows or content are printed, and the window is drawn into target/screen.png.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import support.AppDriver;

/**
 * Starts the app in its host, against the server stand-in already running (README):
 * mvn -B test -Dtest=AppStart [-Dnetwork=off] [-Dopen=N, a drawer row]
 * Prints what the screen shows and saves it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        if ("off".equals(System.getProperty("network"))) {
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network info makes the app see no connection.
            shadowOf(cm).setActiveNetworkInfo(null);
        }
        Activity accueil = AppDriver.launch();
        AppDriver.giveFix(AppDriver.LAT, AppDriver.LNG);
        // The launch screen ends in one of two ways, a dialog or a next activity, so the wait
        // accepts either.
        AppDriver.waitFor(() -> AppDriver.dialog() != null && AppDriver.dialog().isShowing()
                || shadowOf(accueil).peekNextStartedActivity() != null);
        if (AppDriver.dialog() != null && AppDriver.dialog().isShowing()) {
            System.out.println("DIALOG: " + AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()));
            return;
        }
        Activity activity = AppDriver.next(accueil);
        AppDriver.waitForList(activity);
        if (System.getProperty("open") != null) {
            AppDriver.drawerRow(activity, Integer.parseInt(System.getProperty("open")));
            Activity shown = activity;
            // The wait ends when the chosen screen has no list, or when its list holds more than
            // one child.
            AppDriver.waitFor(() -> AppDriver.list(shown) == null || AppDriver.list(shown).getChildCount() > 1);
        }
        System.out.println("SCREEN: " + activity.getClass().getSimpleName() + " - " + activity.getTitle());
        System.out.println("DRAWER: " + AppDriver.texts(activity.findViewById(com.dorretor.monradarpokemongo.R.id.left_drawer)));
        if (AppDriver.list(activity) != null) {
            for (String row : AppDriver.rows(AppDriver.list(activity))) {
                System.out.println("ROW: " + row);
            }
        } else {
            System.out.println("CONTENT: " + AppDriver.texts(activity.findViewById(com.dorretor.monradarpokemongo.R.id.container)));
        }
        View root = activity.getWindow().getDecorView().getRootView();
        // Native graphics mode makes draw produce real pixels; PNG compression is lossless, so the
        // quality value of 100 is ignored.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
