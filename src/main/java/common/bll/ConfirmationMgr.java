/*
 * Sends a confirmation status for a location on behalf of a Dresseur and hands the server's
 * updated confirmation count back to the caller. SetConfirmation builds a JSON body with cas "4"
 * and puts it under action "Location" in an ordered form map. It then runs a CommonTask against
 * the URL from R.string.url. The anonymous listener turns the reply into an int for
 * I_ConfirmationTask and relays the other three events to the callback unchanged.
 */
package common.bll;

import android.app.Activity;

import com.dorretor.monradarpokemongo.R;

import common.myInterfaces.I_CommonTask;
import common.myInterfaces.I_ConfirmationTask;
import common.task.CommonTask;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmationMgr {
    public static void SetConfirmation(I_ConfirmationTask callback, int dresseurId, int locationId, String status, final Activity context){
        // CAS 4 = confirmation pokemon
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cas", "4");
            jsonObject.put("locationID", locationId);
            jsonObject.put("dresseurID", dresseurId);
            jsonObject.put("status", status);
            // LinkedHashMap keeps "action" ahead of "data" whenever the pairs are iterated.
            Map<String, String> nameValuePairs = new LinkedHashMap<String, String>();
            nameValuePairs.put("action", "Location");
            nameValuePairs.put("data", jsonObject.toString());
            CommonTask confirmationTask = new CommonTask(new I_CommonTask() {
                @Override
                public void onResult(final JSONObject json) {
                    try {
                        // Only the first element of the "Location" array is read: a reply with
                        // Location [{"confirmation":"3"}] yields onResult(3). If the array is
                        // missing or empty, getJSONArray or getJSONObject throws, and the caller
                        // gets onSystemError instead.
                        JSONObject jLocation =  json.getJSONArray("Location").getJSONObject(0);
                        int count = Integer.parseInt(jLocation.getString("confirmation"));
                        callback.onResult(count);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onSystemError("Erreur : Impossible de convertir les données.");
                    }
                }
                @Override
                public void onSystemError(String msgError) {
                    callback.onSystemError(msgError);
                }
                @Override
                public void onCustomError(int numError, String msgError, JSONObject json) {
                    callback.onCustomError(numError, msgError, json);
                }
                @Override
                public void doPreExecute() {
                    callback.doPreExecute();
                }
            }, context.getString(R.string.url), nameValuePairs, context, "ConfirmationMgr");
            confirmationTask.execute();
        } catch (JSONException e) {
            // erreur lors de la formation JSON
        }
    }
}
