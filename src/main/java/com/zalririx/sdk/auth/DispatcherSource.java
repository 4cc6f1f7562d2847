/*
 * Abstraction over where coroutines run, so callers can swap dispatchers; DefaultImpls holds the
 * standard choices.
 */
package com.zalririx.sdk.auth;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public interface DispatcherSource {
    CoroutineDispatcher getIoDispatcher();

    CoroutineDispatcher getMainDispatcher();

    final class DefaultImpls {
        /**
         * Returns the shared Dispatchers.IO pool meant for blocking work.
         */
        public static CoroutineDispatcher getIoDispatcher(DispatcherSource dispatcherSource) {
            return Dispatchers.getIO();
        }

        public static CoroutineDispatcher getMainDispatcher(DispatcherSource dispatcherSource) {
            // Dispatchers.Main needs a main-thread dispatcher present at run time.
            return Dispatchers.getMain();
        }
    }
}
