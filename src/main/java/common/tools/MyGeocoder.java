/*
 * Keeps the position given at construction, and getGeocoderAddress stores the first address found
 * for it. The three getters read that stored address, so they return "" until a lookup has
 * succeeded.
 */
package common.tools;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Looks up the address of a position with android.location.Geocoder. The getters give "" when no
 * address was found.
 */
public class MyGeocoder {

	private final double latitude;
	private final double longitude;
	private Address address;

	public MyGeocoder(Context context, double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public Address getGeocoderAddress(Context context) {
		try {
			List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
			if (addresses != null && !addresses.isEmpty()) {
				// Keeps only the first match. An empty result leaves any earlier address in place.
				address = addresses.get(0);
			}
		} catch (IOException e) {
			MyLog.Write("MyGeocoder", e.getMessage());
		}
		return address;
	}

	public String getAddressLine(Context context) {
		// getMaxAddressLineIndex is -1 when the address has no lines, which gives "".
		return address == null || address.getMaxAddressLineIndex() < 0 ? "" : address.getAddressLine(0);
	}

	public String getPostalCode(Context context) {
		return address == null || address.getPostalCode() == null ? "" : address.getPostalCode();
	}

	public String getLocality(Context context) {
		return address == null || address.getLocality() == null ? "" : address.getLocality();
	}
}
