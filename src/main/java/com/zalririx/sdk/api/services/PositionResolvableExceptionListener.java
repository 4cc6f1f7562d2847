package com.zalririx.sdk.api.services;

import com.google.android.gms.common.api.ResolvableApiException;

/**
 * Told when the location settings need a change that the user can make (the exception starts the
 * resolution dialog).
 */
public interface PositionResolvableExceptionListener {

  void onResolvableApiException(ResolvableApiException e);
}
