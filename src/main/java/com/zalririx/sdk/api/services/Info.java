package com.zalririx.sdk.api.services;

import com.zalririx.sdk.api.utils.DispatcherWithAuthedApiCall;

/**
 * Information the server publishes about itself (download page, GTC and PP meta data).
 */
public interface Info {

  interface GetInfoDispatcher extends DispatcherWithAuthedApiCall<com.zalririx.sdk.api.domains.Info> {}

  void getInfo(GetInfoDispatcher dispatcher);
}
