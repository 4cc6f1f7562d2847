// Stand-in for Google Play services (not available on these machines): thrown when the services are missing; the stand-ins never are.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
