// Stand-in for Google Play services' ConnectionResult: the result codes the app reads. No Play services app on this host.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
