package ch.quaberen.mobile.android.sdk.api.exception;

/**
 * Carries the APIError the server sent in an error body, so callers can branch on its code.
 */
public class APIException extends Exception {

    private final APIError apiError;

    public APIException(APIError apiError) {
        super(apiError == null ? null : apiError.getErrorCode() + ": " + apiError.getErrorMessage());
        this.apiError = apiError;
    }

    public APIError getAPIError() {
        return apiError;
    }
}
