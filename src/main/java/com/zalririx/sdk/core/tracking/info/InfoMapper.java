/*
 * Maps the JSON-layer InfoRest onto the domain Info by passing its download-page URL and two meta
 * URLs to Info.Companion.ofInternal.
 */
package com.zalririx.sdk.core.tracking.info;

import com.zalririx.sdk.api.domains.Info;
import com.zalririx.sdk.internal.adapters.json.InfoRest;

public final class InfoMapper {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        /**
         * Private, so the static Companion field holds the only instance.
         */
        private Companion() {
        }

        public final Info toInfo(final InfoRest infoRest) {
            return Info.Companion.ofInternal(infoRest.getDownloadPageUrl(), infoRest.getGtcMetaUrl(), infoRest.getPpMetaUrl());
        }
    }
}
