/*
 * Splash screen that checks Google Play Services, location and network, waits for a GPS fix,
 * stores it in the shared MyApps fields, then sends a "Param" request through CommonTask. When the
 * result arrives, MyApps.versionCode is compared with the installed package's version code. A
 * mismatch shows an update dialog that opens the store listing or quits; a match opens
 * MainActivity. The request only starts inside the GPS callback, and navigation only happens in
 * the request result, so that order is fixed.
 */
package com.dorretor.monradarpokemongo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.widget.Toast;

import application.MyApps;

import common.myInterfaces.I_CommonTask;
import common.task.CommonTask;
import common.tools.MyGpsTracker;
import common.tools.MyLog;
import common.tools.Tools;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import smartphone.MainActivity;

public class Accueil extends Activity {

    /**
     * Created only when both network and location are on; its callback starts the whole
     * request-and-navigate path, so it stays null otherwise.
     */
    private MyGpsTracker gps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.accueil);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // If Play Services are missing, a toast is shown and finish() is requested; if present but
        // location is off, the settings prompt is shown.
        if (Tools.checkPlayServices(this)) {
            if (!Tools.IsLocalisationEnable(getApplicationContext())) {
                Tools.ShowSettingsAlert(this); // Active GPS
            }
        } else {
            Toast.makeText(getApplicationContext(), "This device is not supported." +
                    " You need install Google Play Service.", Toast.LENGTH_LONG).show();
            finish();
        }

        // No network means no GPS tracker and no request; a non-cancelable dialog ends the
        // activity instead.
        if (Tools.IsNetworkConnected(getApplicationContext())) {

            if (Tools.IsLocalisationEnable(getApplicationContext())) {

                // Runs once MyGpsTracker reports a location, so MyApps.latitude and longitude hold
                // a fix before any later screen opens.
                gps = new MyGpsTracker(this, new MyGpsTracker.I_OnConnected() {
                    @Override
                    public void iOnConnected(Location location) {
                        // Kept as shared statics in MyApps so other screens read the same last
                        // position.
                        MyApps.latitude = location.getLatitude();
                        MyApps.longitude = location.getLongitude();

                        // Nothing is put in this object, so the "data" parameter is sent as "{}".
                        JSONObject jsonObject = new JSONObject();
                        // LinkedHashMap keeps insertion order, so "action" comes before "data" in
                        // the request parameters.
                        final Map<String, String> nameValuePairs = new LinkedHashMap<>();
                        nameValuePairs.put("action", "Param");
                        nameValuePairs.put("data", jsonObject.toString());

                        // The task gets these callbacks, the server URL from resources, the
                        // parameters, this activity as context and the tag "Param".
                        CommonTask paramTask = new CommonTask(new I_CommonTask() {
                            @Override
                            public void doPreExecute() {
                                MyLog.Write("RecycleList", "doPreExecute GetAdsList");
                            }

                            @Override
                            public void onSystemError(String msgError) {
                                // Errors are only logged; the user stays on the splash screen with
                                // no navigation.
                                MyLog.Write("RecycleList : onSystemError", msgError);
                            }

                            @Override
                            public void onCustomError(int numError, String msgError, JSONObject json) {
                                MyLog.Write("RecycleList : onCustomError", msgError);
                            }

                            @Override
                            public void onResult(JSONObject json) {
                                // The response json is not read; the choice depends only on the
                                // two version codes.
                                PackageInfo pInfo;
                                try {
                                    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

                                    // For example, MyApps.versionCode 12 against an installed code
                                    // of 11 shows the update dialog; equal values go straight to
                                    // MainActivity.
                                    if(MyApps.versionCode!= pInfo.versionCode)
                                    {
                                        // ContextThemeWrapper applies the myDialog style to the
                                        // dialog.
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                                new ContextThemeWrapper(Accueil.this, R.style.myDialog));
                                        alertDialogBuilder.setTitle(R.string.information);
                                        alertDialogBuilder
                                                .setMessage(getString(R.string.maj))
                                                .setCancelable(false)
                                                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                        // Declining the update closes the splash without
                                                        // opening MainActivity.
                                                        finish();
                                                    }
                                                })
                                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        final String appPackageName = getPackageName();
                                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                                        browserIntent.setData(Uri.parse("market://details?id="
                                                                + appPackageName));
                                                        startActivity(browserIntent);
                                                        dialog.cancel();
                                                        finish();
                                                    }
                                                });
                                        AlertDialog alertDialog = alertDialogBuilder.create();
                                        alertDialog.show();
                                    }
                                    else
                                    {
                                        MyLog.Write(getClass().getSimpleName(),"Je passe par la alors que je ne dervrais pas");
                                        final Intent intent = new Intent(Accueil.this, MainActivity.class);
                                        startActivity(intent);
                                        // Must follow startActivity for the push-up animation to
                                        // apply to this transition.
                                        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                                        // Removes the splash from the back stack so Back from
                                        // MainActivity does not return here.
                                        finish();
                                    }

                                } catch (PackageManager.NameNotFoundException e) {
                                    // Only printed; no dialog or navigation follows, so the splash
                                    // stays open.
                                    e.printStackTrace();
                                }
                            }
                        }, getString(R.string.url), nameValuePairs, Accueil.this, "Param");
                        paramTask.execute();
                    }
                });
            } else {
                // Network is up but location is off: only the settings prompt is shown and no
                // tracker is started.
                Tools.ShowSettingsAlert(this); // Active GPS
            }
        } else {
            Toast.makeText(this, getString(R.string.checkNetworkConnexion), Toast.LENGTH_SHORT).show();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    new ContextThemeWrapper(this, R.style.myDialog));
            alertDialogBuilder.setTitle(R.string.information);
            alertDialogBuilder
                    .setMessage(R.string.checkNetworkConnexion)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // Confirming the no-network message closes the activity.
                            finish();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

}
