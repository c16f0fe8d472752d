/*
 * Robolectric shadow of Geocoder.getFromLocation: it ignores maxResults and returns one
 * French-locale address naming the asked coordinates, with a fixed postal code and locality.
 */
package support;

import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The device's geocoding service for tests: an address made from the position asked. */
@Implements(Geocoder.class)
public class StreetGeocoder {

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address address = new Address(Locale.FRANCE);
        // Locale.US keeps a dot as the decimal separator, so 48.85661, 2.35222 becomes "48.8566
        // 2.3522".
        address.setAddressLine(0, String.format(Locale.US, "%.4f %.4f", latitude, longitude));
        address.setPostalCode("75004");
        address.setLocality("Paris");
        return Collections.singletonList(address);
    }
}
