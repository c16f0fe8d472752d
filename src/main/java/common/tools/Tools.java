/*
 * Gathers unrelated static helpers: checks for Play services, location providers and network; a
 * dialog leading to location settings; private file storage as UTF-8 text; stream reading; Base64;
 * e-mail checking; and bitmap scaling. ReadStream is also used by JsonFunction to read response
 * bodies.
 */
package common.tools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Base64;
import android.util.Patterns;

import com.dorretor.monradarpokemongo.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class Tools {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static boolean checkPlayServices(Activity activity) {
		// Any result other than SUCCESS, such as an update being required, gives false.
		return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
	}

	public static boolean IsLocalisationEnable(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// True if either the GPS or the network provider is on.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	// Propose d'ouvrir les réglages de localisation
	public static void ShowSettingsAlert(final Activity activity) {
		// The dialog takes the myDialog theme through a wrapper context.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.myDialog));
		alertDialogBuilder.setTitle(R.string.information)
				.setMessage(R.string.gpsDisabled)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Yes opens the system location settings; the dialog closes by itself
						// after a button press.
						activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		alertDialogBuilder.create().show();
	}

	public static boolean IsNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// No active network gives null and so false, and a network that is still connecting also
		// gives false.
		return networkInfo != null && networkInfo.isConnected();
	}

	public static void WriteStringAsFile(Context context, String data, String filename) {
		try {
			// MODE_PRIVATE replaces any file of that name in the app's private storage. Write
			// errors are only logged.
			FileOutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE);
			out.write(data.getBytes(UTF8));
			out.close();
		} catch (IOException e) {
			MyLog.Write("Tools", "WriteStringAsFile " + filename + " : " + e.getMessage());
		}
	}

	// Retourne "" si le fichier n'existe pas encore
	public static String ReadFileAsString(Context context, String filename) {
		try {
			// A missing file throws FileNotFoundException, which is an IOException, so both that
			// case and any read error give "".
			return ReadStream(context.openFileInput(filename));
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * Reads 4096-byte chunks until the end of the stream, closes the stream and decodes all the
	 * bytes at once as UTF-8. A multi-byte character split across chunks therefore stays intact.
	 */
	static String ReadStream(InputStream in) throws IOException {
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			result.write(buffer, 0, n);
		}
		in.close();
		return new String(result.toByteArray(), UTF8);
	}

	public static String Base64Encode(String text) {
		// NO_WRAP keeps the output on one line; for example, "ab" gives "YWI=".
		return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
	}

	public static boolean isEmailValid(String email) {
		// Uses the platform's e-mail pattern, which must match the whole string.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static Bitmap resizeMapIcons(Bitmap icon, int width, int height) {
		// A filter value of false scales without smoothing.
		return Bitmap.createScaledBitmap(icon, width, height, false);
	}
}
