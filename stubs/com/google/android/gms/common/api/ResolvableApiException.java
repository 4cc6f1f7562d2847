// Stand-in for Google Play services (not available on these machines): a failed call the user could fix, e.g. by turning location on.
package com.google.android.gms.common.api;

public class ResolvableApiException extends ApiException {
    public ResolvableApiException(int statusCode) {
        super(statusCode);
    }
}
