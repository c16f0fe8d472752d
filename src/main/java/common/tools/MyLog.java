/*
 * Writes a debug log entry; String.valueOf turns a null message into the text null.
 */
package common.tools;

import android.util.Log;

public class MyLog {

	public static void Write(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}
}
