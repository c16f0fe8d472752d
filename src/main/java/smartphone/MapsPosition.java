/*
 * Lets the user pick a point on a map. Each touch replaces the single marker, looks up that
 * point's address with MyGeocoder and shows it. The last touched position and its address stay in
 * fields until the validate button turns them into the activity result. The up arrow finishes with
 * the default cancelled result.
 */
package smartphone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import application.MyApps;

import com.dorretor.monradarpokemongo.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import common.tools.MyGeocoder;

/**
 * Full map: a touch places the marker and looks up its address; validating returns "ADDRESSE",
 * "LATITUDE" and "LONGITUDE" with RESULT_OK.
 */
public class MapsPosition extends AppCompatActivity {

    private TextView txt_address;
    /**
     * Null until the first touch; validation uses null to tell that no point was chosen.
     */
    private LatLng position;
    /**
     * Built from the last touch: address line, postal code and locality, joined by single spaces.
     */
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maps_position);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.where));
        txt_address = (TextView) findViewById(R.id.id_txt_address);

        final GoogleMap map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        map.setMyLocationEnabled(true);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(MyApps.latitude, MyApps.longitude), 15));
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // clear removes every marker, so only the latest touch is shown.
                map.clear();
                map.addMarker(new MarkerOptions().position(latLng).title(latLng.toString()));
                MyGeocoder geocoder = new MyGeocoder(MapsPosition.this, latLng.latitude, latLng.longitude);
                // The lookup runs before any of the getters below is read.
                geocoder.getGeocoderAddress(MapsPosition.this);
                // position and address are overwritten together on each touch, so the result
                // always pairs a point with its own address.
                position = latLng;
                address = geocoder.getAddressLine(MapsPosition.this) + " " + geocoder.getPostalCode(MapsPosition.this) + " "
                        + geocoder.getLocality(MapsPosition.this);
                txt_address.setText(address);
            }
        });

        findViewById(R.id.id_txt_valider).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validating before any touch returns RESULT_CANCELED with no data.
                if (position == null) {
                    setResult(RESULT_CANCELED);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("ADDRESSE", address);
                    // Coordinates travel as strings made by String.valueOf, so the caller has to
                    // parse them back: a touch at 48.85, 2.35 gives LATITUDE "48.85" and LONGITUDE
                    // "2.35".
                    intent.putExtra("LATITUDE", String.valueOf(position.latitude));
                    intent.putExtra("LONGITUDE", String.valueOf(position.longitude));
                    setResult(RESULT_OK, intent);
                }
                finish();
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
