/*
 * Builds and posts three kinds of status-bar notification, each of which opens MainActivity when
 * tapped. The single-top and clear-top flags make the tap reuse an existing instance. Each method
 * builds its PendingIntent, takes the title from the app name string, and sets an icon, text and
 * ticker. It marks the notification auto-cancel so a tap dismisses it. Each kind is posted under
 * its own fixed id, so repeating a call replaces that notification rather than adding another.
 */
package common.tools;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;

import com.dorretor.monradarpokemongo.R;

import common.dal.Location;

import smartphone.MainActivity;

public class Notif {

	/**
	 * Shared by all three methods and overwritten on every call, so it only ever holds the intent
	 * built most recently.
	 */
	private static Intent intent;

	@SuppressWarnings("deprecation")
	public static void NotifSimilary(Context context) {
		// Si la notification est cliquée, mené vers le bon écran
		System.out.println("this is not a tablet!");
		intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Only this method adds an extra; setting NotifSimilarity to 1 lets the launched screen
		// tell this tap apart from the other two notifications.
		intent.putExtra("NotifSimilarity", 1);

		// Its own request code, so the other notifications' intents don't overwrite its extra
		PendingIntent contentIntent = PendingIntent.getActivity(context, 3333, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// On crée la notification
		NotificationCompat.Builder builder = (NotificationCompat.Builder) new NotificationCompat.Builder(context).setContentTitle(
				context.getString(com.dorretor.amazon.R.string.app_name)).setSmallIcon(R.drawable.ic_notif_perso).setContentText(
						context.getString(R.string.similarityAds)).setTicker(context.getString(R.string.findSimilarity)).setContentIntent(contentIntent).setAutoCancel(
								true);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting again with the same id replaces the previous similarity notification instead of
		// stacking a new one.
		manager.notify(3333, builder.build());
	}

	// Notification service Alone
	@SuppressWarnings("deprecation")
	public static void NotifAlone(Context context, Location location) {
		// Si la notification est cliquée, mené vers le bon écran
		System.out.println("this is not a tablet!");
		// The location and its Pokemon must be non-null, because the Pokemon name is read twice
		// below, once for the text and once for the ticker.
		intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Request code 0, the same target and no extras are shared with NotifCommon, so both
		// resolve to one PendingIntent, which FLAG_UPDATE_CURRENT refreshes on each call.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// On crée la notification
		NotificationCompat.Builder builder = (NotificationCompat.Builder) new NotificationCompat.Builder(context).setContentTitle(
				context.getString(com.dorretor.amazon.R.string.app_name)).setSmallIcon(R.drawable.ic_notif_pokemon).setContentText(
						location.getPokemon().getName() + " " + context.getString(R.string.serviceAlone)).setTicker(
								context.getString(R.string.get) + " " + location.getPokemon().getName()).setContentIntent(
										contentIntent).setAutoCancel(true);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A fixed id means a notification for a second Pokemon replaces the first; only the latest
		// one is shown.
		manager.notify(2222, builder.build());
	}

	@SuppressWarnings("deprecation")
	public static void NotifCommon(Context context) {
		// Si la notification est cliquée, mené vers le bon écran
		System.out.println("this is not a tablet!");
		intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Unlike the other two methods, this one builds the PendingIntent from the application
		// context rather than the caller's context.
		PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// On crée la notification
		NotificationCompat.Builder builder = (NotificationCompat.Builder) new NotificationCompat.Builder(context).setContentTitle(
				context.getString(com.dorretor.amazon.R.string.app_name)).setSmallIcon(R.drawable.ic_action_place).setContentText(context.getString(R.string.serviceCommon)).setTicker(
						context.getString(R.string.getAll)).setContentIntent(contentIntent).setAutoCancel(true);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A separate id keeps this notification alongside the single-Pokemon and similarity ones
		// rather than replacing them.
		manager.notify(1111, builder.build());
	}

}
