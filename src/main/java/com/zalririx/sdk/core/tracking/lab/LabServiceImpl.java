/*
 * Serves lab experiment lookups by asking the ExperimentApi adapter either for the current
 * experiment or for one by code, and routes each asynchronous result to the caller's dispatcher.
 * Both methods install identical anonymous HttpCallbacks: a success body goes straight to
 * onResult, and a failure is offered to ApiErrorHandler first. If that handler does not take the
 * failure, the error code decides between onNotFound and onUnknownError.
 */
package com.zalririx.sdk.core.tracking.lab;

import com.zalririx.sdk.api.domains.lab.FtqLabExperiment;
import com.zalririx.sdk.api.services.lab.ZalririxLab;
import com.zalririx.sdk.auth.ApiErrorHandler;
import com.zalririx.sdk.http.api.ExperimentApi;
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseInternal;
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback;

import retrofit2.Call;

public class LabServiceImpl implements ZalririxLab {

    // error code reported to the dispatcher as "not found"
    private static final int NOT_FOUND_ERROR_CODE = 50462720;

    private final ExperimentApi labHttpAdapter;

    public LabServiceImpl(final ExperimentApi labHttpAdapter) {
        this.labHttpAdapter = labHttpAdapter;
    }

    @Override
    public void getCurrentFtqLabExperiment(GetFtqLabExperimentDispatcher dispatcher) {

        labHttpAdapter.getExperiments(new HttpCallback<FtqLabExperiment>() {
            @Override
            public void onSuccess(Call<FtqLabExperiment> call, FtqLabExperiment response) {
                dispatcher.onResult(response);
            }

            @Override
            public void onFailure(ErrorResponseInternal errorResponse) {
                if (!ApiErrorHandler.handleError(errorResponse, dispatcher)) {
                    // The code is checked only after ApiErrorHandler declines the error, so a code
                    // that handler consumes never reaches onNotFound; any other unhandled code
                    // becomes onUnknownError, carrying the message and throwable.
                    if (errorResponse.getCode() == NOT_FOUND_ERROR_CODE)
                        dispatcher.onNotFound();
                    else
                        dispatcher.onUnknownError(
                                new Exception(errorResponse.getMessage(),
                                        errorResponse.getThrowable()));
                }
            }
        });
    }

    @Override
    public void getFtqLabExperimentByCode(String experimentCode, GetFtqLabExperimentDispatcher dispatcher) {
        // Uses the same failure routing as getCurrentFtqLabExperiment; experimentCode is passed to
        // the adapter as given, with no checks here.
        labHttpAdapter.getExperiment(experimentCode, new HttpCallback<FtqLabExperiment>() {
            @Override
            public void onSuccess(Call<FtqLabExperiment> call, FtqLabExperiment response) {
                dispatcher.onResult(response);
            }

            @Override
            public void onFailure(ErrorResponseInternal errorResponse) {
                if (!ApiErrorHandler.handleError(errorResponse, dispatcher)) {
                    if (errorResponse.getCode() == NOT_FOUND_ERROR_CODE)
                        dispatcher.onNotFound();
                    else
                        dispatcher.onUnknownError(
                                new Exception(errorResponse.getMessage(),
                                        errorResponse.getThrowable()));
                }
            }
        });
    }
}
