// Stand-in for Google Play services' GoogleMap: keeps markers, camera and listeners for a plain map view; the my-location layer hands on to Android's LocationManager. No Play services app on this host.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    final List<Marker> markers = new ArrayList<Marker>();
    LatLng target = new LatLng(0, 0);
    float zoom = 2;
    OnMapClickListener mapClickListener;
    OnInfoWindowClickListener infoWindowClickListener;
    private OnMyLocationChangeListener myLocationListener;
    private boolean myLocationEnabled;
    Location myLocation;
    View view;

    private final android.location.LocationListener locationUpdates = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocation = location;
            invalidate();
            if (myLocationListener != null) {
                myLocationListener.onMyLocationChange(location);
            }
        }
    };

    GoogleMap(Context context) {
        this.context = context;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        if (update.zoom != null) {
            // Zoom is stored as given, with no clamping, unlike the real map, which keeps it
            // within its minimum and maximum zoom levels.
            zoom = update.zoom;
        }
        invalidate();
    }

    public void animateCamera(CameraUpdate update) {
        // Moves at once, while the real animateCamera moves the camera gradually.
        moveCamera(update);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListener = listener;
    }

    public Location getMyLocation() {
        return myLocation;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!enabled) {
            lm.removeUpdates(locationUpdates);
            myLocation = null;
            invalidate();
            return;
        }
        boolean hasNetwork = lm.getAllProviders().contains(LocationManager.NETWORK_PROVIDER);
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationUpdates, Looper.getMainLooper());
        if (hasNetwork) {
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationUpdates, Looper.getMainLooper());
        }
        Location last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last == null && hasNetwork) {
            last = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (last != null) {
            final Location fix = last;
            myLocation = fix;
            invalidate();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (myLocationEnabled && myLocationListener != null) {
                        myLocationListener.onMyLocationChange(fix);
                    }
                }
            });
        }
    }

    private void invalidate() {
        if (view != null) {
            view.invalidate();
        }
    }
}
