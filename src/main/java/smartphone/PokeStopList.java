/*
 * Lists PokéStops near the user's stored position in a fragment, with data loaded from the server
 * or, offline, from a locally stored file. onResume chooses the source, and both routes feed
 * ExploitJson. ExploitJson builds a pager list from "LastLocation" and a row list from
 * "ProximityLocation" that carries a header, periodic ad slots or an error placeholder. It stores
 * all three lists in static fields on MyApps and installs a new adapter whose clicks go through
 * MyApps.detailLocation to DetailPokemon. The floating button leads to WriteFindPokeStop only for
 * a "checkCnx" preference of 1.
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

public class PokeStopList extends Fragment {
	/**
	 * Locations parsed from "LastLocation"; the pager shows them, and a pager position is an index
	 * into this list.
	 */
	private ArrayList<Location> lastAdsList;
	/**
	 * RecyclerView rows: header (viewtype 0) at the front, then entries, ad slots (viewtype 3), or
	 * one placeholder (viewtype 2) on parse failure.
	 */
	private ArrayList<Location> proximityAdsList;
	/**
	 * Every parsed location from both arrays minus the synthetic rows; exposed as
	 * MyApps.globalLocationList.
	 */
	private ArrayList<Location> globalList;

	private View view;
	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;
	/**
	 * Rows since the last ad slot; set back to 1 at the start of each proximity parse.
	 */
	private int countPub;
	private LocationListAdapter adapter;
	private Tracker mTracker;
	private View fab;
	private ProgressBarCircularIndeterminate loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		MyApps application = (MyApps) getActivity().getApplication();
		mTracker = application.getDefaultTracker();
		mTracker.setScreenName("PokeStopList");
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

	/**
	 * Rebuilds the list on each resume: a live request with a network, otherwise the file stored
	 * under "PokeStopList".
	 */
	public void onResume() {
		super.onResume();
		((MainActivity) getActivity()).onSectionAttached(3);
		if (Tools.IsNetworkConnected(getActivity().getApplicationContext())) {
			GetAdsList();
		} else {
			Toast.makeText(getActivity(),
					getString(R.string.checkNetworkConnexion),
					Toast.LENGTH_SHORT).show();
			// The name matches the one given to CommonTask in GetAdsList; a parse failure here
			// only prints the stack trace and leaves the screen without a new adapter.
			String jsonBdd = Tools.ReadFileAsString(getActivity()
					.getApplicationContext(), "PokeStopList");
			JSONObject j;
			try {
				j = new JSONObject(jsonBdd);
				ExploitJson(j);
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

		loading = (ProgressBarCircularIndeterminate) view
				.findViewById(R.id.id_progress_loading);
		fab = view.findViewById(R.id.fab);

		mLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(mLayoutManager);

		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getInt falls back to 0, so without a stored "checkCnx" of 1 the user only sees
				// the refusal toast.
				if (MyApps.preferences.getInt("checkCnx", 0) == 1) {					
					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Action").setAction("WritePokeStop")
							.build());

					Intent intentDetailProduct = new Intent(getActivity(),
							WriteFindPokeStop.class);

					startActivity(intentDetailProduct);
					getActivity().overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else {
					Toast.makeText(
							getActivity(),
							"Vous devez \u00eatre connect\u00e9 pour pouvoir ajouter un Pok\u00e9Stop.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		return view;
	}

	private void GetAdsList() {
		JSONObject jsonObject = new JSONObject();
		try {
			// "cas" 2 selects PokéStops, with the latitude and longitude taken from MyApps at
			// request time.
			jsonObject.put("cas", "2");
			jsonObject.put("latitude", MyApps.latitude);
			jsonObject.put("longitude", MyApps.longitude);

			// Creating data in key/value pairs

			Map<String, String> nameValuePairs = new LinkedHashMap<String, String>();
			// LinkedHashMap keeps "action" ahead of "data" in the order they are sent to
			// CommonTask.
			nameValuePairs.put("action", "Location");
			nameValuePairs.put("data", jsonObject.toString());

			// Loading shows before the request. onResult and both error callbacks hide it; the
			// errors also hide the list.
			CommonTask listTask = new CommonTask(new I_CommonTask() {
				@Override
				public void doPreExecute() {
					MyLog.Write("RecycleList", "doPreExecute GetAdsList");
					loading.setVisibility(View.VISIBLE);
					mRecyclerView.setVisibility(View.GONE);

				}

				@Override
				public void onSystemError(String msgError) {

					MyLog.Write("RecycleList : onSystemError", msgError);
					loading.setVisibility(View.GONE);
					Toast.makeText(getActivity(), msgError, Toast.LENGTH_SHORT)
							.show();
					mRecyclerView.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onCustomError(int numError, String msgError,
						JSONObject json) {
					MyLog.Write("RecycleList : onCustomError", msgError);
					loading.setVisibility(View.GONE);
					Toast.makeText(getActivity(), msgError, Toast.LENGTH_SHORT)
							.show();
					mRecyclerView.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onResult(JSONObject json) {

					ExploitJson(json);
				}
			}, getString(R.string.url), nameValuePairs, getActivity(),
					"PokeStopList");
			listTask.execute();

		} catch (JSONException e) {

		}

	}

	/**
	 * Replaces all three lists with new ones on each call, so rows from an earlier load are
	 * dropped.
	 */
	private void ExploitJson(JSONObject json) {

		MyLog.Write("ExploitJSON", json.toString());
		JSONArray jaAds;
		lastAdsList = new ArrayList<Location>();
		proximityAdsList = new ArrayList<Location>();
		globalList = new ArrayList<Location>();

		// The position 0 of the array is for one Ads (or the last or the
		// proximity)

		// For the last ads posted
		try {
			// A missing key or bad entry ends this loop, with earlier entries kept and lastAdsList
			// possibly empty.
			jaAds = json.getJSONArray("LastLocation");

			for (int h = 0; h < jaAds.length(); h++) {
				JSONObject c = jaAds.getJSONObject(h);

				Location location = new Location();
				location.FromJson(c);

				lastAdsList.add(location);
				globalList.add(location);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// This row is always present, even when neither array parses.
		Location locationHeader = new Location();

		locationHeader.setViewtype(0);
		proximityAdsList.add(locationHeader);

		// For proximity ads
		try {

			jaAds = json.getJSONArray("ProximityLocation");
			// Because counting starts at 1, the first ad slot comes one row sooner than the
			// spacing between later slots.
			countPub = 1;

			for (int h = 0; h < jaAds.length(); h++) {
				JSONObject c = jaAds.getJSONObject(h);

				Location location = new Location();
				location.FromJson(c);
				if (MyApps.pub) {
					// Example with Constants.numberOfAds at 4: e0, e1 and e2 raise the count to 4,
					// e3 turns into an ad slot, the count resets to 1, and h-- lets e3 be parsed
					// again as a normal row. That gives header, e0, e1, e2, ad, e3, e4, e5, ad,
					// with ad slots kept out of globalList.
					if (countPub == Constants.numberOfAds) {
						// Insert an ad slot, then handle this entry again on the next pass
						location.setViewtype(3);
						proximityAdsList.add(location);
						countPub = 0;
						h--;
					} else {
						proximityAdsList.add(location);
						globalList.add(location);
					}
					countPub++;
				} else {
					proximityAdsList.add(location);
					globalList.add(location);
				}

			}

		} catch (Exception e1) {
			// The placeholder row is appended after any entries parsed before the exception, not
			// in place of them.
			e1.printStackTrace();
			Location locationEmpty = new Location();

			locationEmpty.setViewtype(2);
			proximityAdsList.add(locationEmpty);
		}


		// These assign the same list instances, synthetic rows included, to app-wide static
		// fields.
		MyApps.proximityPokemonList = proximityAdsList;
		MyApps.lastPokemonList = lastAdsList;
		MyApps.globalLocationList = globalList;

		// Both lists go to the adapter; the ScaleInAnimationAdapter wrapper only adds an entry
		// animation.
		adapter = new LocationListAdapter(getActivity(), proximityAdsList,
				lastAdsList);
		mRecyclerView
				.setAdapter(new ScaleInAnimationAdapter(adapter));

		adapter.SetOnItemClickListener(new LocationListAdapter.OnItemClickListener() {

			@Override
			public void onPagerClick(View view, int position) {
				// position is used as-is on lastAdsList.
				MyApps.detailLocation = lastAdsList.get(position);
				Intent intentDetailAds = new Intent(getActivity(),
						DetailPokemon.class);
				Bundle b = new Bundle();
				b.putInt("checkNatureAds", 0);
				intentDetailAds.putExtras(b);
				startActivity(intentDetailAds);
				getActivity().overridePendingTransition(R.anim.push_up_in,
						R.anim.push_up_out);

			}

			@Override
			public void onItemClick(View view, int position, Location currentPos) {
				// A viewtype-3 row is an ad slot: its URL opens in an external viewer instead of
				// the detail screen.
				if (currentPos.getViewtype() == 3) {
					Intent browserIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse(currentPos.getUrl()));
					startActivity(browserIntent);
				} else {
					// Stored before startActivity because DetailPokemon picks the location up from
					// MyApps.
					MyApps.detailLocation = currentPos;
					Intent intentDetailAds = new Intent(getActivity(),
							DetailPokemon.class);
					Bundle b = new Bundle();
					b.putInt("checkNatureAds", 0);
					intentDetailAds.putExtras(b);
					startActivity(intentDetailAds);
					getActivity().overridePendingTransition(R.anim.push_up_in,
							R.anim.push_up_out);
				}

			}

		});
		// Reached only after a result has been parsed; the error callbacks hide the spinner
		// themselves.
		loading.setVisibility(View.GONE);
		mRecyclerView.setVisibility(View.VISIBLE);
	}

	/**
	 * Only called because setHasOptionsMenu(true) was set in onCreate.
	 */
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.global, menu);

	}

}
