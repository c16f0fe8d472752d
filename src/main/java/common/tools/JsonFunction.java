/*
 * Sends form parameters by HTTP POST and returns the response body as text. The first method logs
 * each parameter and then delegates to the second.
 */
package common.tools;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class JsonFunction {

	// Envoi des paramètres au serveur, la réponse est retournée telle quelle
	public static String GetJsonStringFromURL(Activity activity, String url, Map<String, String> params) throws Exception {
		// Logs every key and value through MyLog before sending.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			MyLog.Write("Common POST : " + entry.getKey(), entry.getValue());
		}
		return GetJsonStringFromUrlWithPost(url, params);
	}

	// POST en application/x-www-form-urlencoded
	public static String GetJsonStringFromUrlWithPost(String url, Map<String, String> params) throws Exception {
		// Joins the pairs as key=value with &, each part URL-encoded as UTF-8; the map {a: "b c"}
		// gives the body a=b+c. Order follows the map's iteration order, and an empty map sends an
		// empty body.
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			// Connecting and reading each time out after 15 seconds.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200, even another 2xx code, throws with the status in the
			// message.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("Erreur serveur : " + connection.getResponseCode());
			}
			return Tools.ReadStream(connection.getInputStream());
		} finally {
			// Runs after both a return and a throw, releasing the connection.
			connection.disconnect();
		}
	}
}
