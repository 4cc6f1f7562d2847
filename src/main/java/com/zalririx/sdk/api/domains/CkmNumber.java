/*
 * Wraps a number string in the form ddd-ddd-ddd-d, accepted only after a format check and a
 * modulo-97 check; create is the single entry point, and the string is both value() and
 * toString().
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class CkmNumber implements Parcelable {

  /**
   * Dashes are removed, giving ten digits; the first eight form a number whose remainder mod 97
   * must equal the last two. For "123-456-789-0", 12345678 % 97 is 3, which differs from 90, so it
   * throws.
   */
  private static void checkModulo97(String value) throws IllegalArgumentException {
    String sanitized = value.replace("-", "");
    int id = Integer.valueOf(sanitized.substring(0, 8));
    // The create format check guarantees a sanitized length of exactly ten, so both substrings are
    // in range and eight digits fit in an int.
    int mod97 = Integer.valueOf(sanitized.substring(8, sanitized.length()));
    if (id % 97 != mod97) {
      throw new IllegalArgumentException("Modulo 97 validation of SwissPassNumber '" + value + "' failed. ");
    }
  }

  public static CkmNumber create(String value) throws IllegalArgumentException {
    // The format must match before the checksum runs, so checkModulo97 never sees short or
    // non-digit input.
    if (!value.matches("\\d{3}-\\d{3}-\\d{3}-\\d")) {
      throw new IllegalArgumentException("'" + value + "' does not match the SwissPassNumber format (xxx-xxx-xxx-x)");
    } else {
      checkModulo97(value);
      return new ParcelableStringValue(value);
    }
  }

  public abstract String value();

  /**
   * Returns the formatted string with its dashes, as passed to create.
   */
  @Override
  public String toString() {
    return value();
  }
}
