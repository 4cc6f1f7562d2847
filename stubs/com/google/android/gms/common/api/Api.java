// Stand-in for Google Play services (not available on these machines): names a service a GoogleApiClient is built for.
package com.google.android.gms.common.api;

public final class Api {
}
