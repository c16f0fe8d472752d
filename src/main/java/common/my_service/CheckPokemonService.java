/*
 * Background service that follows the device location and, for a logged-in Dresseur, reports each
 * new position and notifies about nearby places. onCreate builds the inner FusedLocationService,
 * which connects a GoogleApiClient and, once connected, subscribes to high-accuracy updates. Each
 * update stores the coordinates in the latitude and longitude fields and starts a task_recup_json.
 * That task posts cas "3" with the Dresseur ID and coordinates, and its onPostExecute passes a
 * non-null reply to exploit_json, which picks the notification. onDestroy unsubscribes and
 * disconnects.
 */
package common.my_service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import application.MyApps;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.dorretor.monradarpokemongo.R;

import common.dal.Dresseur;
import common.dal.Location;
import common.tools.JsonFunction;
import common.tools.MyLog;
import common.tools.Notif;
import common.tools.Tools;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckPokemonService extends Service {
    private final IBinder mBinder = new MyBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Create objekt FusedLocationservice
        fusedLocationService = new FusedLocationService();
    }

    @Override
    public void onDestroy() {
        // The location updates end with the service
        fusedLocationService.disconnect();
        super.onDestroy();
    }

    private FusedLocationService fusedLocationService;
    /**
     * Written by every location update and read by the next task_recup_json when it builds its
     * request, so each request carries the latest fix at that moment.
     */
    private double latitude;
    private double longitude;
    private class FusedLocationService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
        private GoogleApiClient googleApiClient;
        private android.location.Location location;
        private LocationRequest locationRequest;
        private LocationListener locationListener;
        private FusedLocationProviderApi fusedLocationProviderApi = LocationServices.FusedLocationApi;
        // Update frequency in milliseconds
        private static final long INTERVAL = 240000; // = 4 minutes
        // A fast frequency ceiling in milliseconds
        private static final long FASTEST_INTERVAL = 30000; // = 30 seconds

        // Constructor
        public FusedLocationService(){
            // Updates target the INTERVAL period, but may arrive as often as FASTEST_INTERVAL when
            // locations are being produced for other requests.
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(INTERVAL);
            locationRequest.setFastestInterval(FASTEST_INTERVAL);
            googleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();

            // Connect the client.
            if (googleApiClient != null) {
                // Connecting is asynchronous; location updates are requested only later, in
                // onConnected.
                googleApiClient.connect();
            }
        }

        @Override
        public void onConnected(Bundle bundle) {
            MyLog.Write("SERVICE CONNECTION", "Service connected");
            // The listener is kept in a field so that disconnect can pass the same instance to
            // removeLocationUpdates.
            fusedLocationProviderApi.requestLocationUpdates(googleApiClient, locationRequest, locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(android.location.Location location) {
                    // Sets the global latitude and longitude to the current position
                    MyLog.Write("SERVICE CONNECTION", "Service location changed");
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();

                    // create a new json task
                    task_recup_json task = new task_recup_json();
                    task.execute();
                }
            });

        }

        @Override
        public void onConnectionSuspended(int i) {

        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {

        }

        public android.location.Location getLocation(){
            return this.location;
        }

        public void disconnect() {
            if (locationListener != null) {
                fusedLocationProviderApi.removeLocationUpdates(googleApiClient, locationListener);
            }
            googleApiClient.disconnect();
        }
    }

    /**
     * Runs the network request off the main thread; a null result means there is nothing to act
     * on, and onPostExecute skips it.
     */
    private class task_recup_json extends AsyncTask<Void, Void, JSONObject> {
        private String msgError;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                JSONObject jsonObject = new JSONObject();
                try {
                    // on vérifie si on a une connexion
                    if (Integer.parseInt(Tools.ReadFileAsString(getApplicationContext(), Tools.Base64Encode("checkCnx"))) == 1) {
                        Dresseur dresseur = new Dresseur();
                        try {
                            // If the stored text is not valid JSON, the Dresseur is reset to a
                            // blank one and dresseurID is sent as 0. Missing keys inside valid
                            // JSON are already absorbed by Dresseur.FromJson.
                            JSONObject jsonObjectDresseur = new JSONObject(Tools.ReadFileAsString(getApplicationContext(), Tools.Base64Encode("dresseur")));
                            dresseur.FromJson(jsonObjectDresseur);
                            MyApps.dresseur = dresseur;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dresseur = new Dresseur();
                        }

                        // CAS 3 = Service pour les messages
                        jsonObject.put("cas", "3");
                        jsonObject.put("dresseurID", dresseur.getIdDresseur());
                        jsonObject.put("latitude", latitude);
                        jsonObject.put("longitude", longitude);
                        Map<String, String> nameValuePairs = new LinkedHashMap<String, String>();
                        nameValuePairs.put("action", "Service");
                        nameValuePairs.put("data", jsonObject.toString());

                        // Logs each posted pair; the map is ordered, so "action" is logged before
                        // "data".
                        for (Map.Entry mapentry : nameValuePairs.entrySet()) {
                            String name = mapentry.getKey().toString();
                            String value = mapentry.getValue().toString();
                            MyLog.Write("Common POST : " + name, value);
                        }

                        // Blocks until the server replies; a reply that is not a JSON object ends
                        // in the JSONException path and a null result.
                        JSONObject json = new JSONObject(JsonFunction.GetJsonStringFromUrlWithPost(getString(R.string.url), nameValuePairs));
                        return json;
                    } else {
                        return null;
                    }
                } catch (JSONException e) {

                }
            } catch (Exception e) {
                e.printStackTrace();
                msgError = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if (result != null) {
                exploit_json(result);
            }
        }
    }

    /**
     * Acts on numError from the first Error element. 0 triggers a notification, -1 is only logged,
     * and any other value matches no case and does nothing.
     */
    public void exploit_json(JSONObject json) {
        MyLog.Write("ResultService", json.toString());
        try {
            int numerror = Integer.parseInt(json.getJSONArray("Error").getJSONObject(0).getString("numError"));
            switch(numerror) {
                case 0 : {
                    try {
                        JSONArray jaProximity = json.getJSONArray("ProximityLocation");
                        MyLog.Write("Proximity COUNT", "" + jaProximity.length());
                        // Two or more nearby locations give the shared notification; exactly one
                        // is parsed into a Location and passed to NotifAlone. An empty array makes
                        // getJSONObject(0) throw, so no notification is shown, yet "tout est ok"
                        // is still logged.
                        if (jaProximity.length() > 1) {
                            Notif.NotifCommon(getApplicationContext());
                        } else {
                            JSONObject c = jaProximity.getJSONObject(0);
                            Location loc = new Location();
                            loc.FromJson(c);
                            Notif.NotifAlone(getApplicationContext(), loc);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MyLog.Write("SERVICE", "tout est ok");
                    break;
                }
                case -1 : {
                    MyLog.Write("SERVICE", "une erreure est survenue");
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returned from onBind; getService gives bound clients direct access to this running instance.
     */
    public class MyBinder extends Binder {
        public CheckPokemonService getService() {
            return CheckPokemonService.this;
        }
    }
}
