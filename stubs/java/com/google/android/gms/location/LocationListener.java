// Stand-in for Google Play services' fused LocationListener. No Play services app on this host.
package com.google.android.gms.location;

public interface LocationListener {
    void onLocationChanged(android.location.Location location);
}
