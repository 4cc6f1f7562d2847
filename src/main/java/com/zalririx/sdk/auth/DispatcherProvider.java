/*
 * Supplies the default coroutine dispatchers by delegating both getters to
 * DispatcherSource.DefaultImpls, giving the IO dispatcher and the main dispatcher.
 */
package com.zalririx.sdk.auth;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DispatcherProvider implements DispatcherSource {
    @Override
    public CoroutineDispatcher getIoDispatcher() {
        return DispatcherSource.DefaultImpls.getIoDispatcher(this);
    }

    @Override
    public CoroutineDispatcher getMainDispatcher() {
        return DispatcherSource.DefaultImpls.getMainDispatcher(this);
    }
}
