/*
 * Shows the reports in MyApps.globalLocationList as markers around the device position, and opens
 * a report's DetailPokemon screen from its marker's info window. onCreate builds the markers once
 * and fills a marker-to-report map, which the info-window listener reads. The up arrow finishes
 * the activity.
 */
package smartphone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import application.MyApps;

import com.dorretor.monradarpokemongo.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import common.dal.Location;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Map of the reports of MyApps.globalLocationList; a marker's info opens its detail.
 */
public class Maps extends AppCompatActivity {

    /**
     * Keys are the Marker objects returned by addMarker, so a click can find its report. Tests
     * read this private field by its name to count markers, so renaming it breaks them.
     */
    private final HashMap<Marker, Location> markers = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maps);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        GoogleMap map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        map.setMyLocationEnabled(true);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(MyApps.latitude, MyApps.longitude), 13));
        // With a null list, no marker is added and the map only shows the area around the device.
        if (MyApps.globalLocationList != null) {
            HashSet<Integer> shown = new HashSet<>();
            for (Location location : MyApps.globalLocationList) {
                // la liste tient les derniers et les proches : un marqueur par signalement
                if (!shown.add(location.getIdLocation())) {
                    continue;
                }
                Marker marker = map.addMarker(new MarkerOptions()
                        .position(new LatLng(location.getLatitude(), location.getLongitude()))
                        .title(location.getPokemon().getName())
                        .snippet(location.getAddress()));
                markers.put(marker, location);
            }
        }
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // The chosen report is stored in MyApps.detailLocation before startActivity, so it
                // is in place when DetailPokemon starts.
                MyApps.detailLocation = markers.get(marker);
                startActivity(new Intent(Maps.this, DetailPokemon.class));
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
