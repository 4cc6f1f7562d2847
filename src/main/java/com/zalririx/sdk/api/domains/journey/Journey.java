package com.zalririx.sdk.api.domains.journey;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.Money;
import com.zalririx.sdk.api.domains.PassInfo;
import com.zalririx.sdk.api.domains.Station;
import com.zalririx.sdk.api.domains.Zone;
import com.zalririx.sdk.api.domains.user.TicketSettings;
import com.zalririx.sdk.internal.domains.ClientOptions;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A journey with its stations, times, zones and prices.
 */
@AutoValue
public abstract class Journey {

  /**
   * Creates a Gson type adapter for journeys.
   *
   * @param gson the gson
   * @return the type adapter
   */
  public static TypeAdapter<Journey> typeAdapter(Gson gson) {
    // The keys this adapter uses come from its own literals, including "ticketOptions" for
    // ticketSettings().
    return new AutoValue_Journey.GsonTypeAdapter(gson);
  }

  /**
   * The ID of the journey.
   *
   * @return the string
   */
  @SerializedName("id")
  public abstract String id();

  /**
   * The zones of the journey.
   *
   * @return the list
   */
  @SerializedName("zones")
  public abstract List<Zone> zones();

  /**
   * The community of the journey.
   */
  @SerializedName("community")
  public abstract JourneyCommunity community();

  /**
   * The price of the journey.
   *
   * @return the money
   */
  @SerializedName("price")
  public abstract Money price();

  /**
   * The raw price of the journey.
   *
   * @return the money
   */
  @SerializedName("rawPrice")
  public abstract Money rawPrice();

  /**
   * The currency of the journey price.
   *
   * @return the string
   */
  @SerializedName("currency")
  public abstract String currency();

  /**
   * The moment the journey started.
   *
   * @return the instant
   */
  @SerializedName("startedAt")
  public abstract Instant startedAt();

  /**
   * The moment the journey ended.
   *
   * @return the instant
   */
  @SerializedName("endedAt")
  public abstract Instant endedAt();

  /**
   * The station where the journey started.
   *
   * @return the station
   */
  @SerializedName("startStation")
  public abstract Station startStation();

  /**
   * The station where the journey ended.
   *
   * @return the station
   */
  @SerializedName("endStation")
  public abstract Station endStation();

  /**
   * The ticket settings for the journey.
   *
   * @return the ticket settings
   */
  @SerializedName("ticketOptions")
  public abstract TicketSettings ticketSettings();

  /**
   * The passes of the journey.
   *
   * @return the list
   */
  @SerializedName("passes")
  public abstract List<PassInfo> passes();

  /**
   * User feedback on the journey.
   *
   * @return the user feedback
   */
  @SerializedName("userFeedback")
  public abstract UserFeedback userFeedback();

  /**
   * The route segments of the journey.
   *
   * @return the list
   */
  @SerializedName("segments")
  public abstract List<RouteSegment> segments();

  /**
   * The client options of the journey.
   *
   * @return the set
   */
  @SerializedName("clientOptions")
  public abstract Set<ClientOptions> clientOptions();

  /**
   * The ID of the support partner.
   *
   * @return the support partner id
   */
  @SerializedName("supportPartnerId")
  public abstract String supportPartnerId();

  /**
   * The price infos, each holding its sold tickets.
   *
   * @return the list
   */
  @SerializedName("priceInfos")
  abstract List<PriceInfo> priceInfos();


  /**
   * The sold tickets of all price infos in one list.
   *
   * @return the list
   */
  @Deprecated
  public List<SoldTicket> soldTickets() {
    // Builds a new list on every call, so changes to the result never reach the journey.
    List<SoldTicket> soldTickets = new ArrayList<>();
    // With no price infos, the result is an empty list rather than null.
    if (priceInfos() != null) {
      for (PriceInfo priceInfo : priceInfos()) {
        // Tickets keep the order of the price infos and, within each one, the order that
        // getSoldTickets returns.
        soldTickets.addAll(priceInfo.getSoldTickets());
      }
    }
    return soldTickets;
  }

}
