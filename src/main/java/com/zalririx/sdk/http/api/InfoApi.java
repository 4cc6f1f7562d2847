/*
 * A single asynchronous request whose InfoRest result arrives through the given non-null callback.
 */
package com.zalririx.sdk.http.api;

import androidx.annotation.NonNull;

import com.zalririx.sdk.internal.adapters.https.model.HttpCallback;
import com.zalririx.sdk.internal.adapters.json.InfoRest;

public interface InfoApi {

    void getInfo(@NonNull HttpCallback<InfoRest> infoRestHttpCallback);
}
