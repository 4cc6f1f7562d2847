/*
 * Fetches an FtqLabExperiment, either the current one or one looked up by code.
 */
package com.zalririx.sdk.api.services.lab;

import com.zalririx.sdk.api.domains.lab.FtqLabExperiment;
import com.zalririx.sdk.api.utils.Dispatcher;
import com.zalririx.sdk.api.utils.DispatcherWithAuthedApiCall;

/**
 * Experiments ("labs") the user takes part in.
 */
public interface ZalririxLab {

  /**
   * Adds onNotFound to the authed call outcomes, so both lookups can report a missing experiment.
   */
  interface GetFtqLabExperimentDispatcher
      extends DispatcherWithAuthedApiCall<FtqLabExperiment>, Dispatcher.NotFound {}

  void getCurrentFtqLabExperiment(GetFtqLabExperimentDispatcher dispatcher);

  void getFtqLabExperimentByCode(String experimentCode, GetFtqLabExperimentDispatcher dispatcher);
}
