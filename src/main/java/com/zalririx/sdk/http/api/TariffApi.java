/*
 * Asynchronous tariff lookups through callbacks: a page of one community's tariffs, a page of all
 * tariffs, or one tariff by TariffId.
 */
package com.zalririx.sdk.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalririx.sdk.api.domains.Page;
import com.zalririx.sdk.api.domains.Tariff;
import com.zalririx.sdk.api.domains.TariffId;
import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback;
import com.zalririx.sdk.internal.adapters.https.model.PagedHttpCallback;

public interface TariffApi {

    /**
     * Both the CommunityId and the Page are required, while the callback carries no annotation.
     */
    void getCommunityTariffs(@NonNull CommunityId communityId, @NonNull Page page,  PagedHttpCallback<Tariff> httpCallback);

    void getTariffs(@NonNull Page page,  PagedHttpCallback<Tariff> httpCallback);

    void getTariff(@NonNull TariffId tariffId,  HttpCallback<Tariff> httpCallback);

}
