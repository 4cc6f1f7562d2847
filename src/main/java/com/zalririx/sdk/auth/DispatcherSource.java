package com.zalririx.sdk.auth;

import kotlinx.coroutines.s0;
import kotlinx.coroutines.z;

/**
 * Source of coroutine dispatchers for I/O and main work; DefaultImpls holds the shared default
 * implementations.
 */
public interface DispatcherSource {
    z getIoDispatcher();

    z getMainDispatcher();

    final class DefaultImpls {
        public static z getIoDispatcher(DispatcherSource dispatcherSource) {
            return s0.a();
        }

        public static z getMainDispatcher(DispatcherSource dispatcherSource) {
            return s0.b();
        }
    }
}
