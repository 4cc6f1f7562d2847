/*
 * Receives provider status changes in addition to the resolvable-exception callbacks it inherits.
 */
package com.zalririx.sdk.location.position;

import com.zalririx.sdk.api.services.PositionResolvableExceptionListener;
import com.zalririx.sdk.internal.domains.PositionProviderStatus;

public interface PositionStatusListener extends PositionResolvableExceptionListener {
    void onStatus(PositionProviderStatus status);
}
