/*
 * Wraps one required promo code string as a value object that Gson serializes under the key
 * promoCode.
 */
package com.zalririx.sdk.api.domains.user;

import com.google.gson.annotations.SerializedName;

abstract class ImmutablePromoCodeEntry extends PromoCodeEntry {

  private final String promoCode;

  ImmutablePromoCodeEntry(String promoCode) {
    // A null code fails here, so equals and hashCode can call promoCode methods directly.
    if (promoCode == null) {
      throw new NullPointerException("Null promoCode");
    }
    this.promoCode = promoCode;
  }

  @SerializedName("promoCode")
  @Override
  public String promoCode() {
    return promoCode;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PromoCodeEntry) {
      PromoCodeEntry that = (PromoCodeEntry) o;
      return this.promoCode.equals(that.promoCode());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With one field the result is 1000003 ^ promoCode.hashCode(); for the code "a" (hash 97) that
    // gives 999970.
    int h = 1;
    h *= 1000003;
    h ^= promoCode.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "PromoCodeEntry{"
        + "promoCode=" + promoCode
        + "}";
  }
}
