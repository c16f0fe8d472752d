/*
 * Callbacks for ConfirmationMgr.SetConfirmation; onResult receives the confirmation count parsed
 * from the reply.
 */
package common.myInterfaces;

import org.json.JSONObject;

public interface I_ConfirmationTask {
    void onResult(int confirmationCount);
    void onSystemError(String msgError);
    void onCustomError(int numError, String msgError, JSONObject json);
    void doPreExecute();

}
