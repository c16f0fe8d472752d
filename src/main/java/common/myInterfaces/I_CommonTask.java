/*
 * Declares four callbacks: setup, system error, numbered error with JSON, and JSON result.
 */
package common.myInterfaces;

import org.json.JSONObject;

public interface I_CommonTask {
    void doPreExecute();
    void onSystemError(String msgError);
    void onCustomError(int numError, String msgError, JSONObject json);
    void onResult(JSONObject json);

}
