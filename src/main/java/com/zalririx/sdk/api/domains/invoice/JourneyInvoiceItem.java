package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Money;
import com.zalririx.sdk.api.domains.user.TicketSettings;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

/** Represents an invoice item associated with a journey. */
@AutoValue
public abstract class JourneyInvoiceItem extends InvoiceItem {

  /**
   * Fixed to JOURNEY. Because type() is overridden, it is not an AutoValue property or constructor
   * argument.
   */
  @SerializedName("type")
  private final Type journeyType = Type.JOURNEY;

  /**
   * Properties are amount, journeyId, journeyPrice, start, end and ticketOptions. The JSON key
   * "ticketOptions" holds a TicketSettings value.
   */
  public static TypeAdapter<JourneyInvoiceItem> typeAdapter(Gson gson) {
    return new AutoValue_JourneyInvoiceItem.GsonTypeAdapter(gson);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SerializedName("type")
  public Type type() {
    return journeyType;
  }

  /**
   * Returns the id of the associated journey.
   */
  @SerializedName("journeyId")
  public abstract String journeyId();
  
  /**
   * Returns the journey's price.
   */
  @SerializedName("journeyPrice")
  public abstract Money journeyPrice();


  /**
   * Returns the {@link TemporalStation} representing the journey's start.
   */
  @SerializedName("start")
  public abstract TemporalStation start();

  /**
   * Returns the {@link TemporalStation} representing the journey's end.
   */
  @SerializedName("end")
  public abstract TemporalStation end();

  /**
   * Returns details related to ticket generation.
   */
  @SerializedName("ticketOptions")
  public abstract TicketSettings ticketOptions();
}
