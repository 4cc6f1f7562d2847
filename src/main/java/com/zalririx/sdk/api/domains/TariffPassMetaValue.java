/*
 * Abstract base holding a tariff pass's required PassType, with equals, hashCode and toString
 * built on that one value.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

abstract class TariffPassMetaValue extends TariffPassMeta {
  private final PassType type;

  TariffPassMetaValue(PassType type) {
    Objects.requireNonNull(type, "Null type");
    this.type = type;
  }

  @Override
  @SerializedName("type")
  public PassType type() {
    return type;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TariffPassMeta) {
      TariffPassMeta that = (TariffPassMeta) o;
      // Any TariffPassMeta with an equal type counts as equal, whatever its concrete class.
      return type.equals(that.type());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // h is 1000003 here, so the result is 1000003 XOR type.hashCode().
    h ^= type.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "TariffPassMeta{type=" + type + "}";
  }
}
