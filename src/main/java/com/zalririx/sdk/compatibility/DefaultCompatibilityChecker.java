/*
 * Caches the client's compatibility status, fetched from the info endpoint, and passes it to the
 * listener. checkCompatibility asks the server only while the cached value is UNKNOWN or ERROR;
 * otherwise it reports the cached value at once. The two callbacks and upgradeIfOld all write the
 * same field, so getCompatibility returns whichever of them wrote last.
 */
package com.zalririx.sdk.compatibility;

import com.zalririx.sdk.http.api.InfoApi;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseInternal;
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback;
import com.zalririx.sdk.internal.adapters.json.CompatibilityRest;
import com.zalririx.sdk.internal.adapters.json.InfoRest;
import com.zalririx.sdk.internal.domains.Log;

import retrofit2.Call;

public class DefaultCompatibilityChecker implements CompatibilityChecker {
    /**
     * Starts at UNKNOWN so the first checkCompatibility call goes to the server; ERROR also
     * triggers a new request on the next call, while any other cached value is kept.
     */
    CompatibilityRest compatibility = CompatibilityRest.UNKNOWN;
    /**
     * Null until setListener is called; every notification point checks for null, so results that
     * arrive with no listener are only cached.
     */
    CompatibilityListener listener;
    private final InfoApi api;
    private final LogWriter logger;

    public DefaultCompatibilityChecker(InfoApi api, LogWriter logger) {
        this.api = api;
        this.logger = logger;
    }

    public CompatibilityRest getCompatibility() {
        return compatibility;
    }

    public void checkCompatibility() {
        // Only ask the server when no valid result is cached yet
        if (compatibility.equals(CompatibilityRest.UNKNOWN) || compatibility.equals(CompatibilityRest.ERROR)) {
            api.getInfo(new HttpCallback<InfoRest>() {
                @Override
                public void onSuccess(Call<InfoRest> call, InfoRest result) {
                    // A response without clientCompatibility is handled like a failed call: ERROR
                    // is stored, so the next checkCompatibility asks the server again.
                    if (result.getClientCompatibility() != null) {
                        compatibility = result.getClientCompatibility();
                    } else {
                        logger.log(Log.create(Log.Level.error, "CompatibilityChecker", "clientCompatibility was not found in info response"));
                        compatibility = CompatibilityRest.ERROR;
                    }
                    // The listener is read when the callback runs, so a listener set after the
                    // request started still gets the result.
                    if (listener != null) {
                        listener.onCompatibility(compatibility);
                    }
                }

                @Override
                public void onFailure(ErrorResponseInternal error) {
                    compatibility = CompatibilityRest.ERROR;
                    logger.log(Log.create(Log.Level.error, "CompatibilityChecker", "getCompatibilityAsync() onFailure: " + error.getMessage(), error.getThrowable()));
                    if (listener != null) {
                        listener.onCompatibility(compatibility);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onCompatibility(compatibility);
            }
        }
    }

    /**
     * Promotes OLD to LATEST locally without asking the server; UNKNOWN and ERROR are left as they
     * are, so a later check still queries.
     */
    public void upgradeIfOld() {
        if (CompatibilityRest.OLD.equals(compatibility)) {
            compatibility = CompatibilityRest.LATEST;
        }
    }

    @Override
    public void setListener(CompatibilityListener listener) {
        this.listener = listener;
    }
}
