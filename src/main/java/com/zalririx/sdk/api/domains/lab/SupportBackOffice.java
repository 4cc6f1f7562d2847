/*
 * Abstract support back office, identified by a Type whose single constant ZENDESK serializes to
 * JSON as zendesk.
 */
package com.zalririx.sdk.api.domains.lab;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public abstract class SupportBackOffice implements Parcelable {
  @SerializedName("type")
  public abstract Type type();

  public enum Type {
    @SerializedName("zendesk")
    ZENDESK
  }
}
