package com.zalririx.sdk.api.domains.journey;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.Money;
import com.zalririx.sdk.api.domains.PassInfo;
import com.zalririx.sdk.api.domains.Station;
import com.zalririx.sdk.api.domains.Zone;
import com.zalririx.sdk.api.domains.user.TicketSettings;
import com.zalririx.sdk.internal.domains.ClientOptions;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * Reads and writes Journey values as a JSON object with seventeen members, one per accessor, each
 * handed to the Gson adapter for its type. The GsonTypeAdapter constructor fetches every adapter
 * once. write emits the members in a fixed order. read accepts them in any order, collects each
 * into a local, and then passes all of them to this class's constructor, which forwards them
 * unchanged to BaseJourney.
 */
final class AutoValue_Journey extends BaseJourney {

  /**
   * Every value is passed positionally, so this parameter order must match BaseJourney's
   * constructor and the call at the end of read.
   */
  AutoValue_Journey(
      String id,
      List<Zone> zones,
      JourneyCommunity community,
      Money price,
      Money rawPrice,
      String currency,
      Instant startedAt,
      Instant endedAt,
      Station startStation,
      Station endStation,
      TicketSettings ticketSettings,
      List<PassInfo> passes,
      UserFeedback userFeedback,
      List<RouteSegment> segments,
      Set<ClientOptions> clientOptions,
      String supportPartnerId,
      List<PriceInfo> priceInfos) {
    super(
        id,
        zones,
        community,
        price,
        rawPrice,
        currency,
        startedAt,
        endedAt,
        startStation,
        endStation,
        ticketSettings,
        passes,
        userFeedback,
        segments,
        clientOptions,
        supportPartnerId,
        priceInfos);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<Journey> {
    /**
     * Each member gets its own field even where types repeat. id, currency and supportPartnerId
     * share String, price and rawPrice share Money, startedAt and endedAt share Instant, and the
     * two stations share Station; all are fetched from the same Gson.
     */
    private final TypeAdapter<String> idAdapter;
    private final TypeAdapter<List<Zone>> zonesAdapter;
    private final TypeAdapter<JourneyCommunity> communityAdapter;
    private final TypeAdapter<Money> priceAdapter;
    private final TypeAdapter<Money> rawPriceAdapter;
    private final TypeAdapter<String> currencyAdapter;
    private final TypeAdapter<Instant> startedAtAdapter;
    private final TypeAdapter<Instant> endedAtAdapter;
    private final TypeAdapter<Station> startStationAdapter;
    private final TypeAdapter<Station> endStationAdapter;
    private final TypeAdapter<TicketSettings> ticketSettingsAdapter;
    private final TypeAdapter<List<PassInfo>> passesAdapter;
    private final TypeAdapter<UserFeedback> userFeedbackAdapter;
    private final TypeAdapter<List<RouteSegment>> segmentsAdapter;
    private final TypeAdapter<Set<ClientOptions>> clientOptionsAdapter;
    private final TypeAdapter<String> supportPartnerIdAdapter;
    private final TypeAdapter<List<PriceInfo>> priceInfosAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.idAdapter = gson.getAdapter(String.class);
      // Lists and sets need a TypeToken built with getParameterized so Gson chooses the adapter
      // for the element type. getAdapter then returns a wildcard-typed adapter, hence the
      // unchecked cast to the exact parameterized type.
      this.zonesAdapter = (TypeAdapter<List<Zone>>) gson.getAdapter(TypeToken.getParameterized(List.class, Zone.class));
      this.communityAdapter = gson.getAdapter(JourneyCommunity.class);
      this.priceAdapter = gson.getAdapter(Money.class);
      this.rawPriceAdapter = gson.getAdapter(Money.class);
      this.currencyAdapter = gson.getAdapter(String.class);
      this.startedAtAdapter = gson.getAdapter(Instant.class);
      this.endedAtAdapter = gson.getAdapter(Instant.class);
      this.startStationAdapter = gson.getAdapter(Station.class);
      this.endStationAdapter = gson.getAdapter(Station.class);
      this.ticketSettingsAdapter = gson.getAdapter(TicketSettings.class);
      this.passesAdapter = (TypeAdapter<List<PassInfo>>) gson.getAdapter(TypeToken.getParameterized(List.class, PassInfo.class));
      this.userFeedbackAdapter = gson.getAdapter(UserFeedback.class);
      this.segmentsAdapter = (TypeAdapter<List<RouteSegment>>) gson.getAdapter(TypeToken.getParameterized(List.class, RouteSegment.class));
      this.clientOptionsAdapter = (TypeAdapter<Set<ClientOptions>>) gson.getAdapter(TypeToken.getParameterized(Set.class, ClientOptions.class));
      this.supportPartnerIdAdapter = gson.getAdapter(String.class);
      this.priceInfosAdapter = (TypeAdapter<List<PriceInfo>>) gson.getAdapter(TypeToken.getParameterized(List.class, PriceInfo.class));
    }

    @Override
    public void write(JsonWriter jsonWriter, Journey object) throws IOException {
      // A null journey is written as a JSON null, not as an empty object.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // The order of the name calls below is the member order in the output. A null member value
      // is handed to its adapter like any other value.
      jsonWriter.beginObject();
      jsonWriter.name("id");
      this.idAdapter.write(jsonWriter, object.id());
      jsonWriter.name("zones");
      this.zonesAdapter.write(jsonWriter, object.zones());
      jsonWriter.name("community");
      this.communityAdapter.write(jsonWriter, object.community());
      jsonWriter.name("price");
      this.priceAdapter.write(jsonWriter, object.price());
      jsonWriter.name("rawPrice");
      this.rawPriceAdapter.write(jsonWriter, object.rawPrice());
      jsonWriter.name("currency");
      this.currencyAdapter.write(jsonWriter, object.currency());
      jsonWriter.name("startedAt");
      this.startedAtAdapter.write(jsonWriter, object.startedAt());
      jsonWriter.name("endedAt");
      this.endedAtAdapter.write(jsonWriter, object.endedAt());
      jsonWriter.name("startStation");
      this.startStationAdapter.write(jsonWriter, object.startStation());
      jsonWriter.name("endStation");
      this.endStationAdapter.write(jsonWriter, object.endStation());
      // Ticket settings use the JSON key "ticketOptions", not the accessor name. Changing it here
      // without the matching case in read would stop a written journey from reading its settings
      // back.
      jsonWriter.name("ticketOptions");
      this.ticketSettingsAdapter.write(jsonWriter, object.ticketSettings());
      jsonWriter.name("passes");
      this.passesAdapter.write(jsonWriter, object.passes());
      jsonWriter.name("userFeedback");
      this.userFeedbackAdapter.write(jsonWriter, object.userFeedback());
      jsonWriter.name("segments");
      this.segmentsAdapter.write(jsonWriter, object.segments());
      jsonWriter.name("clientOptions");
      this.clientOptionsAdapter.write(jsonWriter, object.clientOptions());
      jsonWriter.name("supportPartnerId");
      this.supportPartnerIdAdapter.write(jsonWriter, object.supportPartnerId());
      // priceInfos() is package-private on Journey but is still written, so the sold tickets it
      // holds survive a write and read.
      jsonWriter.name("priceInfos");
      this.priceInfosAdapter.write(jsonWriter, object.priceInfos());
      jsonWriter.endObject();
    }

    @Override
    public Journey read(JsonReader jsonReader) throws IOException {
      // A JSON null at this position is consumed and yields a null journey.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Each local starts as null, which is what the constructor receives for any member absent
      // from the input.
      String id = null;
      List<Zone> zones = null;
      JourneyCommunity community = null;
      Money price = null;
      Money rawPrice = null;
      String currency = null;
      Instant startedAt = null;
      Instant endedAt = null;
      Station startStation = null;
      Station endStation = null;
      TicketSettings ticketSettings = null;
      List<PassInfo> passes = null;
      UserFeedback userFeedback = null;
      List<RouteSegment> segments = null;
      Set<ClientOptions> clientOptions = null;
      String supportPartnerId = null;
      List<PriceInfo> priceInfos = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A member whose value is JSON null is consumed and skipped, so its local stays null.
        // Without nextNull, the reader would still sit on the null token when nextName is called
        // again and would throw.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        // Keys may arrive in any order, and a repeated key overwrites the earlier value, so the
        // last one wins.
        switch (_name) {
          case "id": {
            id = this.idAdapter.read(jsonReader);
            break;
          }
          case "zones": {
            zones = this.zonesAdapter.read(jsonReader);
            break;
          }
          case "community": {
            community = this.communityAdapter.read(jsonReader);
            break;
          }
          case "price": {
            price = this.priceAdapter.read(jsonReader);
            break;
          }
          case "rawPrice": {
            rawPrice = this.rawPriceAdapter.read(jsonReader);
            break;
          }
          case "currency": {
            currency = this.currencyAdapter.read(jsonReader);
            break;
          }
          case "startedAt": {
            startedAt = this.startedAtAdapter.read(jsonReader);
            break;
          }
          case "endedAt": {
            endedAt = this.endedAtAdapter.read(jsonReader);
            break;
          }
          case "startStation": {
            startStation = this.startStationAdapter.read(jsonReader);
            break;
          }
          case "endStation": {
            endStation = this.endStationAdapter.read(jsonReader);
            break;
          }
          // Reads the "ticketOptions" key into ticketSettings, matching the name used by write.
          case "ticketOptions": {
            ticketSettings = this.ticketSettingsAdapter.read(jsonReader);
            break;
          }
          case "passes": {
            passes = this.passesAdapter.read(jsonReader);
            break;
          }
          case "userFeedback": {
            userFeedback = this.userFeedbackAdapter.read(jsonReader);
            break;
          }
          case "segments": {
            segments = this.segmentsAdapter.read(jsonReader);
            break;
          }
          case "clientOptions": {
            clientOptions = this.clientOptionsAdapter.read(jsonReader);
            break;
          }
          case "supportPartnerId": {
            supportPartnerId = this.supportPartnerIdAdapter.read(jsonReader);
            break;
          }
          case "priceInfos": {
            priceInfos = this.priceInfosAdapter.read(jsonReader);
            break;
          }
          default: {
            // An unknown key has its whole value skipped, including nested objects or arrays, so
            // extra fields do not break parsing.
            jsonReader.skipValue();
          }
        }
      }
      // endObject consumes the closing brace. It must follow the loop so that the reader is left
      // just after this object for the caller.
      jsonReader.endObject();
      // All seventeen values go to the constructor in parameter order. Whether null values are
      // accepted is decided by BaseJourney.
      return new AutoValue_Journey(
          id,
          zones,
          community,
          price,
          rawPrice,
          currency,
          startedAt,
          endedAt,
          startStation,
          endStation,
          ticketSettings,
          passes,
          userFeedback,
          segments,
          clientOptions,
          supportPartnerId,
          priceInfos);
    }
  }

}
