import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dorretor.monradarpokemongo.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import common.my_service.CheckPokemonService;
import smartphone.MainActivity;
import support.AppDriver;
import support.ServerStandIn;

/** The background check of sightings near each new position, and its notifications. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    /** Starts the app, logs in, and runs the service that MainActivity asked the system to start. */
    private static ServiceController<CheckPokemonService> connectedWithItsService(boolean login) {
        Activity main = AppDriver.startMain();
        if (login) {
            AppDriver.login(main, "Sacha", "pikachu1");
            AppDriver.waitFor(() -> AppDriver.texts(main.findViewById(R.id.left_drawer)).startsWith("SACHA"));
        }
        // When logged in, the intent is the one the app passed to startService. When logged out,
        // an explicit intent is built so the service still runs, and it must stay quiet.
        Intent start = login ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
                : new Intent(RuntimeEnvironment.getApplication(), CheckPokemonService.class);
        // startCommand(0, 1) passes no flags and start id 1, so onStartCommand runs as it would
        // when the system starts the service.
        return Robolectric.buildService(CheckPokemonService.class, start).create().startCommand(0, 1);
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** The device moves; waits for a notification, or lets the check run for a while when none is due. */
    private static List<Notification> notificationsAfterMovingTo(double latitude, double longitude, boolean due) throws InterruptedException {
        AppDriver.giveFix(latitude, longitude);
        if (due) {
            AppDriver.waitFor(() -> !notifications().isEmpty());
        }
        // Even after a notification appears, the looper keeps idling for 1.5 s so that any extra
        // notification is also posted and caught by the size checks. When no notification is due,
        // this window is the whole wait.
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(10)) {
            AppDriver.idle();
        }
        return notifications();
    }

    @Test
    public void severalSightingsNearGiveTheCommonNotificationOpeningTheApp() throws Exception {
        try (ServerStandIn server = new ServerStandIn()) {
            connectedWithItsService(true);
            // 0.002° of latitude is about 220 m north of the device. That single move must give
            // one combined notification, and tapping it must open MainActivity.
            List<Notification> shown = notificationsAfterMovingTo(AppDriver.LAT + 0.002, AppDriver.LNG, true);
            assertEquals(1, shown.size());
            assertEquals("Plusieurs Pokémon sont près de vous.", shadowOf(shown.get(0)).getContentText().toString());
            assertEquals(MainActivity.class.getName(),
                    shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void oneSightingNearIsNamed() throws Exception {
        try (ServerStandIn server = new ServerStandIn()) {
            connectedWithItsService(true);
            // At this latitude, 0.034° of longitude is about 2.5 km east. The one report found
            // there must be named in the text.
            List<Notification> shown = notificationsAfterMovingTo(AppDriver.LAT, AppDriver.LNG + 0.034, true);
            assertEquals(1, shown.size());
            assertEquals("Bulbizarre est près de vous !", shadowOf(shown.get(0)).getContentText().toString());
        }
    }

    @Test
    public void nothingNearGivesNone() throws Exception {
        try (ServerStandIn server = new ServerStandIn()) {
            connectedWithItsService(true);
            assertTrue(notificationsAfterMovingTo(45.7640, 4.8357, false).isEmpty());
        }
    }

    @Test
    public void aStoppedServiceChecksNoMore() throws Exception {
        try (ServerStandIn server = new ServerStandIn()) {
            // The service is destroyed before the move, so a later fix must not set off a check.
            connectedWithItsService(true).destroy();
            assertTrue(notificationsAfterMovingTo(AppDriver.LAT + 0.002, AppDriver.LNG, false).isEmpty());
        }
    }

    @Test
    public void disconnectedGivesNone() throws Exception {
        try (ServerStandIn server = new ServerStandIn()) {
            connectedWithItsService(false);
            assertTrue(notificationsAfterMovingTo(AppDriver.LAT, AppDriver.LNG, false).isEmpty());
        }
    }

    @Test
    public void bootStartsTheService() {
        // No activity runs in this test, so only the boot receiver can have started the service.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppDriver.idle();
        assertEquals(CheckPokemonService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
