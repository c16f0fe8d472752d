// Stand-in for Google Play services' Api: an empty marker naming an API. No Play services app on this host.
package com.google.android.gms.common.api;

public class Api {
}
