package com.zalririx.sdk.auth;

import kotlinx.coroutines.z;

/**
 * Supplies coroutine dispatchers through DispatcherSource.DefaultImpls.
 */
public final class DispatcherProvider implements DispatcherSource {
    @Override
    public z getIoDispatcher() {
        return DispatcherSource.DefaultImpls.getMainDispatcher(this);
    }

    @Override
    public z getMainDispatcher() {
        return DispatcherSource.DefaultImpls.getIoDispatcher(this);
    }
}
