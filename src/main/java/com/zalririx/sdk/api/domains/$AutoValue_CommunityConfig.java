/*
 * Converts CommunityConfig values to and from JSON objects with Gson, using the keys firstName,
 * lastName, dateOfBirth, financeEmail, dailyReceipt, fareType, classLevel, showClassLevel and
 * mgmCampaignAmount. Eight of the nine property adapters come from the supplied Gson.
 * showClassLevel is instead handled by a ShowClassLevelAdapter built here, so its JSON form does
 * not depend on the Gson configuration. Writing emits the keys in a fixed order. Reading takes
 * them in any order, skips unknown keys and explicit nulls, and returns a
 * ParcelableCommunityConfig. The abstract class forwards its constructor arguments unchanged to
 * BaseCommunityConfig.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.internal.adapters.json.ShowClassLevelAdapter;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_CommunityConfig extends BaseCommunityConfig {
  /**
   * Four parameters share the ConfigRequirement type, so reordering firstName, lastName,
   * dateOfBirth or financeEmail in the super call would compile yet swap their values.
   */
  $AutoValue_CommunityConfig(
            ConfigRequirement firstName,
            ConfigRequirement lastName,
            ConfigRequirement dateOfBirth,
            ConfigRequirement financeEmail,
            DailyReceiptConfigRequirement dailyReceipt,
            FareTypeConfigRequirement fareType,
            ClassLevelConfigRequirement classLevel,
            boolean showClassLevel,
            MgmCampaignAmount mgmCampaignAmount) {
        super(firstName, lastName, dateOfBirth, financeEmail, dailyReceipt, fareType, classLevel, showClassLevel, mgmCampaignAmount);
    }

  public static final class GsonTypeAdapter extends TypeAdapter<CommunityConfig> {
    private final TypeAdapter<ConfigRequirement> firstNameAdapter;
    private final TypeAdapter<ConfigRequirement> lastNameAdapter;
    private final TypeAdapter<ConfigRequirement> dateOfBirthAdapter;
    private final TypeAdapter<ConfigRequirement> financeEmailAdapter;
    private final TypeAdapter<DailyReceiptConfigRequirement> dailyReceiptAdapter;
    private final TypeAdapter<FareTypeConfigRequirement> fareTypeAdapter;
    private final TypeAdapter<ClassLevelConfigRequirement> classLevelAdapter;
    private final TypeAdapter<Boolean> showClassLevelAdapter;
    private final TypeAdapter<MgmCampaignAmount> mgmCampaignAmountAdapter;

      public GsonTypeAdapter(Gson gson) {
        // The four ConfigRequirement properties request the same type, so whatever adapter the
        // Gson resolves for ConfigRequirement encodes and decodes all of them.
        this.firstNameAdapter = gson.getAdapter(ConfigRequirement.class);
        this.lastNameAdapter = gson.getAdapter(ConfigRequirement.class);
        this.dateOfBirthAdapter = gson.getAdapter(ConfigRequirement.class);
        this.financeEmailAdapter = gson.getAdapter(ConfigRequirement.class);
        this.dailyReceiptAdapter = gson.getAdapter(DailyReceiptConfigRequirement.class);
        this.fareTypeAdapter = gson.getAdapter(FareTypeConfigRequirement.class);
        this.classLevelAdapter = gson.getAdapter(ClassLevelConfigRequirement.class);
        // This adapter is constructed directly rather than looked up, so a Boolean adapter
        // registered on the Gson has no effect on showClassLevel; because it is typed for Boolean,
        // the primitive property is boxed when written and unboxed when read.
        this.showClassLevelAdapter = new ShowClassLevelAdapter();
        this.mgmCampaignAmountAdapter = gson.getAdapter(MgmCampaignAmount.class);
      }

    @Override
    public void write(JsonWriter jsonWriter, CommunityConfig object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("firstName");
      firstNameAdapter.write(jsonWriter, object.firstName());
      jsonWriter.name("lastName");
      lastNameAdapter.write(jsonWriter, object.lastName());
      jsonWriter.name("dateOfBirth");
      dateOfBirthAdapter.write(jsonWriter, object.dateOfBirth());
      jsonWriter.name("financeEmail");
      financeEmailAdapter.write(jsonWriter, object.financeEmail());
      jsonWriter.name("dailyReceipt");
      dailyReceiptAdapter.write(jsonWriter, object.dailyReceipt());
      jsonWriter.name("fareType");
      fareTypeAdapter.write(jsonWriter, object.fareType());
      jsonWriter.name("classLevel");
      classLevelAdapter.write(jsonWriter, object.classLevel());
      jsonWriter.name("showClassLevel");
      // showClassLevel() returns a primitive boolean, so unlike the other eight properties this
      // one is never null when handed to its adapter.
      showClassLevelAdapter.write(jsonWriter, object.showClassLevel());
      jsonWriter.name("mgmCampaignAmount");
      mgmCampaignAmountAdapter.write(jsonWriter, object.mgmCampaignAmount());
      jsonWriter.endObject();
    }

    @Override
    public CommunityConfig read(JsonReader jsonReader) throws IOException {
      // A JSON null at this position yields a null CommunityConfig; any other non-object token
      // makes beginObject below throw.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      
      {
              ConfigRequirement firstNameRead = null;
              ConfigRequirement lastNameRead = null;
              ConfigRequirement dateOfBirthRead = null;
              ConfigRequirement financeEmailRead = null;
              DailyReceiptConfigRequirement dailyReceiptRead = null;
              FareTypeConfigRequirement fareTypeRead = null;
              ClassLevelConfigRequirement classLevelRead = null;
              // This local is a primitive defaulting to false, unlike the null-initialised others,
              // so a missing showClassLevel key, or one whose value is JSON null, produces false
              // rather than null.
              boolean showClassLevelRead = false;
              MgmCampaignAmount mgmCampaignAmountRead = null;
          
              while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // The null check has to come after nextName, because peek would otherwise see the
                // name token; skipping explicit nulls here also keeps the null from ever reaching
                // ShowClassLevelAdapter.
                if (jsonReader.peek() == JsonToken.NULL) {
                  jsonReader.nextNull();
                  continue;
                }
                // Keys are matched in any order; when one repeats, the last value read wins.
                switch (_name) {
                  case "firstName":
                    firstNameRead = firstNameAdapter.read(jsonReader);
                    break;
                  case "lastName":
                    lastNameRead = lastNameAdapter.read(jsonReader);
                    break;
                  case "dateOfBirth":
                    dateOfBirthRead = dateOfBirthAdapter.read(jsonReader);
                    break;
                  case "financeEmail":
                    financeEmailRead = financeEmailAdapter.read(jsonReader);
                    break;
                  case "dailyReceipt":
                    dailyReceiptRead = dailyReceiptAdapter.read(jsonReader);
                    break;
                  case "fareType":
                    fareTypeRead = fareTypeAdapter.read(jsonReader);
                    break;
                  case "classLevel":
                    classLevelRead = classLevelAdapter.read(jsonReader);
                    break;
                  case "showClassLevel":
                    // Whatever Boolean the ShowClassLevelAdapter produces for this value is
                    // unboxed into the primitive local.
                    showClassLevelRead = showClassLevelAdapter.read(jsonReader).booleanValue();
                    break;
                  case "mgmCampaignAmount":
                    mgmCampaignAmountRead = mgmCampaignAmountAdapter.read(jsonReader);
                    break;
                  default:
                      // Unknown keys have their full value skipped, including nested structures,
                      // so the reader stays aligned on the next key.
                      jsonReader.skipValue();
                  }
              }
          
              // Consumes the closing brace so that a caller reading an enclosing array or object
              // can continue after this value.
              jsonReader.endObject();
              // Builds the concrete ParcelableCommunityConfig in constructor order, with null for
              // absent object properties and false for an absent showClassLevel.
              return new ParcelableCommunityConfig(
                  firstNameRead,
                  lastNameRead,
                  dateOfBirthRead,
                  financeEmailRead,
                  dailyReceiptRead,
                  fareTypeRead,
                  classLevelRead,
                  showClassLevelRead,
                  mgmCampaignAmountRead);
      }
    }

  }

}
