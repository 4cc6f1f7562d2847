/*
 * Stores the back office type and dispatch key, both required, and supplies accessors, toString,
 * equals and hashCode over those two values.
 */
package com.zalririx.sdk.api.domains.lab;

import com.google.gson.annotations.SerializedName;

abstract class ZendeskSupportBackOfficeBase extends ZendeskSupportBackOffice {
  private final Type backOfficeType;
  private final String dispatchKeyValue;

  ZendeskSupportBackOfficeBase(Type backOfficeType, String dispatchKeyValue) {
    // Both values are checked here, so neither JSON reading nor Parcel reading can produce an
    // instance with a null type or key.
    if (backOfficeType == null) {
      throw new NullPointerException("Null type");
    }
    this.backOfficeType = backOfficeType;
    if (dispatchKeyValue == null) {
      throw new NullPointerException("Null dispatchKey");
    }
    this.dispatchKeyValue = dispatchKeyValue;
  }

  @Override
  @SerializedName("type")
  public Type type() {
    return backOfficeType;
  }

  @Override
  @SerializedName("dispatchKey")
  public String dispatchKey() {
    return dispatchKeyValue;
  }

  @Override
  public String toString() {
    return "ZendeskSupportBackOffice{"
         + "type=" + backOfficeType + ", "
         + "dispatchKey=" + dispatchKeyValue
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ZendeskSupportBackOffice) {
      ZendeskSupportBackOffice that = (ZendeskSupportBackOffice) o;
      // No null guards are needed because the constructor rejects nulls. Comparison goes through
      // the other object's accessors, so any ZendeskSupportBackOffice with the same type and key
      // is equal.
      return this.backOfficeType.equals(that.type())
           && this.dispatchKeyValue.equals(that.dispatchKey());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= backOfficeType.hashCode();
    h$ *= 1000003;
    h$ ^= dispatchKeyValue.hashCode();
    return h$;
  }
}
