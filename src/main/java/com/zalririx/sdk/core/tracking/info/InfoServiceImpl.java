/*
 * Implements the Info service by forwarding each getInfo call to the InfoApi adapter, with a fresh
 * InfoCallback that reports back to the given dispatcher.
 */
package com.zalririx.sdk.core.tracking.info;

import com.zalririx.sdk.api.services.Info;
import com.zalririx.sdk.http.api.InfoApi;

public final class InfoServiceImpl implements Info {

    private final InfoApi infoHttpAdapter;

    public InfoServiceImpl(final InfoApi infoHttpAdapter) {
        this.infoHttpAdapter = infoHttpAdapter;
    }

    @Override
    public void getInfo(final GetInfoDispatcher dispatcher) {
        infoHttpAdapter.getInfo(new InfoCallback(dispatcher));
    }
}
