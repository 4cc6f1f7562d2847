/*
 * Reads and writes billing accounts as JSON objects with the keys ownerInfo and insolvent, through
 * a Gson adapter whose delegates are fetched once at construction. read builds a
 * ParcelableBillingAccount, and write works from the accessors of any BillingAccount.
 */
package com.zalririx.sdk.api.domains.user.payment;

abstract class $AutoValue_BillingAccount extends BillingAccountValue {

  $AutoValue_BillingAccount(
      OwnerInfo ownerInfo,
      Boolean insolvent) {
    super(ownerInfo, insolvent);
  }

  public static final class GsonTypeAdapter extends com.google.gson.TypeAdapter<BillingAccount> {
    private final com.google.gson.TypeAdapter<OwnerInfo> ownerInfoAdapter;
    private final com.google.gson.TypeAdapter<Boolean> insolventAdapter;

    /**
     * ownerInfo is decoded by whatever adapter Gson holds for OwnerInfo, so the nested structure
     * is parsed without this class knowing its shape.
     */
    public GsonTypeAdapter(com.google.gson.Gson gson) {
      this.ownerInfoAdapter = gson.getAdapter(OwnerInfo.class);
      this.insolventAdapter = gson.getAdapter(Boolean.class);
    }

    @Override
    public BillingAccount read(com.google.gson.stream.JsonReader jsonReader)
        throws java.io.IOException {
      if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      OwnerInfo ownerInfo = null;
      // insolvent is a boxed Boolean, so a missing or null key leaves it null rather than false.
      Boolean insolvent = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Null values are consumed and skipped, which leaves the field at its initial null.
        if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "ownerInfo":
            {
              ownerInfo = this.ownerInfoAdapter.read(jsonReader);
              break;
            }
          case "insolvent":
            {
              insolvent = this.insolventAdapter.read(jsonReader);
              break;
            }
          default:
            {
              // Unrecognised keys are consumed whole, so the reader is left on the next name or on
              // the end of the object.
              jsonReader.skipValue();
              break;
            }
        }
      }
      jsonReader.endObject();
      // Both values are passed on as read, including nulls for keys that were missing.
      return new ParcelableBillingAccount(
          ownerInfo,
          insolvent);
    }

    @Override
    public void write(
        com.google.gson.stream.JsonWriter jsonWriter, BillingAccount object)
        throws java.io.IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("ownerInfo");
      this.ownerInfoAdapter.write(jsonWriter, object.ownerInfo());
      jsonWriter.name("insolvent");
      // A null insolvent is handed to the Boolean adapter unchanged instead of being written as
      // false.
      this.insolventAdapter.write(jsonWriter, object.insolvent());
      jsonWriter.endObject();
    }
  }
}
