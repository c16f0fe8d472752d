package common.task;

import android.app.Activity;
import android.os.AsyncTask;

import application.MyApps;

import common.dal.Dresseur;
import common.dal.Pokemon;
import common.myInterfaces.I_CommonTask;
import common.tools.JsonFunction;
import common.tools.MyLog;
import common.tools.Tools;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonTask extends AsyncTask<Void, Void, String> {

	// VARIABLE
	private Activity activity;
	private Map<String, String> params;
	private String request;
	private String msgError;
	private String url;
	private String json;

	// Class à implémenter ou à envoyer si héritage
	I_CommonTask iTaskCallBack;

	/******************* CONSTRUCTEURS *****************************/
	public CommonTask(I_CommonTask callback, String url, Map<String, String> params, Activity activity, String request) {
		iTaskCallBack = callback;
		this.url = url;
		int checkCnx = MyApps.preferences.getInt("checkCnx", 0);
		if (checkCnx == 1) {
			// Récupération du dresseur stocké dans le fichier (s'il existe)
			try {
				JSONObject jsonObject = new JSONObject(Tools.ReadFileAsString(activity, Tools.Base64Encode("dresseur")));
				Dresseur dresseur = new Dresseur();
				dresseur.FromJson(jsonObject);
				params.put("perso", String.valueOf(dresseur.getIdDresseur()));
			} catch (JSONException e) {
				e.printStackTrace();
				// On efface le dresseur si mauvais dresseur
				MyApps.dresseur = new Dresseur();
			}
		}
		this.params = params;
		this.activity = activity;
		this.request = request;
	}
	/***************************************************************/
	@Override
	protected void onPreExecute() {
		// Appel de la classe que l'on veut lancer
		super.onPreExecute();
		iTaskCallBack.doPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		try {		
			// On lance le back
			json = JsonFunction.GetJsonStringFromURL(activity, url, this.params);
			return json;
		} catch (Exception e) {
			e.printStackTrace();
			msgError = e.getMessage();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (result != null) {
			MyLog.Write("CommonTask", result);
			JSONObject json;
			try {
				json = new JSONObject(result);
				// Contrôles des paramètres envoyés au serveur
				// Le serveur peut vous retourner des erreurs soit avec les droits
				// d'accès
				// soit avec les paramètres passés
				JSONObject joError = json.getJSONArray("Error").getJSONObject(0);
				int numError = Integer.parseInt(joError.getString("numError"));
				if (numError == 0) {					
					// Enregistre la réponse du serveur dans un fichier nommé
					// d'après la requête
					Tools.WriteStringAsFile(activity.getApplicationContext(), json.toString(), request);
					// RECUPERATION dans les param
					try {
						JSONArray jaPokemon = json.getJSONArray("Pokemon");
						MyApps.pokemonList = new ArrayList<Pokemon>();
						for (int h = 0; h < jaPokemon.length(); h++) {
							JSONObject c = jaPokemon.getJSONObject(h);
							Pokemon pokemon = new Pokemon();
							pokemon.FromJson(c);
							MyApps.pokemonList.add(pokemon);
						}
					} catch (Exception e) {
						MyLog.Write("CommonTask", "Error Pokemon List");
					}
					
					try {
						int etat = json.getJSONArray("Pub").getInt(0);
						switch (etat) {
						case 0:
							MyApps.pub = false;		
							break;
						case 1:
							MyApps.pub = true;
							break;
						default:
							MyApps.pub = false;
							break;
						}
					}
					catch (Exception e) {
						MyLog.Write("CommonTask", "Error pub");
						MyApps.pub = false;
					}

					try
					{
						MyApps.versionCode = json.getJSONArray("Version").getInt(0);
					}
					catch (Exception e)
					{
						MyLog.Write("CommonTask", "Error versionCode");
					}
					// Fin récupération ds les params
					iTaskCallBack.onResult(json);
				} else {
					// ErrorService
					iTaskCallBack.onCustomError(numError, joError.getString("msgError"), json);
				}

			} catch (JSONException e) {

				iTaskCallBack.onSystemError("Erreur : Impossible de convertir les données.");
			}
		} else {
			// ErrorService
			iTaskCallBack.onSystemError(msgError);
		}

	}

}
