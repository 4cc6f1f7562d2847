/*
 * Zendesk back office value with a dispatchKey beside the inherited type; typeAdapter hands Gson
 * the adapter that reads JSON into ZendeskSupportBackOfficeImpl.
 */
package com.zalririx.sdk.api.domains.lab;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class ZendeskSupportBackOffice extends SupportBackOffice {

  public static TypeAdapter<ZendeskSupportBackOffice> typeAdapter(Gson gson) {
    return new $AutoValue_ZendeskSupportBackOffice.GsonTypeAdapter(gson);
  }

  @SerializedName("dispatchKey")
  public abstract String dispatchKey();

}
