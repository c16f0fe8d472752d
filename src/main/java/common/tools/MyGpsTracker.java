/*
 * Registers itself for updates on each enabled provider, GPS first. A done flag lets only the
 * first position, cached or updated, reach the callback, and all updates are then removed.
 */
package common.tools;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Waits for one position fix (the last known one if the device has it) and hands it to the caller
 * once.
 */
public class MyGpsTracker implements LocationListener {

	public interface I_OnConnected {
		void iOnConnected(Location location);
	}

	private final LocationManager locationManager;
	private final I_OnConnected callback;
	/**
	 * Set before the callback runs, so later positions, including ones already queued, are
	 * dropped.
	 */
	private boolean done = false;

	public MyGpsTracker(Activity activity, I_OnConnected callback) {
		this.callback = callback;
		locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// If neither provider is enabled, nothing is registered and the callback never runs.
		for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			if (locationManager.isProviderEnabled(provider)) {
				// Zero interval and zero distance ask for every update, delivered on the main
				// thread.
				locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null) {
					// A cached position is delivered before the constructor returns, and the
					// network provider is then never registered.
					onLocationChanged(last);
					return;
				}
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (done) {
			return;
		}
		done = true;
		// Removes this listener from every provider it was registered on.
		locationManager.removeUpdates(this);
		callback.iOnConnected(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
