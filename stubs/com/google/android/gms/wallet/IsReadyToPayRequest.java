// Stand-in for Google Pay (Play services wallet, not available on these machines): a readiness request read from JSON.
package com.google.android.gms.wallet;

import org.json.JSONException;
import org.json.JSONObject;

public final class IsReadyToPayRequest {
    private final String json;

    private IsReadyToPayRequest(String json) {
        this.json = json;
    }

    /** Returns null for text that is not a JSON object. */
    public static IsReadyToPayRequest fromJson(String json) {
        try {
            new JSONObject(json);
            return new IsReadyToPayRequest(json);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
