/*
 * Holds a community's per-field settings: which personal data fields are required, optional or
 * unavailable, the daily-receipt, fare-type and class-level options, whether to show the class
 * level, and a campaign amount. JSON conversion goes through a hand-written Gson adapter instead
 * of a generated one, so the class-level flag can use ShowClassLevelAdapter and default to true.
 * read fills locals from whichever keys appear and builds a ParcelableCommunityConfig. write emits
 * all nine keys in a fixed order.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcelable;

import com.zalririx.sdk.internal.adapters.json.ShowClassLevelAdapter;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@AutoValue
public abstract class CommunityConfig implements Parcelable {

  @SerializedName("firstName")
  public abstract ConfigRequirement firstName();

  @SerializedName("lastName")
  public abstract ConfigRequirement lastName();

  @SerializedName("dateOfBirth")
  public abstract ConfigRequirement dateOfBirth();

  @SerializedName("financeEmail")
  public abstract ConfigRequirement financeEmail();

  @SerializedName("dailyReceipt")
  public abstract DailyReceiptConfigRequirement dailyReceipt();

  @SerializedName("fareType")
  public abstract FareTypeConfigRequirement fareType();

  @SerializedName("classLevel")
  public abstract ClassLevelConfigRequirement classLevel();

  /**
   * Primitive, so an instance always carries a value; the adapter below supplies true when JSON
   * gives none.
   */
  @SerializedName("showClassLevel")
  public abstract boolean showClassLevel();

  @SerializedName("mgmCampaignAmount")
  public abstract MgmCampaignAmount mgmCampaignAmount();

  /**
   * Returns a new hand-written adapter on each call; every field adapter it holds is resolved from
   * the given Gson once, in its constructor.
   */
  public static TypeAdapter<CommunityConfig> typeAdapter(Gson gson) {
    return new CommunityConfigAdapter(gson);
  }

  /**
   * Keys are matched by exact name in a switch; its string constants must stay equal to the
   * SerializedName values above, or a key will fall through to the default and be skipped.
   */
  public static class CommunityConfigAdapter extends TypeAdapter<CommunityConfig> {
    private final TypeAdapter<ConfigRequirement> firstNameAdapter;
    private final TypeAdapter<ConfigRequirement> lastNameAdapter;
    private final TypeAdapter<ConfigRequirement> dateOfBirthAdapter;
    private final TypeAdapter<ConfigRequirement> financeEmailAdapter;
    private final TypeAdapter<DailyReceiptConfigRequirement> dailyReceiptAdapter;
    private final TypeAdapter<FareTypeConfigRequirement> fareTypeAdapter;
    private final TypeAdapter<ClassLevelConfigRequirement> classLevelAdapter;
    private final TypeAdapter<Boolean> showClassLevelAdapter;
    private final TypeAdapter<MgmCampaignAmount> mgmCampaignAmountAdapter;

    CommunityConfigAdapter(Gson gson) {
      // All four personal-field adapters request the same enum type, so they convert the same
      // strings: required, optional and notAvailable.
      this.firstNameAdapter = gson.getAdapter(ConfigRequirement.class);
      this.lastNameAdapter = gson.getAdapter(ConfigRequirement.class);
      this.dateOfBirthAdapter = gson.getAdapter(ConfigRequirement.class);
      this.financeEmailAdapter = gson.getAdapter(ConfigRequirement.class);
      this.dailyReceiptAdapter = gson.getAdapter(DailyReceiptConfigRequirement.class);
      this.fareTypeAdapter = gson.getAdapter(FareTypeConfigRequirement.class);
      this.classLevelAdapter = gson.getAdapter(ClassLevelConfigRequirement.class);
      // Dedicated adapter instead of the default Boolean adapter from Gson.
      this.showClassLevelAdapter = new ShowClassLevelAdapter();
      // Resolved last, after the dedicated class-level adapter is created directly rather than
      // taken from Gson.
      this.mgmCampaignAmountAdapter = gson.getAdapter(MgmCampaignAmount.class);
    }

    @Override
    public CommunityConfig read(JsonReader reader) throws IOException {
      // A JSON null for the whole config returns null instead of a config full of defaults.
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }
      ConfigRequirement firstName = null;
      ConfigRequirement lastName = null;
      ConfigRequirement dateOfBirth = null;
      ConfigRequirement financeEmail = null;
      DailyReceiptConfigRequirement dailyReceipt = null;
      FareTypeConfigRequirement fareType = null;
      ClassLevelConfigRequirement classLevel = null;
      boolean showClassLevel = true; // default when absent or null
      MgmCampaignAmount mgmCampaignAmount = null;

      // Locals are set before the object is opened, so any key missing from the payload keeps its
      // start value: null for the references, true for the class-level flag.
      reader.beginObject();
      while (reader.hasNext()) {
        String name = reader.nextName();
        // A null value is consumed and skipped, so the local keeps its start value; for
        // showClassLevel that keeps true rather than unboxing a null.
        if (reader.peek() == JsonToken.NULL) {
          reader.nextNull();
          continue;
        }
        // Case labels must match the JSON key names exactly; the case order does not matter
        // because each one sets only its own local.
        switch (name) {
          case "firstName":
            firstName = firstNameAdapter.read(reader);
            break;
          case "lastName":
            lastName = lastNameAdapter.read(reader);
            break;
          case "dateOfBirth":
            dateOfBirth = dateOfBirthAdapter.read(reader);
            break;
          case "financeEmail":
            financeEmail = financeEmailAdapter.read(reader);
            break;
          case "dailyReceipt":
            dailyReceipt = dailyReceiptAdapter.read(reader);
            break;
          case "fareType":
            fareType = fareTypeAdapter.read(reader);
            break;
          case "classLevel":
            classLevel = classLevelAdapter.read(reader);
            break;
          case "showClassLevel":
            // Only a non-null JSON value reaches this adapter, because nulls are skipped above;
            // its Boolean result is unboxed into the primitive local.
            showClassLevel = showClassLevelAdapter.read(reader);
            break;
          case "mgmCampaignAmount":
            mgmCampaignAmount = mgmCampaignAmountAdapter.read(reader);
            break;
          // Unknown keys are skipped whole, so {"classLevel":"fixedFirst","x":{}} gives
          // FIXED_FIRST, with showClassLevel true and the other fields null.
          default:
            reader.skipValue();
            break;
        }
      }
      reader.endObject();
      // The arguments follow the accessor order declared on the class.
      return new ParcelableCommunityConfig(firstName, lastName, dateOfBirth, financeEmail, dailyReceipt, fareType, classLevel, showClassLevel, mgmCampaignAmount);
    }

    @Override
    public void write(JsonWriter writer, CommunityConfig object) throws IOException {
      // A null config is written as JSON null instead of an empty object.
      if (object == null) {
        writer.nullValue();
        return;
      }

      // Every key is written even when its value is null, so the output always has all nine names
      // in this fixed order.
      writer.beginObject();
      writer.name("firstName");
      firstNameAdapter.write(writer, object.firstName());
      writer.name("lastName");
      lastNameAdapter.write(writer, object.lastName());
      writer.name("dateOfBirth");
      dateOfBirthAdapter.write(writer, object.dateOfBirth());
      writer.name("financeEmail");
      financeEmailAdapter.write(writer, object.financeEmail());
      writer.name("dailyReceipt");
      dailyReceiptAdapter.write(writer, object.dailyReceipt());
      writer.name("fareType");
      fareTypeAdapter.write(writer, object.fareType());
      writer.name("classLevel");
      classLevelAdapter.write(writer, object.classLevel());
      writer.name("showClassLevel");
      // The primitive is boxed into a Boolean for the dedicated adapter.
      showClassLevelAdapter.write(writer, object.showClassLevel());
      writer.name("mgmCampaignAmount");
      mgmCampaignAmountAdapter.write(writer, object.mgmCampaignAmount());
      writer.endObject();
    }
  }

}
