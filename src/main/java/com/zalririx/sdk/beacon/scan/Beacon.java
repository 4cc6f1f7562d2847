/*
 * Immutable record of one beacon sighting that Gson serializes under the field names given in the
 * annotations. It has two notions of sameness. isSameBeacon identifies the physical beacon. equals
 * and hashCode compare every field of a single reading.
 */
package com.zalririx.sdk.beacon.scan;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Beacon {
  @SerializedName("uuid")
  private final String uuid;

  @SerializedName("major")
  private final int major;

  @SerializedName("minor")
  private final int minor;

  @SerializedName("rssi")
  private final int rssi;

  @SerializedName("proximity")
  private final String proximity;

  @SerializedName("accuracy")
  private final double accuracy;

  public Beacon(@NotNull String uuid, int major, int minor, int rssi,
      @NotNull String proximity, double accuracy) {
    this.uuid = uuid;
    this.major = major;
    this.minor = minor;
    this.rssi = rssi;
    this.proximity = proximity;
    this.accuracy = accuracy;
  }

  @NotNull
  public final String getUuid() {
    return this.uuid;
  }

  public final int getMajor() {
    return this.major;
  }

  public final int getMinor() {
    return this.minor;
  }

  /**
   * Compares only uuid, major and minor, ignoring rssi, proximity and accuracy. For example, two
   * readings of one beacon at rssi -60 and -70 are the same beacon here, yet unequal under equals.
   */
  public final boolean isSameBeacon(@Nullable Beacon other) {
    if (other == null) {
      return false;
    } else {
      return Intrinsics.areEqual((Object)this.uuid, (Object)other.uuid) && this.major == other.major && this.minor == other.minor;
    }
  }

  @Override
  public String toString() {
    return "Beacon(uuid=" + this.uuid + ", major=" + this.major + ", minor=" + this.minor + ", rssi=" + this.rssi + ", proximity=" + this.proximity + ", accuracy=" + this.accuracy + ")";
  }

  @Override
  public int hashCode() {
    // Mixes all six fields with the usual multiplier 31, so objects that are equal under equals
    // get equal hashes; a null string field contributes 0.
    int result = this.uuid != null ? this.uuid.hashCode() : 0;
    result = ((result * 31 + this.major) * 31 + this.minor) * 31 + this.rssi;
    result = result * 31 + (this.proximity != null ? this.proximity.hashCode() : 0);
    return (result * 31 + Double.hashCode(this.accuracy));
  }

  @Override
  public boolean equals(@Nullable Object object) {
    if (this != object) {
      if (object instanceof Beacon) {
        Beacon other = (Beacon)object;
        // Double.compare treats two NaN accuracies as equal and tells 0.0 from -0.0, which matches
        // Double.hashCode in hashCode.
        if (Intrinsics.areEqual((Object)this.uuid, (Object)other.uuid) && this.major == other.major && this.minor == other.minor && this.rssi == other.rssi && Intrinsics.areEqual((Object)this.proximity, (Object)other.proximity) && Double.compare(this.accuracy, other.accuracy) == 0) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }
}
