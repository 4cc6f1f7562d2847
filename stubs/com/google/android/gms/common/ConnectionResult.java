// Stand-in for Google Play services (not available on these machines): the outcome code of a connection; the stand-ins always connect.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
