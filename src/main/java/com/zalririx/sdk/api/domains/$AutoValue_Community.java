/*
 * Converts Community values to and from JSON objects with Gson, using the keys id, name,
 * displayName, mainImage, announcement, description, paymentProvider, communityConfig and
 * hasExtent. The adapter's constructor fetches one delegate adapter per property from the Gson it
 * is given. write and read then pass each property to its delegate in turn. Writing emits the keys
 * in a fixed order. Reading accepts them in any order, ignores unknown keys and builds a
 * ParcelableCommunity from whatever it found. The abstract class only forwards its nine
 * constructor arguments to BaseCommunity.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

abstract class $AutoValue_Community extends BaseCommunity {
  /**
   * name, displayName and description are all Strings, so the positional order passed to super
   * must match BaseCommunity's signature exactly; swapping two of them would still compile but
   * would mix up the values.
   */
  $AutoValue_Community(
            CommunityId id,
            String name,
            String displayName,
            List<ImageMeta> mainImage,
            Announcement announcement,
            String description,
            PaymentProvider paymentProvider,
            CommunityConfig communityConfig,
            Boolean hasExtent) {
        super(id, name, displayName, mainImage, announcement, description, paymentProvider, communityConfig, hasExtent);
    }

  public static final class GsonTypeAdapter extends TypeAdapter<Community> {
    private final TypeAdapter<CommunityId> idAdapter;
    private final TypeAdapter<String> nameAdapter;
    private final TypeAdapter<String> displayNameAdapter;
    private final TypeAdapter<List<ImageMeta>> mainImageAdapter;
    private final TypeAdapter<Announcement> announcementAdapter;
    private final TypeAdapter<String> descriptionAdapter;
    private final TypeAdapter<PaymentProvider> paymentProviderAdapter;
    private final TypeAdapter<CommunityConfig> communityConfigAdapter;
    private final TypeAdapter<Boolean> hasExtentAdapter;

      @SuppressWarnings("unchecked")
      public GsonTypeAdapter(Gson gson) {
        // Each delegate comes from the supplied Gson, so any adapter registered there for
        // CommunityId, PaymentProvider or another property type decides how that property is
        // encoded.
        this.idAdapter = gson.getAdapter(CommunityId.class);
        this.nameAdapter = gson.getAdapter(String.class);
        this.displayNameAdapter = gson.getAdapter(String.class);
        // A class literal cannot carry List's ImageMeta element type, so a parameterized TypeToken
        // is used instead; Gson returns a wildcard adapter, which is why the unchecked cast and
        // the suppression on the constructor are needed.
        this.mainImageAdapter = (TypeAdapter<List<ImageMeta>>) gson.getAdapter(TypeToken.getParameterized(List.class, ImageMeta.class));
        this.announcementAdapter = gson.getAdapter(Announcement.class);
        this.descriptionAdapter = gson.getAdapter(String.class);
        this.paymentProviderAdapter = gson.getAdapter(PaymentProvider.class);
        this.communityConfigAdapter = gson.getAdapter(CommunityConfig.class);
        this.hasExtentAdapter = gson.getAdapter(Boolean.class);
      }

    @Override
    public void write(JsonWriter jsonWriter, Community object) throws IOException {
      // A null Community is written as a JSON null literal rather than an empty object, which
      // mirrors read turning a JSON null back into null.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Each of the nine names is written and handed to its delegate even when the value is null;
      // the JsonWriter's null-serialization setting decides whether such a pair appears as null or
      // is dropped.
      jsonWriter.beginObject();
      jsonWriter.name("id");
      idAdapter.write(jsonWriter, object.id());
      jsonWriter.name("name");
      nameAdapter.write(jsonWriter, object.name());
      jsonWriter.name("displayName");
      displayNameAdapter.write(jsonWriter, object.displayName());
      jsonWriter.name("mainImage");
      mainImageAdapter.write(jsonWriter, object.mainImage());
      jsonWriter.name("announcement");
      announcementAdapter.write(jsonWriter, object.announcement());
      jsonWriter.name("description");
      descriptionAdapter.write(jsonWriter, object.description());
      jsonWriter.name("paymentProvider");
      paymentProviderAdapter.write(jsonWriter, object.paymentProvider());
      jsonWriter.name("communityConfig");
      communityConfigAdapter.write(jsonWriter, object.communityConfig());
      jsonWriter.name("hasExtent");
      hasExtentAdapter.write(jsonWriter, object.hasExtent());
      jsonWriter.endObject();
    }

    @Override
    public Community read(JsonReader jsonReader) throws IOException {
      // Only a top-level null is accepted as a non-object; any other non-object token makes
      // beginObject below throw.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      
      {
              // Locals start as null, so a key missing from the JSON leaves that property null in
              // the result; hasExtent, as a Boolean, can therefore end up true, false or null.
              CommunityId idRead = null;
              String nameRead = null;
              String displayNameRead = null;
              List<ImageMeta> mainImageRead = null;
              Announcement announcementRead = null;
              String descriptionRead = null;
              PaymentProvider paymentProviderRead = null;
              CommunityConfig communityConfigRead = null;
              Boolean hasExtentRead = null;
          
              while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // This check must follow nextName, because before it peek would report the name
                // token; an explicit null is consumed and skipped, so {"name":null} gives the same
                // result as leaving name out.
                if (jsonReader.peek() == JsonToken.NULL) {
                  jsonReader.nextNull();
                  continue;
                }
                // Keys may arrive in any order, and when a key repeats the later value overwrites
                // the earlier one.
                switch (_name) {
                  case "id":
                    idRead = idAdapter.read(jsonReader);
                    break;
                  case "name":
                    nameRead = nameAdapter.read(jsonReader);
                    break;
                  case "displayName":
                    displayNameRead = displayNameAdapter.read(jsonReader);
                    break;
                  case "mainImage":
                    mainImageRead = mainImageAdapter.read(jsonReader);
                    break;
                  case "announcement":
                    announcementRead = announcementAdapter.read(jsonReader);
                    break;
                  case "description":
                    descriptionRead = descriptionAdapter.read(jsonReader);
                    break;
                  case "paymentProvider":
                    paymentProviderRead = paymentProviderAdapter.read(jsonReader);
                    break;
                  case "communityConfig":
                    communityConfigRead = communityConfigAdapter.read(jsonReader);
                    break;
                  case "hasExtent":
                    hasExtentRead = hasExtentAdapter.read(jsonReader);
                    break;
                  // The whole value of an unknown key is skipped, nested objects and arrays
                  // included, so extra fields do not stop parsing.
                  default:
                      jsonReader.skipValue();
                  }
              }
          
              // Consumes the closing brace so the reader sits after this object, as a caller needs
              // when this value is nested in an array or another object.
              jsonReader.endObject();
              // Builds the concrete ParcelableCommunity with the nine values in constructor order;
              // properties whose keys were absent arrive as null.
              return new ParcelableCommunity(
                  idRead,
                  nameRead,
                  displayNameRead,
                  mainImageRead,
                  announcementRead,
                  descriptionRead,
                  paymentProviderRead,
                  communityConfigRead,
                  hasExtentRead);
      }
    }

  }

}
