/*
 * Shows a list of nearby and recent listings. On each resume it fetches them from the server
 * through CommonTask, or, when offline, reparses the last response that was cached in a file.
 * ExploitJson turns either source into three lists: the recent listings, the proximity feed with a
 * header and ad slots, and a combined list without the ad slots. It publishes these lists to
 * static fields in MyApps and binds them to the RecyclerView. Taps either open an ad URL in the
 * browser or hand the listing to DetailAds through MyApps.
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

import common.adapter.AdsListAdapter;
import common.dal.Ads;
import common.myInterfaces.I_CommonTask;
import common.task.CommonTask;
import common.tools.Constants;
import common.tools.MyLog;
import common.tools.Tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsFindList extends Fragment{

	private View view;
	private RecyclerView mRecyclerView;
	private AdsListAdapter adapter;
	private LinearLayoutManager mLayoutManager;
	/**
	 * Proximity feed as displayed: a header item first, then listings with ad slots inserted when
	 * ads are enabled.
	 */
	private ArrayList<Ads> proximityAdsList;
	private ArrayList<Ads> lastAdsList;
	/**
	 * All recent listings plus all proximity listings, but never the header or the ad slots.
	 */
	private ArrayList<Ads> globalList;
	private View fab;
	/**
	 * Counts the listings since the last ad slot; it starts at 1 for each parse.
	 */
	private int countPub;
	private ProgressBarCircularIndeterminate loading;
	private Tracker mTracker;
	
	// Labellisation de la page
	@Override
	public void onResume() {
		super.onResume();
		((MainActivity) getActivity()).onSectionAttached(2);

		// Online, the server is queried again on every resume. Offline, the screen falls back to
		// the cached response, and a parse failure there is only logged, leaving the views as they
		// were.
		if (Tools.IsNetworkConnected(getActivity().getApplicationContext())) {
			GetAdsList();
		} else {
			Toast.makeText(getActivity(), getString(R.string.checkNetworkConnexion), Toast.LENGTH_SHORT).show();
			// The file name matches the request name passed to CommonTask in GetAdsList, and
			// CommonTask saves every error-free server response under that name.
			String jsonBdd = Tools.ReadFileAsString(getActivity().getApplicationContext(), "AdsFindList");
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		// On utilise le menu principal
		setHasOptionsMenu(true);
		// Obtain the shared Tracker instance.
		MyApps application = (MyApps) getActivity().getApplication();
		// The screen view is tracked once per fragment creation, not on every resume.
		mTracker = application.getDefaultTracker();
		mTracker.setScreenName("AdsFindList");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.common_list, container, false);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.cardList);
		loading = (ProgressBarCircularIndeterminate) view.findViewById(R.id.id_progress_loading);
		fab = view.findViewById(R.id.fab);	

		// use a linear layout manager
		mLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(mLayoutManager);
		
		// Suivi du clic sur le bouton
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTracker.send(new HitBuilders.EventBuilder()
			    .setCategory("Action")
			    .setAction("WriteFind")
			    .build());
			}
		});

		return view;
	}

	@SuppressWarnings("unused")
	private void GetAdsList() {
		// Payload sent as the data parameter: case 1, the coordinates held in MyApps, the device
		// language code, and the binValue check field.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cas", "1");
			jsonObject.put("latitude", MyApps.latitude);
			jsonObject.put("longitude", MyApps.longitude);
			jsonObject.put("Language", Locale.getDefault().getLanguage());
			
			//binValue nécessaire à des vérifs serveurs
			jsonObject.put("binValue", 4);

			// CommonTask may add a perso entry with the stored trainer id to this map before
			// sending it, when the checkCnx preference is 1.
			Map<String, String> nameValuePairs = new LinkedHashMap<String, String>();
			nameValuePairs.put("action", "Ads");
			nameValuePairs.put("data", jsonObject.toString());

			CommonTask listTask = new CommonTask(new I_CommonTask() {

				// AsyncTask runs these callbacks on the UI thread, so they can touch the views
				// directly.
				@Override
				public void doPreExecute() {
					MyLog.Write("RecycleList", "doPreExecute GetAdsList");
					// On affiche la roue de chargement
					loading.setVisibility(View.VISIBLE);
					// On masque la liste des annonces
					mRecyclerView.setVisibility(View.GONE);
				}

				@Override
				public void onResult(JSONObject json) {
					// CommonTask has already cached the response and set MyApps.pub before calling
					// this, so ExploitJson sees the current ad setting.
					ExploitJson(json);
				}

				@Override
				public void onSystemError(String msgError) {
					// Both error paths hide the spinner and leave the list invisible rather than
					// gone, keeping its layout space.
					MyLog.Write("RecycleList : onSystemError", msgError);

					// On supprime la roue de chargement
					loading.setVisibility(View.GONE);

					Toast.makeText(getActivity(), msgError, Toast.LENGTH_SHORT)
					.show();
					// On masque la liste des annonces
					mRecyclerView.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onCustomError(int numError, String msgError,
						JSONObject json) {
					MyLog.Write("RecycleList : onCustomError", msgError);

					// On supprime la roue de chargement
					loading.setVisibility(View.GONE);

					Toast.makeText(getActivity(), msgError, Toast.LENGTH_SHORT)
					.show();
					// On masque la liste des annonces
					mRecyclerView.setVisibility(View.INVISIBLE);
				}

			}, getString(R.string.url), nameValuePairs, getActivity(), "AdsFindList");
			// Each call starts a new task, so quick resumes can run several requests whose results
			// rebuild the list in the order they arrive.
			listTask.execute();
		} catch (JSONException e) {

		}
	}
	
	/**
	 * Rebuilds all three lists from scratch on each call, so the server and cache paths give the
	 * same screen for the same JSON.
	 */
	private void ExploitJson(JSONObject json)
	{
		MyLog.Write("ExploitJSON", json.toString());
		
		lastAdsList = new ArrayList<Ads>();
		proximityAdsList = new ArrayList<Ads>();
		globalList = new ArrayList<Ads>();

		// If LastAds is missing or an item fails to parse, the listings read before the failure
		// are kept and the method continues with the proximity part.
		try {
			// RECUPERATION DS LES PARAMS

			// globaladsList
			JSONArray jaAds = json.getJSONArray("LastAds");
			for (int h = 0; h < jaAds.length(); h++) {
				JSONObject c = jaAds.getJSONObject(h);
				Ads ads = new Ads();
				ads.FromJson(c);
				lastAdsList.add(ads);
				globalList.add(ads);
			}
			// Fin récupération ds les params
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		//SeparatorViewHolder

		Ads adsHeader = new Ads();
		// The header always takes the first row of the proximity feed, even when no listings
		// follow it.
		adsHeader.setViewtype(0);
		proximityAdsList.add(adsHeader);

		// Les ads de proximité en BDD sous json
		try {
			// RECUPERATION DS LES PARAMS
			JSONArray jaAds = json.getJSONArray("ProximityAds");
			// Example with numberOfAds 8: items 0 to 6 are added as listings, which raises
			// countPub to 8. At item 7 a slot is inserted and the counter is reset, and item 7 is
			// then re-read as a listing, so a slot appears after every 7 listings.
			countPub = 1;
			for (int h = 0; h < jaAds.length(); h++) {
				JSONObject c = jaAds.getJSONObject(h);
				Ads ads = new Ads();
				ads.FromJson(c);

				// Si la pub est activée
				if(MyApps.pub)
				{
					// On insère une pub toutes les numberOfAds annonces,
					// l'annonce courante est relue au tour suivant
					if(countPub == Constants.numberOfAds)
					{
						// The slot is built from the same listing JSON but marked with view type
						// 3, and its URL is what a tap on the slot opens.
						ads.setViewtype(3);
						proximityAdsList.add(ads);
						countPub = 0;
						// Because countPub ends this pass at 1, the re-read takes the else branch,
						// so the same index cannot produce two slots in a row.
						h--;
					}
					else
					{
						// On ajoute l'ads à la liste
						proximityAdsList.add(ads);
						globalList.add(ads);
					}
					countPub++;
				}
				else
				{
					// On ajoute l'ads à la liste
					proximityAdsList.add(ads);
					globalList.add(ads);
				}				
			}
			// Fin récupération ds les params
		} catch (Exception e1) {
			// A missing ProximityAds array or a failing item appends an empty-state item after
			// whatever had already been added.
			e1.printStackTrace();
			Ads adsEmpty = new Ads();
			adsEmpty.setViewtype(2);
			proximityAdsList.add(adsEmpty);
		}

		// These assignments replace the previous lists held in MyApps static fields, without
		// copying them.
		MyApps.proximityLostAdsList = proximityAdsList;
		MyApps.lastLostAdsList = lastAdsList;		
		MyApps.globalList = globalList;

		adapter = new AdsListAdapter(getActivity(), proximityAdsList, lastAdsList);
		// The adapter is wrapped so that its rows scale in as they appear.
		mRecyclerView.setAdapter(new ScaleInAnimationAdapter(adapter));

		// ECOUTE DES CLICKS
		adapter.SetOnItemClickListener(new AdsListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position, Ads ads) {
				
				//Si l'adapter est une pub !
				if(ads.getViewtype() == 3)
				{
					// Ad slots open their URL in an external viewer, and only they skip DetailAds
					// and the globalList.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ads.getUrl()));
					startActivity(browserIntent);
				}
				else
				{
					// The chosen listing is passed through the static MyApps.detailAds rather than
					// as an extra, so it must be set before the activity starts.
					MyApps.detailAds = ads;
					Intent intentDetailAds = new Intent(getActivity(), DetailAds.class);
					Bundle b = new Bundle();
					b.putInt("checkNatureAds", 0);
					intentDetailAds.putExtras(b);
					startActivity(intentDetailAds);
					getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				}
			}

			@Override
			public void onPagerClick(View view, int position) {
				// The pager position indexes lastAdsList directly, so the pager must show those
				// listings in the same order.
				MyApps.detailAds = lastAdsList.get(position);
				Intent intentDetailAds = new Intent(getActivity(), DetailAds.class);
				Bundle b = new Bundle();
				b.putInt("checkNatureAds", 0);
				intentDetailAds.putExtras(b);
				startActivity(intentDetailAds);
				getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}
		});

		// On supprime la roue de chargement
		loading.setVisibility(View.GONE);
		// On affiche la liste des annonces
		mRecyclerView.setVisibility(View.VISIBLE);
	}
	
	
	// Menu
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The fragment reuses the app's global menu and adds no items of its own.
		inflater.inflate(R.menu.global, menu);

	}

}
