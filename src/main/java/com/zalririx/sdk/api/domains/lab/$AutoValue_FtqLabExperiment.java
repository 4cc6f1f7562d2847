/*
 * Converts FtqLabExperiment values to and from six-member JSON objects through the nested Gson
 * TypeAdapter, and passes all six values up to FtqLabExperimentBase, which holds them. The adapter
 * fetches one delegate adapter per member from the given Gson when it is constructed, so each
 * member is written and read by whatever adapter that Gson has for String, Instant or
 * SupportBackOffice. Reading collects members into locals in any order and builds a
 * FtqLabExperimentImpl only after the closing brace, so the null checks in FtqLabExperimentBase
 * decide whether an incomplete object is accepted.
 */
package com.zalririx.sdk.api.domains.lab;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_FtqLabExperiment extends FtqLabExperimentBase {

  $AutoValue_FtqLabExperiment(
      String id,
      String appDomain,
      Instant startsAt,
      Instant endsAt,
      String informationUrl,
      SupportBackOffice supportBackOffice) {
    super(id, appDomain, startsAt, endsAt, informationUrl, supportBackOffice);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<FtqLabExperiment> {
    private final TypeAdapter<String> idAdapter;
    private final TypeAdapter<String> appDomainAdapter;
    private final TypeAdapter<Instant> startsAtAdapter;
    private final TypeAdapter<Instant> endsAtAdapter;
    private final TypeAdapter<String> informationUrlAdapter;
    private final TypeAdapter<SupportBackOffice> supportBackOfficeAdapter;

    /**
     * Delegates are looked up once here rather than on every read or write.
     */
    public GsonTypeAdapter(Gson gson) {
      this.idAdapter = gson.getAdapter(String.class);
      this.appDomainAdapter = gson.getAdapter(String.class);
      this.startsAtAdapter = gson.getAdapter(Instant.class);
      this.endsAtAdapter = gson.getAdapter(Instant.class);
      this.informationUrlAdapter = gson.getAdapter(String.class);
      this.supportBackOfficeAdapter = gson.getAdapter(SupportBackOffice.class);
    }

    @Override
    public void write(JsonWriter writer, FtqLabExperiment instance) throws IOException {
      // A null experiment is written as JSON null, and read maps JSON null back to a null result.
      if (instance == null) {
        writer.nullValue();
        return;
      }
      // All six names are always written in this fixed order; how a null value under a name is
      // emitted is left to the delegate adapter and the writer.
      writer.beginObject();
      writer.name("id");
      idAdapter.write(writer, instance.id());
      writer.name("appDomain");
      appDomainAdapter.write(writer, instance.appDomain());
      writer.name("startsAt");
      startsAtAdapter.write(writer, instance.startsAt());
      writer.name("endsAt");
      endsAtAdapter.write(writer, instance.endsAt());
      writer.name("informationUrl");
      informationUrlAdapter.write(writer, instance.informationUrl());
      writer.name("supportBackOffice");
      supportBackOfficeAdapter.write(writer, instance.supportBackOffice());
      writer.endObject();
    }

    @Override
    public FtqLabExperiment read(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }
      reader.beginObject();
      String id = null;
      String appDomain = null;
      Instant startsAt = null;
      Instant endsAt = null;
      String informationUrl = null;
      SupportBackOffice supportBackOffice = null;
      while (reader.hasNext()) {
        String _name = reader.nextName();
        // A member whose value is JSON null is consumed and skipped, so its local stays null
        // exactly as if the member were absent.
        if (reader.peek() == JsonToken.NULL) {
          reader.nextNull();
          continue;
        }
        // If a name appears twice, the later value overwrites the earlier one.
        switch (_name) {
          case "id":
          {
            id = idAdapter.read(reader);
            break;
          }
          case "appDomain":
          {
            appDomain = appDomainAdapter.read(reader);
            break;
          }
          case "startsAt":
          {
            startsAt = startsAtAdapter.read(reader);
            break;
          }
          case "endsAt":
          {
            endsAt = endsAtAdapter.read(reader);
            break;
          }
          case "informationUrl":
          {
            informationUrl = informationUrlAdapter.read(reader);
            break;
          }
          case "supportBackOffice":
          {
            supportBackOffice = supportBackOfficeAdapter.read(reader);
            break;
          }
          default:
          {
            // Unknown names have their whole value skipped, nested objects included, so extra
            // members do not break parsing.
            reader.skipValue();
            break;
          }
        }
      }
      reader.endObject();
      // A missing or null id or appDomain makes the FtqLabExperimentBase constructor throw
      // NullPointerException here, while the other four values may stay null.
      return new FtqLabExperimentImpl(
          id,
          appDomain,
          startsAt,
          endsAt,
          informationUrl,
          supportBackOffice);
    }
  }
}
