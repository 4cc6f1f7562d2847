/*
 * Adapts an HTTP callback to an Info.GetInfoDispatcher: a successful InfoRest body is converted by
 * InfoMapper and passed to onResult, while a failure goes to ApiErrorHandler first and reaches
 * onUnknownError only when that handler returns false.
 */
package com.zalririx.sdk.core.tracking.info;

import com.zalririx.sdk.api.services.Info;
import com.zalririx.sdk.auth.ApiErrorHandler;
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseInternal;
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback;
import com.zalririx.sdk.internal.adapters.json.InfoRest;

import retrofit2.Call;

public final class InfoCallback extends HttpCallback<InfoRest> {

    final Info.GetInfoDispatcher dispatcher;

    /**
     * Package-private, and InfoServiceImpl creates a new instance for each getInfo call, so every
     * callback serves exactly one dispatcher.
     */
    InfoCallback(final Info.GetInfoDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onSuccess(Call<InfoRest> call, InfoRest response) {
        dispatcher.onResult(InfoMapper.Companion.toInfo(response));
    }

    @Override
    public void onFailure(final ErrorResponseInternal errorResponse) {
        // A failure that ApiErrorHandler does not hand to this dispatcher is reported as unknown.
        if (!ApiErrorHandler.handleError(errorResponse, dispatcher)) {
            dispatcher.onUnknownError(new Exception(errorResponse.getMessage(), errorResponse.getThrowable()));
        }
    }
}
