package com.zalririx.sdk.api.services;

import com.zalririx.sdk.api.domains.Community;
import com.zalririx.sdk.api.domains.Page;
import com.zalririx.sdk.api.domains.PagedContainer;
import com.zalririx.sdk.api.domains.Tariff;
import com.zalririx.sdk.api.domains.TariffId;
import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.zalririx.sdk.api.utils.Dispatcher;
import com.zalririx.sdk.api.utils.DispatcherWithAuthedApiCall;

import java.util.List;

/**
 * Read-only lookups of communities and tariffs. Every method returns void and reports its outcome
 * only through the dispatcher passed in.
 */
public interface TransitDataProvider {

  /**
   * The full community list arrives in one callback, without paging. The NotFound callbacks are
   * still part of this dispatcher's contract.
   */
  interface GetCommunitiesDispatcher
      extends DispatcherWithAuthedApiCall<List<Community>>, Dispatcher.NotFound {}

  /**
   * This method gives a list of all the communities.
   *
   * <p>Reachable errors: unauthorized
   *
   * @param dispatcher defines how to manage the reture types.
   */
  void getAllCommunities(GetCommunitiesDispatcher dispatcher);

  /**
   * Single-community lookup; an unknown id is expected to reach the NotFound callbacks.
   */
  interface GetCommunityDispatcher extends DispatcherWithAuthedApiCall<Community>, Dispatcher.NotFound {}

  /**
   * This method gives the community with the given id.
   *
   * <p>Reachable errors: unauthorized, not found
   *
   * @param communityId the community id
   * @param dispatcher defines how to manage the reture types.
   */
  void getCommunity(CommunityId communityId, GetCommunityDispatcher dispatcher);

  interface GetTariffDispatcher extends DispatcherWithAuthedApiCall<Tariff>, Dispatcher.NotFound {}

  /**
   * This method gives the tariff with the given id.
   *
   * <p>Reachable errors: unauthorized, not found
   *
   * @param tariffId the Tariff id
   * @param dispatcher defines how to manage the reture types.
   */
  void getTariff(TariffId tariffId, GetTariffDispatcher dispatcher);

  /**
   * Shared by getTariffs and getCommunityTariffs, so one handler serves both. Unlike
   * GetTariffDispatcher it does not list Dispatcher.NotFound.
   */
  interface GetTariffsDispatcher extends DispatcherWithAuthedApiCall<PagedContainer<Tariff>> {}

  /**
   * This method gives the list of tariffs available to the user.
   *
   * <p>Reachable errors: unathorized
   *
   * @param pagingConfig defines how the returned list has to be paged
   * @param dispatcher defines how to manage the reture types.
   */
  void getTariffs(Page pagingConfig, GetTariffsDispatcher dispatcher);

  /**
   * This method gives the list of tariffs available to the user in a given community.
   *
   * <p>Reachable errors: unathorized
   *
   * @param pagingConfig defines how the returned list has to be paged
   * @param communityId the community for which to get the tariffs
   * @param dispatcher defines how to manage the reture types.
   */
  void getCommunityTariffs(
      CommunityId communityId, Page pagingConfig, GetTariffsDispatcher dispatcher);
}
