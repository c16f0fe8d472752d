/*
 * Shows the pokémon arenas near the user's stored position in a list fragment, fetched from the
 * server or, without a network, read back from a local file. onResume picks the source, and both
 * paths end in ExploitJson. ExploitJson splits the JSON into a pager list and a proximity list,
 * inserts header, ad-slot and placeholder rows, publishes the lists through static fields on
 * MyApps, and binds a fresh adapter. Item clicks put the chosen Location in MyApps.detailLocation
 * before opening DetailPokemon. The floating button opens WriteFindArena only when the "checkCnx"
 * preference is 1.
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

public class PokeArenaList extends Fragment {
	/**
	 * Entries from the "LastLocation" array, in server order; the adapter's pager uses them and
	 * onPagerClick indexes them directly.
	 */
	private ArrayList<Location> lastAdsList;
	/**
	 * Rows for the RecyclerView: a viewtype-0 header first, then proximity entries with viewtype-3
	 * ad slots mixed in, or a viewtype-2 placeholder if that array failed to parse.
	 */
	private ArrayList<Location> proximityAdsList;
	/**
	 * Real locations from both arrays, with no header, ad slot or placeholder, published as
	 * MyApps.globalLocationList.
	 */
	private ArrayList<Location> globalList;

	private View view;
	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;
	/**
	 * Counts proximity rows since the last ad slot; ExploitJson resets it to 1 on every parse.
	 */
	private int countPub;
	private LocationListAdapter adapter;
	private Tracker mTracker;
	private View fab;
	private ProgressBarCircularIndeterminate loading;

	/**
	 * The tracker records one screen view per fragment creation, not per resume.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		MyApps application = (MyApps) getActivity().getApplication();
		mTracker = application.getDefaultTracker();
		mTracker.setScreenName("PokeArenaList");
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
	 * Runs on every return to this screen, so the list is rebuilt each time, from the server when
	 * a network is present, else from the stored file.
	 */
	public void onResume() {
		super.onResume();
		((MainActivity) getActivity()).onSectionAttached(4);
		if (Tools.IsNetworkConnected(getActivity().getApplicationContext())) {
			GetAdsList();
		} else {
			Toast.makeText(getActivity(),
					getString(R.string.checkNetworkConnexion),
					Toast.LENGTH_SHORT).show();
			// Reads the file under the same name that GetAdsList passes to CommonTask; if it does
			// not parse as JSON, only the stack trace is printed and no adapter is bound.
			String jsonBdd = Tools.ReadFileAsString(getActivity()
					.getApplicationContext(), "PokeArenaList");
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
				// A missing preference reads as 0, so adding an arena is refused until "checkCnx"
				// is set to 1.
				if (MyApps.preferences.getInt("checkCnx", 0) == 1) {
				mTracker.send(new HitBuilders.EventBuilder()
						.setCategory("Action").setAction("WritePokeArena")
						.build());

				Intent intentDetailProduct = new Intent(getActivity(),
						WriteFindArena.class);

				startActivity(intentDetailProduct);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				}else{
					Toast.makeText(getActivity(), "Vous devez \u00eatre connect\u00e9 pour pouvoir ajouter une ar\u00e8ne.", Toast.LENGTH_SHORT).show();;
				}
			}
		});
		return view;
	}

	private void GetAdsList() {
		JSONObject jsonObject = new JSONObject();
		try {
			// "cas" 3 selects arenas in the request body; the position comes from the values
			// currently held in MyApps.
			jsonObject.put("cas", "3");
			jsonObject.put("latitude", MyApps.latitude);
			jsonObject.put("longitude", MyApps.longitude);

			// Creating data in key/value pairs

			Map<String, String> nameValuePairs = new LinkedHashMap<String, String>();
			nameValuePairs.put("action", "Location");
			nameValuePairs.put("data", jsonObject.toString());

			// doPreExecute shows the spinner and hides the list before the request; each error
			// callback hides the spinner, shows the message and leaves the list invisible, while
			// onResult hands the JSON to ExploitJson.
			CommonTask listTask = new CommonTask(new I_CommonTask() {
				public void doPreExecute() {
					MyLog.Write("RecycleList", "doPreExecute GetAdsList");
					loading.setVisibility(View.VISIBLE);
					mRecyclerView.setVisibility(View.GONE);

				}

				public void onSystemError(String msgError) {

					MyLog.Write("RecycleList : onSystemError", msgError);
					loading.setVisibility(View.GONE);
					Toast.makeText(getActivity(), msgError, Toast.LENGTH_SHORT)
							.show();
					mRecyclerView.setVisibility(View.INVISIBLE);
				}

				public void onCustomError(int numError, String msgError,
						JSONObject json) {
					MyLog.Write("RecycleList : onCustomError", msgError);
					loading.setVisibility(View.GONE);
					Toast.makeText(getActivity(), msgError, Toast.LENGTH_SHORT)
							.show();
					mRecyclerView.setVisibility(View.INVISIBLE);
				}

				public void onResult(JSONObject json) {

					ExploitJson(json);
				}
			}, getString(R.string.url), nameValuePairs, getActivity(),
					"PokeArenaList");
			listTask.execute();

		} catch (JSONException e) {

		}

	}

	/**
	 * Starts fresh lists on every call, so a second parse never adds to rows from the first.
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
			// If this key is missing, lastAdsList stays empty; if an entry fails part-way, the
			// entries already read are kept.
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

		// The header row is added even when both arrays are missing, so the proximity list is
		// never empty.
		Location locationHeader = new Location();

		locationHeader.setViewtype(0);
		proximityAdsList.add(locationHeader);

		// For proximity ads
		try {

			jaAds = json.getJSONArray("ProximityLocation");
			// Starting at 1 rather than 0 puts the first ad slot one row earlier than the later
			// ones.
			countPub = 1;

			for (int h = 0; h < jaAds.length(); h++) {
				JSONObject c = jaAds.getJSONObject(h);

				Location location = new Location();
				location.FromJson(c);
				if (MyApps.pub) {
					// If Constants.numberOfAds were 3: e0 and e1 are added (count 2, then 3), e2
					// becomes an ad slot, the count goes 0 then 1, h steps back, and e2 is parsed
					// again and added. The rows run header, e0, e1, ad, e2, e3, ad, e4, and the ad
					// slots never reach globalList.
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
			// The viewtype-2 row goes after whatever proximity entries were added before the
			// failure.
			e1.printStackTrace();
			Location locationEmpty = new Location();

			locationEmpty.setViewtype(2);
			proximityAdsList.add(locationEmpty);
		}

		// The same list objects, header and ad rows included, are shared with the rest of the app
		// through these static fields.
		MyApps.proximityPokemonList = proximityAdsList;
		MyApps.lastPokemonList = lastAdsList;
		MyApps.globalLocationList = globalList;

		// The adapter gets both lists; ScaleInAnimationAdapter only wraps it to animate the rows
		// as they appear.
		adapter = new LocationListAdapter(getActivity(), proximityAdsList,
				lastAdsList);
		mRecyclerView
				.setAdapter(new ScaleInAnimationAdapter(adapter));

		adapter.SetOnItemClickListener(new LocationListAdapter.OnItemClickListener() {

			@Override
			public void onPagerClick(View view, int position) {
				// The pager position indexes lastAdsList directly, with no header offset.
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
				// Ad-slot rows open their URL in a browser instead of the detail screen.
				if (currentPos.getViewtype() == 3) {
					Intent browserIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse(currentPos.getUrl()));
					startActivity(browserIntent);
				} else {
					// DetailPokemon reads the location from this static field, so it must be set
					// before the activity starts.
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
		// The error callbacks hide the spinner too.
		loading.setVisibility(View.GONE);
		mRecyclerView.setVisibility(View.VISIBLE);
	}

	/**
	 * Called because onCreate turned on setHasOptionsMenu.
	 */
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.global, menu);

	}

}
