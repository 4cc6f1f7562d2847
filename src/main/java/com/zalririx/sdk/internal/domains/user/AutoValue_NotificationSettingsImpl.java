/*
 * Reads and writes notification settings as a JSON object with four boolean keys, through a Gson
 * TypeAdapter nested in a small value class. The outer class only forwards the four flags to its
 * superclass constructor. The nested adapter is the object that read() returns, so it needs the
 * constructor to be reachable from the same package. An instance of the adapter is built once per
 * Gson and then used for every read and write.
 */
package com.zalririx.sdk.internal.domains.user;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_NotificationSettingsImpl extends NotificationSettingsValue {

  AutoValue_NotificationSettingsImpl(
      boolean zalririxBonusIncentive,
      boolean zalririxBonusReward,
      boolean receiptEmail,
      boolean newsletterEmail) {
    super(zalririxBonusIncentive, zalririxBonusReward, receiptEmail, newsletterEmail);
  }

  /**
   * Holds one Boolean adapter per flag, each looked up from the Gson given to the constructor, so
   * repeated reads and writes reuse them.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<NotificationSettingsImpl> {
    private final TypeAdapter<Boolean> zalririxBonusIncentiveAdapter;
    private final TypeAdapter<Boolean> zalririxBonusRewardAdapter;
    private final TypeAdapter<Boolean> receiptEmailAdapter;
    private final TypeAdapter<Boolean> newsletterEmailAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.zalririxBonusIncentiveAdapter = gson.getAdapter(Boolean.class);
      this.zalririxBonusRewardAdapter = gson.getAdapter(Boolean.class);
      this.receiptEmailAdapter = gson.getAdapter(Boolean.class);
      this.newsletterEmailAdapter = gson.getAdapter(Boolean.class);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public NotificationSettingsImpl read(JsonReader jsonReader) throws IOException {
      // A top-level JSON null becomes a null result rather than an object with every flag false.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Any key that is missing keeps false. For example, {"receiptEmail":true,"extra":1} yields
      // receiptEmail true, the other three false, and "extra" skipped.
      boolean zalririxBonusIncentive = false;
      boolean zalririxBonusReward = false;
      boolean receiptEmail = false;
      boolean newsletterEmail = false;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A key whose value is null is consumed and ignored, so "newsletterEmail":null leaves that
        // flag false and never unboxes a null Boolean.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "zalririxBonusIncentive":
          {
            zalririxBonusIncentive = zalririxBonusIncentiveAdapter.read(jsonReader);
            break;
          }
          case "zalririxBonusReward":
          {
            zalririxBonusReward = zalririxBonusRewardAdapter.read(jsonReader);
            break;
          }
          case "receiptEmail":
          {
            receiptEmail = receiptEmailAdapter.read(jsonReader);
            break;
          }
          case "newsletterEmail":
          {
            newsletterEmail = newsletterEmailAdapter.read(jsonReader);
            break;
          }
          default:
          {
            // Unknown keys have their whole value skipped, including nested objects or arrays, so
            // the reader stays aligned for the next name.
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_NotificationSettingsImpl(zalririxBonusIncentive, zalririxBonusReward, receiptEmail, newsletterEmail);
    }

    @Override
    public void write(JsonWriter jsonWriter, NotificationSettingsImpl object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // All four keys are always written, in a fixed order, because primitive flags cannot be
      // absent.
      jsonWriter.beginObject();
      jsonWriter.name("zalririxBonusIncentive");
      zalririxBonusIncentiveAdapter.write(jsonWriter, object.zalririxBonusIncentive());
      jsonWriter.name("zalririxBonusReward");
      zalririxBonusRewardAdapter.write(jsonWriter, object.zalririxBonusReward());
      jsonWriter.name("receiptEmail");
      receiptEmailAdapter.write(jsonWriter, object.receiptEmail());
      jsonWriter.name("newsletterEmail");
      newsletterEmailAdapter.write(jsonWriter, object.newsletterEmail());
      jsonWriter.endObject();
    }
  }

}
