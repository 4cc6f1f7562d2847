/*
 * Exception carrying a numeric API code, a message and an ApiErrorCode derived from that code.
 * Both constructors store the code and message and resolve the enum through fromCode. The
 * ErrorResponseInternal one also passes the response's throwable on as the cause, and it can turn
 * an unmapped code into NO_CONNECTION.
 */
package com.zalririx.sdk.core;

import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseInternal;

/**
 * Internal representation of exception thrown on network requests with unsuccessful response status.
 */
public class ApiException2 extends Exception {

    public ApiException2(ErrorResponseInternal errorResponseInternal) {
        super(errorResponseInternal.getMessage(), errorResponseInternal.getThrowable());
        code = errorResponseInternal.getCode();
        message = errorResponseInternal.getMessage();
        ApiErrorCode parsedApiErrorCode = ApiErrorCode.fromCode(code);
        // An unrecognised code on a network-level failure becomes NO_CONNECTION: code 0 with Kind
        // NETWORK_ERROR yields NO_CONNECTION, while the same 0 with any other Kind stays
        // UNKNOWN_API_ERROR. A mapped code always wins over the Kind.
        if (ApiErrorCode.UNKNOWN_API_ERROR.equals(parsedApiErrorCode) &&
                ErrorResponseInternal.Kind.NETWORK_ERROR.equals(errorResponseInternal.getKind())) {
            apiErrorCode = ApiErrorCode.NO_CONNECTION;
        } else {
            apiErrorCode = parsedApiErrorCode;
        }
    }

    /**
     * There is no cause and no Kind here, so the enum comes straight from fromCode; for example,
     * code 504 gives CONNECTION_TIMEOUT and -1 gives INTERNAL.
     */
    public ApiException2(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
        apiErrorCode = ApiErrorCode.fromCode(code);
    }

    @Override
    public String getMessage() {
        return message;
    }

    public enum ApiErrorCode {
        UNKNOWN_API_ERROR,

        ALREADY_EXISTS,
        NOT_FOUND,
        USER_INSOLVENT,

        ENTITY_NOT_FOUND,
        UNABLE_TO_DISPLAY,
        USER_INFO_REQUIRED,
        STATION_NOT_FOUND,
        COMMUNITY_MISMATCH,

        TRACKER_NOT_ACTIVE,

        NO_CONNECTION,
        CONNECTION_TIMEOUT,
        INTERNAL;


        /**
         * Exact-match lookup. Any code not listed, including other HTTP statuses such as 500,
         * falls through to UNKNOWN_API_ERROR. It is private, so this mapping happens only inside
         * the constructors.
         */
        private static ApiErrorCode fromCode(int code) {
            switch (code) {
                case 50397184:                      // 0x3010000
                    return NOT_FOUND;
                case 33652737:                      // 0x2018001
                    return ALREADY_EXISTS;
                case 67207169:                      // 0x4018001
                    return TRACKER_NOT_ACTIVE;
                case 294913:                        // 0x048001
                    return UNABLE_TO_DISPLAY;
                case 67174656:                      // 0x4010100
                    return USER_INFO_REQUIRED;
                case 50561027:                      // 0x3038003
                    return STATION_NOT_FOUND;
                case 50528256:                      // 0x3030000
                    return ENTITY_NOT_FOUND;
                case 67207170:            // 0x4018002
                    return COMMUNITY_MISMATCH;

                case 67207172: // 0x4018004
                    return USER_INSOLVENT;

                case -1:
                    return INTERNAL;

                // HTTP status codes
                case 503:
                    return NO_CONNECTION;
                case 504:
                    return CONNECTION_TIMEOUT;
            }
            return UNKNOWN_API_ERROR;
        }
    }

    public ApiErrorCode getErrorCode() {
        return apiErrorCode;
    }

    final private ApiErrorCode apiErrorCode;
    final private int code;
    final private String message;
}
