package smartphone;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import application.MyApps;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dorretor.monradarpokemongo.R;

import common.tools.Constants;
import common.tools.MyGeocoder;
import common.tools.Tools;

/**
 * Lets the user pick a place and returns "ADDRESSE", "LATITUDE" and "LONGITUDE" as strings with
 * RESULT_OK.
 */
public class Position extends AppCompatActivity {

	private Toolbar toolbar;
	private GoogleMap mMap;
	private TextView txt_address;
	private TextView txt_valider;
	private TextView txt_myPosition;
	private TextView title_markPosition;
	private ImageView img_zoom;
	/**
	 * One request code serves both the zoom image and the map click, so both results go through
	 * onActivityResult.
	 */
	private int POSITION_REQUEST = 4;
	private int categoryId;
	private int typeObjectId;
	private String latitude;
	private String longitude;
	private String message;
	private Bitmap myMarker;
	private static final long MIN_TIME = 400;
	private static final float MIN_DISTANCE = 1000;
	private LocationManager locationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.position_dialog);

		final Intent launchIntent = getIntent();
		final Bundle b = launchIntent.getExtras();
		// Cleared on every open so no earlier position lingers.
		MyApps.detailPosition=null;
		// Without extras, both ids stay 0, which selects no marker. CATEGORYID is sent for a
		// Pokémon only and reads 0 when absent.
		if(b!=null)
		{
			// Casting to Integer unboxes, so a bundle lacking TYPEOBJECTID throws
			// NullPointerException.
			categoryId = b.getInt("CATEGORYID");
			typeObjectId = (Integer) b.get("TYPEOBJECTID");
		}
		// Must run before the map click listener is set below, which dereferences mMap.
		setUpMapIfNeeded();
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.where));
		txt_valider = (TextView)findViewById(R.id.id_txt_valider);
		txt_address = (TextView)findViewById(R.id.id_txt_address);
		txt_myPosition = (TextView)findViewById(R.id.id_txt_myPosition);
		title_markPosition = (TextView)findViewById(R.id.id_title_markPosition);
		img_zoom = (ImageView)findViewById(R.id.id_img_zoom);
		img_zoom.setOnClickListener(new View.OnClickListener(

		) {
			@Override
			public void onClick(View view) {

				Intent intentZoom = new Intent(Position.this,MapsPosition.class);
				intentZoom.putExtra("CATEGORYID", categoryId);
				intentZoom.putExtra("TYPEOBJECTID", typeObjectId);
				startActivityForResult(intentZoom,POSITION_REQUEST);
				overridePendingTransition(R.anim.fade,R.anim.hold);
			}
		});
		CheckBox checkBox = (CheckBox)findViewById(R.id.checkBox);
		// typeObjectId picks the title and the marker source. 1 reads the Pokémon's image from
		// pokemonList, 3 hides the checkbox, and any other value leaves myMarker null.
		switch (typeObjectId){
		case 1://pokemon
			title_markPosition.setText(getString(R.string.placeFindMarker));
			myMarker = MyApps.imageLoader.loadImageSync(MyApps.pokemonList.get(categoryId).getImage());

			break;
		case 2://pokestop
			title_markPosition.setText(getString(R.string.placeLostMarker));
			myMarker = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pokestop);
			break;
		case 3://arene
			title_markPosition.setText(getString(R.string.placeBureauMarker));
			myMarker = BitmapFactory.decodeResource(getResources(), R.drawable.ic_arena);
			checkBox.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
		txt_valider.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// If no place was chosen yet, all three extras are null.
				Intent intent = new Intent();
				intent.putExtra("ADDRESSE",message);
				intent.putExtra("LATITUDE",latitude);
				intent.putExtra("LONGITUDE",longitude);
				setResult(RESULT_OK,intent);
				finish();
			}
		});
		txt_myPosition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// getMyLocation is null before the first fix. The exception is caught before
				// mMap.clear runs, so the map keeps its marker.
				try {
					LatLng currentPosition = new LatLng(mMap.getMyLocation().getLatitude(), mMap.getMyLocation().getLongitude());
					mMap.clear();
					mMap.addMarker(new MarkerOptions().position(currentPosition).title(currentPosition.toString())
							.icon(BitmapDescriptorFactory.fromBitmap(Tools.resizeMapIcons(myMarker,Constants.markerSize,Constants.markerSize))));
					// Zoom in the Google Map
					CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(currentPosition, 15);
					mMap.animateCamera(cameraUpdate);
					MyGeocoder geocoder = new MyGeocoder(Position.this, mMap.getMyLocation().getLatitude(), mMap.getMyLocation().getLongitude());
					geocoder.getGeocoderAddress(Position.this);
					String address = geocoder.getAddressLine(Position.this)+" "+geocoder.getPostalCode(Position.this)+" "+geocoder.getLocality(Position.this);
					String latString = String.valueOf(mMap.getMyLocation().getLatitude());
					String longString = String.valueOf(mMap.getMyLocation().getLongitude());
					txt_address.setText(address);
					message = address;
					latitude = latString;
					longitude = longString;
				}
				catch (Exception e){
					e.printStackTrace();
				}
			}
		});
		mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				Intent intentZoom = new Intent(Position.this,MapsPosition.class);
				intentZoom.putExtra("CATEGORYID", categoryId);
				intentZoom.putExtra("TYPEOBJECTID", typeObjectId);
				startActivityForResult(intentZoom,POSITION_REQUEST);
				overridePendingTransition(R.anim.fade,R.anim.hold);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		setUpMapIfNeeded();
	}

	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				setUpMap();
			}
		}
	}
	/**
	 * Centres on the first fix and fills only the address label. message, latitude and longitude
	 * are left unchanged.
	 */
	private GoogleMap.OnMyLocationChangeListener myLocationChangeListener = new GoogleMap.OnMyLocationChangeListener() {

		@Override
		public void onMyLocationChange(Location location) {
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
					new LatLng(location.getLatitude(), location.getLongitude()),15 );
			mMap.animateCamera(cameraUpdate);
			// Detaching after the first fix stops later fixes from moving the camera away from the
			// user's choice.
			mMap.setOnMyLocationChangeListener(null);
			MyGeocoder geocoder = new MyGeocoder(Position.this, location.getLatitude(), location.getLongitude());
			geocoder.getGeocoderAddress(Position.this);
			String address = geocoder.getAddressLine(Position.this)+" "+geocoder.getPostalCode(Position.this)+" "+geocoder.getLocality(Position.this);
			txt_address.setText(address);
		}
	};

	/**
	 * Enables the my-location layer and centres the camera on the first
	 * location fix.
	 * <p/>
	 * This should only be called once and when we are sure that {@link #mMap}
	 * is not null.
	 */
	private void setUpMap() {
		mMap.setMyLocationEnabled(true);
		mMap.setOnMyLocationChangeListener(myLocationChangeListener);
	}
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// On vérifie la valeur de requestCode pour s'assurer qu'on parle du meme intent (il peut y en avoir plusieurs dans une activity...)
		if (requestCode == POSITION_REQUEST) {
			// The returned coordinates must parse as doubles, or parseDouble throws. No clear is
			// done first, so earlier markers remain.
			if (resultCode == RESULT_OK) {
				message = data.getStringExtra("ADDRESSE");
				latitude = data.getStringExtra("LATITUDE");
				longitude = data.getStringExtra("LONGITUDE");
				LatLng pos = new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude));
				mMap.addMarker(new MarkerOptions().position(pos).title(pos.toString())
						.icon(BitmapDescriptorFactory.fromBitmap(Tools.resizeMapIcons(myMarker,Constants.markerSize,Constants.markerSize))));
				// Zoom in the Google Map
				CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(pos, 15);
				mMap.animateCamera(cameraUpdate);
				txt_address.setText(message);
			}
		}
	}





	// pour gérer le bouton "Retour"
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of Back sets RESULT_CANCELED and finishes. Repeats fall through to
		// the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// Fin de l'activité
			final Intent intent = new Intent();
			setResult(RESULT_CANCELED,intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			// Up finishes without setResult, so the caller receives the default RESULT_CANCELED.
			case android.R.id.home:
				finish();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}

	}
	@Override
	public void finish() {
		super.finish();
		// Every exit path, including Back, Up and validation, plays the slide-right transition.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
