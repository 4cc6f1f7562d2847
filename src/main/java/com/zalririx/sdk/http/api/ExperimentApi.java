/*
 * Asynchronous experiment lookups, listing all experiments or fetching one by its String id, both
 * answered through an HttpCallback of FtqLabExperiment.
 */
package com.zalririx.sdk.http.api;

import com.zalririx.sdk.api.domains.lab.FtqLabExperiment;
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback;

public interface ExperimentApi {
    void getExperiments(HttpCallback<FtqLabExperiment> httpCallback);
    void getExperiment(String experimentId, HttpCallback<FtqLabExperiment> httpCallback);
}
