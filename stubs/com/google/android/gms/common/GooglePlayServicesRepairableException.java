// Stand-in for Google Play services (not available on these machines): thrown when the services need an update; the stand-ins never do.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
