/*
 * Implements TransitDataProvider over the community and tariff HTTP APIs, turning each
 * asynchronous callback into calls on the caller's dispatcher. Single-item lookups report a
 * missing resource through onNotFound. Paged lookups pass one page through unchanged, while
 * getAllCommunities walks every page before it answers. Each failure is first offered to
 * ApiErrorHandler.handleError. Only when that returns false does the method report a not-found
 * case or wrap the message and throwable in an Exception for onUnknownError.
 */
package com.zalririx.sdk.transit;

import com.zalririx.sdk.auth.ApiErrorHandler;
import com.zalririx.sdk.api.domains.Community;
import com.zalririx.sdk.api.domains.Page;
import com.zalririx.sdk.api.domains.PagedContainer;
import com.zalririx.sdk.api.domains.Tariff;
import com.zalririx.sdk.api.domains.TariffId;
import com.zalririx.sdk.api.services.TransitDataProvider;
import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.zalririx.sdk.http.api.CommunityApi;
import com.zalririx.sdk.http.api.TariffApi;
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseInternal;
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback;
import com.zalririx.sdk.internal.adapters.https.model.PagedHttpCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class HttpTransitDataProvider implements TransitDataProvider {

  private final TariffApi tariffApi;
  private final CommunityApi communityApi;

  public HttpTransitDataProvider(TariffApi tariffApi, CommunityApi communityApi) {
    this.tariffApi = tariffApi;
    this.communityApi = communityApi;
  }

  /**
   * Fetches one page and recurses from inside the success callback, appending each page's items to
   * the same shared list, so pages are requested strictly one after another. Example: pages of 20,
   * 20 and 5 items whose next pages are 2, 3 and null end in one onResult with 45 communities. A
   * failure on any page stops the chain and reports the error, and the items gathered so far are
   * not delivered.
   */
  void loadCommunitiesPage(
      Page pageOfCommunities,
      List<Community> listOfCommunities,
      GetCommunitiesDispatcher dispatcher) {
    // A one-element array, so the anonymous callback can record the next page it reads from the
    // response.
    final Page next[] = {pageOfCommunities};
    communityApi.getCommunities(
        pageOfCommunities,
        new PagedHttpCallback<Community>() {
          @Override
          public void onSuccess(PagedContainer<Community> communityPagedContainer) {
            next[0] = communityPagedContainer.getNextPage();
            listOfCommunities.addAll(communityPagedContainer.getItems());
            // A null next page marks the last page and is the only way the recursion ends on
            // success.
            if (next[0] == null) {
              dispatcher.onResult(listOfCommunities);
            } else {
              loadCommunitiesPage(next[0], listOfCommunities, dispatcher);
            }
          }

          @Override
          public void onFailure(ErrorResponseInternal errorResponse) {
            if (!ApiErrorHandler.handleError(errorResponse, dispatcher)) {
              dispatcher.onUnknownError(new Exception(errorResponse.getMessage(), errorResponse.getThrowable()));
            }
          }
        });
  }

  @Override
  public void getAllCommunities(GetCommunitiesDispatcher dispatcher) {
    // Starts with a null page and a fresh list, so each call collects its communities separately
    // from any other call.
    loadCommunitiesPage(null, new ArrayList<>(), dispatcher);
  }

  @Override
  public void getCommunity(CommunityId communityId, GetCommunityDispatcher dispatcher) {
    communityApi.getCommunity(
        communityId,
        new HttpCallback<Community>() {
          @Override
          public void onSuccess(Call<Community> call, Community community) {
            dispatcher.onResult(community);
          }

          @Override
          public void onFailure(ErrorResponseInternal errorResponse) {
            if (!ApiErrorHandler.handleError(errorResponse, dispatcher)) {
              // NOT_FOUND_ERROR is checked only after handleError declines, so the shared handler
              // takes precedence over the not-found path.
              if (errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR) {
                dispatcher.onNotFound();
              } else {
                dispatcher.onUnknownError(new Exception(errorResponse.getMessage(), errorResponse.getThrowable()));
              }
            }
          }
        });
  }

  @Override
  public void getCommunityTariffs(CommunityId id, Page page, GetTariffsDispatcher dispatcher) {
    tariffApi.getCommunityTariffs(
        id,
        page,
        new PagedHttpCallback<Tariff>() {
          @Override
          public void onFailure(ErrorResponseInternal errorResponse) {
            if (!ApiErrorHandler.handleError(errorResponse, dispatcher)) {
              dispatcher.onUnknownError(new Exception(errorResponse.getMessage(), errorResponse.getThrowable()));
            }
          }

          @Override
          public void onSuccess(PagedContainer<Tariff> tariffs) {
            // Only this one page is delivered; unlike getAllCommunities, nothing here follows the
            // next page.
            dispatcher.onResult(tariffs);
          }
        });
  }

  @Override
  public void getTariff(TariffId tariffId, GetTariffDispatcher dispatcher) {
    tariffApi.getTariff(
        tariffId,
        new HttpCallback<Tariff>() {
          @Override
          public void onSuccess(Call<Tariff> call, Tariff tariff) {
            dispatcher.onResult(tariff);
          }

          @Override
          public void onFailure(ErrorResponseInternal errorResponse) {
            if (!ApiErrorHandler.handleError(errorResponse, dispatcher)) {
              // Same precedence as getCommunity: the shared handler first, then not-found, then
              // the unknown-error fallback.
              if (errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR) {
                dispatcher.onNotFound();
              } else {
                dispatcher.onUnknownError(new Exception(errorResponse.getMessage(), errorResponse.getThrowable()));
              }
            }
          }
        });
  }

  @Override
  public void getTariffs(Page page, GetTariffsDispatcher dispatcher) {
    tariffApi.getTariffs(
        page,
        new PagedHttpCallback<Tariff>() {
          @Override
          public void onFailure(ErrorResponseInternal errorResponse) {
            if (!ApiErrorHandler.handleError(errorResponse, dispatcher)) {
              dispatcher.onUnknownError(new Exception(errorResponse.getMessage(), errorResponse.getThrowable()));
            }
          }

          @Override
          public void onSuccess(PagedContainer<Tariff> tariffs) {
            dispatcher.onResult(tariffs);
          }
        });
  }
}
