/*
 * Declares the Parcelable ticket value. Its eleven accessors are each bound to a JSON key and
 * cover the fare display name, class level, validity window, ticket data, passes, descriptive
 * texts, an additional-check flag and a language. Gson obtains the adapter through typeAdapter,
 * and of builds a minimal ticket from settings.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import android.os.Parcelable;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.PassInfo;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.zalririx.sdk.api.domains.user.TicketSettings;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@AutoValue
public abstract class Ticket implements Parcelable {

  @SerializedName("fareTypeDisplayName")
  public abstract String fareTypeDisplayName();

  @SerializedName("classLevel")
  public abstract ClassLevel classLevel();

  @SerializedName("validFrom")
  public abstract Instant validFrom();

  @SerializedName("validUntil")
  public abstract Instant validUntil();

  @SerializedName("ticketData")
  public abstract TicketData ticketData();

  @SerializedName("passes")
  public abstract List<PassInfo> passes();

  @SerializedName("validityDescription")
  public abstract String validityDescription();

  @SerializedName("validityDetails")
  public abstract String validityDetails();

  @SerializedName("description")
  public abstract String description();

  @SerializedName("requiresAdditionalCheck")
  public abstract Boolean requiresAdditionalCheck();

  @SerializedName("language")
  public abstract String language();

  /**
   * Only the class level comes from the settings; the other ten fields are set to null, so every
   * other accessor returns null on a ticket built this way. A null ticketSettings throws
   * NullPointerException at the classLevel call.
   */
  public static Ticket of(TicketSettings ticketSettings) {
    return new ParcelableTicket(
        null,
        ticketSettings.classLevel(),
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null);
  }

  public static TypeAdapter<Ticket> typeAdapter(Gson gson) {
    return new $AutoValue_Ticket.GsonTypeAdapter(gson);
  }
}
