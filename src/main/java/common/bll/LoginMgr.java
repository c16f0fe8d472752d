/*
 * Logs in or registers a Dresseur against the server and, on success, records the session in
 * memory, in preferences and in two files. Login and Register differ only in the request body: cas
 * "2" with the credentials, or cas "1" with email and genre added. Both send it under action
 * "Login" through CommonTask and handle the reply the same way. CheckPokemonService later reads
 * the "checkCnx" and "dresseur" files written here to decide whether to poll and which Dresseur ID
 * to send, so their names and contents must stay in step with that service.
 */
package common.bll;

import android.app.Activity;

import application.MyApps;

import com.dorretor.monradarpokemongo.R;

import common.dal.Dresseur;
import common.myInterfaces.I_CommonTask;
import common.myInterfaces.I_LoginTask;
import common.task.CommonTask;
import common.tools.Tools;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMgr {

    public static void Login(I_LoginTask callback, String username, String password, final Activity context) {
        // The username is saved and any stored password dropped before the request is sent, so
        // this happens whether or not the login then succeeds.
        MyApps.prefsEditor.putString("pseudo", username);
        MyApps.prefsEditor.remove("password");
        MyApps.prefsEditor.commit();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cas", "2");
            jsonObject.put("username", username);
            // A failure while filling the object is only logged; the request still goes out with
            // whatever keys were added before it.
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> nameValuePairs = new LinkedHashMap<>();
        nameValuePairs.put("action", "Login");
        nameValuePairs.put("data", jsonObject.toString());
        CommonTask loginTask = new CommonTask(new I_CommonTask() {
            @Override
            public void onResult(final JSONObject json) {
                Dresseur dresseur = new Dresseur();
                try {
                    // Only the first Dresseur in the reply is used. The steps run in order:
                    // MyApps.dresseur, then the checkCnx preference, then the two files. If the
                    // array is missing, none of them is written.
                    JSONObject jDresseur = json.getJSONArray("Dresseur").getJSONObject(0);
                    dresseur.FromJson(jDresseur);
                    MyApps.dresseur = dresseur;
                    MyApps.prefsEditor.putInt("checkCnx", 1);
                    MyApps.prefsEditor.commit();

                    // Both file names are the Base64Encode of a fixed key, matching how
                    // CheckPokemonService looks them up; the checkCnx file holds the text "1",
                    // which the service parses as an int.
                    Tools.WriteStringAsFile(context, "1", Tools.Base64Encode("checkCnx"));
                    Tools.WriteStringAsFile(context, jDresseur.toString(), Tools.Base64Encode("dresseur"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after the try block in both cases, so onResult fires whether or not the
                // session was stored.
                callback.onResult();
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
        }, context.getString(R.string.url), nameValuePairs, context, "LoginMgr");
        loginTask.execute();
    }

    /**
     * Same flow as Login, except that the body uses cas "1" with email and genre, and the pseudo
     * and password preferences are left untouched.
     */
    public static void Register(I_LoginTask callback, String username, String password, String email, int genre, final Activity context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cas", "1");
            jsonObject.put("username", username);
            jsonObject.put("password", password);
            jsonObject.put("email", email);
            jsonObject.put("genre", genre);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> nameValuePairs = new LinkedHashMap<>();
        nameValuePairs.put("action", "Login");
        nameValuePairs.put("data", jsonObject.toString());
        CommonTask loginTask = new CommonTask(new I_CommonTask() {
            @Override
            public void onResult(final JSONObject json) {
                // Reply handling is the same as in Login: the first Dresseur becomes
                // MyApps.dresseur, then checkCnx and the files are written, and onResult fires
                // either way.
                Dresseur dresseur = new Dresseur();
                try {
                    JSONObject jDresseur = json.getJSONArray("Dresseur").getJSONObject(0);
                    dresseur.FromJson(jDresseur);
                    MyApps.dresseur = dresseur;
                    MyApps.prefsEditor.putInt("checkCnx", 1);
                    MyApps.prefsEditor.commit();

                    Tools.WriteStringAsFile(context, "1", Tools.Base64Encode("checkCnx"));
                    Tools.WriteStringAsFile(context, jDresseur.toString(), Tools.Base64Encode("dresseur"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onResult();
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
        }, context.getString(R.string.url), nameValuePairs, context, "LoginMgr");
        loginTask.execute();
    }
}
