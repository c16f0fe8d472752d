/*
 * Shows a list of locations, fetched from the server through CommonTask when the device is online
 * and parsed from the cached "PokemonFindList" file when offline. Both paths end in ExploitJson,
 * which rebuilds the recent, proximity and global lists, stores them in MyApps statics and puts a
 * new LocationListAdapter on the RecyclerView. onCreateView must run before onResume, because the
 * loading callbacks and ExploitJson use the views it looks up. Taps open DetailPokemon through
 * MyApps.detailLocation, or a browser for ad rows, and onPause stops the adapter's timer.
 */
package smartphone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import application.MyApps;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorretor.monradarpokemongo.R;

import common.adapter.LocationListAdapter;
import common.dal.Location;
import common.myInterfaces.I_CommonTask;
import common.task.CommonTask;
import common.tools.Constants;
import common.tools.MyLog;
import common.tools.Tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists nearby and recent locations, loading them from the server when online and from the cached
 * "PokemonFindList" file otherwise.
 */
public class PokemonFindList extends Fragment{
	private View view;
	private RecyclerView mRecyclerView;
	private ArrayList<Location>lastAdsList;
	private ArrayList<Location> proximityAdsList;
	private ArrayList<Location>globalList;
	private LocationListAdapter adapter;
	private LinearLayoutManager mLayoutManager;
	private ProgressBarCircularIndeterminate loading;
	private View fab;
	private Tracker mTracker;
	/**
	 * Counts proximity entries since the last ad row; ExploitJson resets it to 1 for each parse.
	 */
	private int countPub;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setHasOptionsMenu is needed for onCreateOptionsMenu to be called, and one screen-view
		// hit is sent each time the fragment is created.
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		MyApps application = (MyApps) getActivity().getApplication();
		mTracker = application.getDefaultTracker();
		mTracker.setScreenName("PokemonFindList");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	/**
	 * The header's auto-scroll stops with the screen; onResume builds a new adapter.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (adapter != null) {
			adapter.CancelTimer();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		((MainActivity) getActivity()).onSectionAttached(2);
		// The online path fills the list later, in the task callback; the offline path parses the
		// cached file right away, and its name matches the name passed to CommonTask.
		if (Tools.IsNetworkConnected(getActivity().getApplicationContext())){
			this.GetAdsList();
		}else{
			// Creation d'un toast 
			Toast.makeText(getActivity(), getString(R.string.checkNetworkConnexion), Toast.LENGTH_SHORT).show();
			// Lecture de la base de donnee 
			String jsonBdd = Tools.ReadFileAsString(getActivity().getApplicationContext(), "PokemonFindList");
			// Content that fails to parse as JSON is only logged, so the previous adapter, if any,
			// stays on screen.
			try {
				JSONObject j =new JSONObject(jsonBdd);
				this.ExploitJson(j);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.common_list, container, false);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.cardList);
		loading = (ProgressBarCircularIndeterminate) view.findViewById(R.id.id_progress_loading);
		fab = view.findViewById(R.id.fab);
		mLayoutManager   = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(mLayoutManager);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding a Pokémon needs the stored "checkCnx" flag to equal 1; any other value,
				// including a missing key, only shows a toast.
				if (MyApps.preferences.getInt("checkCnx", 0) == 1){
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("WritePokemon").build());
					final Intent intentDetailProduct = new Intent(getActivity(), WriteFindPokemon.class);
					startActivity(intentDetailProduct);  
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else{
					Toast.makeText(getActivity(), "Vous devez être connecté pour pouvoir ajouter un Pokémon.", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return view;

	}
	/**
	 * The request carries two ordered fields: action "Location", and data, a JSON object with
	 * "cas" "1" and the coordinates currently held in MyApps.
	 */
	private void GetAdsList(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cas", "1");
			jsonObject.put("latitude", MyApps.latitude);
			jsonObject.put("longitude", MyApps.longitude);
			Map<String, String> nameValuePairs = new LinkedHashMap<String, String>();
			nameValuePairs.put("action", "Location");
			nameValuePairs.put("data", jsonObject.toString());
			CommonTask listTask = new CommonTask(new I_CommonTask() {
				@Override
				public void doPreExecute() {
					MyLog.Write("RecycleList", "doPreExecute GetAdsList");
					// The spinner stays up and the list hidden until ExploitJson or an error
					// callback swaps them back.
					loading.setVisibility(View.VISIBLE);
					mRecyclerView.setVisibility(View.GONE);
				}
				@Override
				public void onSystemError(String msgError) {
					MyLog.Write("RecycleList : onSystemError", msgError);
					loading.setVisibility(View.GONE);
					Toast.makeText(getActivity(), msgError, Toast.LENGTH_SHORT).show();
					mRecyclerView.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onCustomError(int numError, String msgError, JSONObject json) {
					MyLog.Write("RecycleList : onCustomError", msgError);
					loading.setVisibility(View.GONE);
					Toast.makeText(getActivity(), msgError, Toast.LENGTH_SHORT).show();
					mRecyclerView.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onResult(JSONObject json) {
					ExploitJson(json);
				}
			}, getString(R.string.url), nameValuePairs, getActivity(), "PokemonFindList");
			listTask.execute();
		} catch (JSONException e) {

		}
	}
	/**
	 * Each call builds new lists, so entries from an earlier load never pile up.
	 */
	private void ExploitJson(JSONObject json){
		MyLog.Write("ExploitJSON", json.toString());
		lastAdsList = new ArrayList<Location>();
		proximityAdsList = new ArrayList<Location>();
		globalList = new ArrayList<Location>();
		try {
			// A missing "LastLocation" array leaves lastAdsList empty and carries on with the
			// proximity part.
			JSONArray jaAds = json.getJSONArray("LastLocation");
			for(int h=0;h<jaAds.length();h++) {
				JSONObject c = jaAds.getJSONObject(h);
				Location location = new Location();
				location.FromJson(c);
				lastAdsList.add(location);
				globalList.add(location);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		} 
		// A view-type 0 header is always the first proximity row, before any real entry.
		Location locationHeader = new Location();
		locationHeader.setViewtype(0);
		proximityAdsList.add(locationHeader);
		try {
			JSONArray jaAds = json.getJSONArray("ProximityLocation");
			// When ads are on, a trace with Constants.numberOfAds as 3 and items a,b,c runs as
			// follows: a and b are added normally as countPub goes 1 to 3. At c, countPub equals
			// 3, so c is added as an ad row (view type 3), countPub goes 0 then 1, and h-- makes c
			// read again as a normal row. Ad rows never enter globalList.
			countPub = 1 ;
			for(int h=0;h<jaAds.length();h++) {
				JSONObject c = jaAds.getJSONObject(h);
				Location location = new Location();
				location.FromJson(c);
				if(MyApps.pub) {
					if(countPub == Constants.numberOfAds) {
						countPub = 0;
						h--;
						location.setViewtype(3);
						proximityAdsList.add(location);
					}else {
						proximityAdsList.add(location);
						globalList.add(location);
					}
					countPub++;
					
				}
				else {
					proximityAdsList.add(location);
					globalList.add(location);
				}
			}	
		} catch (Exception e) {
			// A missing or malformed "ProximityLocation" adds a view-type 2 row after the header
			// and after any rows already added.
			e.printStackTrace();
			Location locationEmpty = new Location();
			locationEmpty.setViewtype(2);
			proximityAdsList.add(locationEmpty);
		} 
		// Other screens read these static lists, so they are replaced on every load.
		MyApps.proximityPokemonList = proximityAdsList;
		MyApps.lastPokemonList = lastAdsList;
		MyApps.globalLocationList = globalList;
		// The proximity list supplies the rows and lastAdsList feeds the header pager. A new
		// adapter each time means onPause cancels the timer of the latest one only.
		adapter = new LocationListAdapter(getActivity(), proximityAdsList, lastAdsList);
		ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
		mRecyclerView.setAdapter(animationAdapter);
		adapter.SetOnItemClickListener(new LocationListAdapter.OnItemClickListener() {	
			@Override
			public void onPagerClick(View view, int position) {
				// Pager positions index lastAdsList, not the proximity list.
				MyApps.detailLocation = lastAdsList.get(position);
				final Intent intentDetailAds = new Intent(getActivity(), DetailPokemon.class);
				Bundle b = new Bundle();
				// Both click paths pass checkNatureAds 0 to DetailPokemon, and the entry to show
				// travels through MyApps.detailLocation rather than the Intent.
				b.putInt("checkNatureAds", 0);
				intentDetailAds.putExtras(b);
				startActivity(intentDetailAds);
				getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

			}
			@Override
			public void onItemClick(View view, int position,Location location) {
				// Ad rows (view type 3) open their URL in an external viewer; every other row
				// type, the header included, opens the detail screen.
				if(location.getViewtype()==3) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(location.getUrl()));
					startActivity(browserIntent);
				}else {
					MyApps.detailLocation = location;
					final Intent intentDetailAds = new Intent(getActivity(), DetailPokemon.class);
					Bundle b = new Bundle();
					b.putInt("checkNatureAds", 0);
					intentDetailAds.putExtras(b);
					startActivity(intentDetailAds);
					getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
					
				}
			}
		});
		// This undoes the doPreExecute state, so the spinner hides only when a list has been
		// built.
		loading.setVisibility(View.GONE);
		mRecyclerView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Uses the shared global menu; no item handling is defined here.
		inflater.inflate(R.menu.global, menu);
	}
}
