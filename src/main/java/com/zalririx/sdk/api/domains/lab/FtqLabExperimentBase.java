/*
 * Holds the six experiment values and gives FtqLabExperiment its accessors, toString, equals and
 * hashCode. The constructor requires id and appDomain to be non-null, while the start, end,
 * information URL and back office may be null. equals and hashCode rely on that split: they use
 * the required pair directly and null-guard the optional four.
 */
package com.zalririx.sdk.api.domains.lab;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.annotations.SerializedName;

abstract class FtqLabExperimentBase extends FtqLabExperiment {
  private final String experimentId;
  private final String appDomainCode;
  private final Instant startTime;
  private final Instant endTime;
  private final String infoUrl;
  private final SupportBackOffice backOffice;

  FtqLabExperimentBase(String experimentId, String appDomainCode, Instant startTime, Instant endTime, String infoUrl, SupportBackOffice backOffice) {
    // The checks run in parameter order, so when both id and appDomain are null the message names
    // id.
    if (experimentId == null) {
      throw new NullPointerException("Null id");
    }
    this.experimentId = experimentId;
    if (appDomainCode == null) {
      throw new NullPointerException("Null appDomain");
    }
    this.appDomainCode = appDomainCode;
    this.startTime = startTime;
    this.endTime = endTime;
    this.infoUrl = infoUrl;
    this.backOffice = backOffice;
  }

  @Override
  @SerializedName("id")
  public String id() {
    return experimentId;
  }

  @Override
  @SerializedName("appDomain")
  @Deprecated
  public String appDomain() {
    return appDomainCode;
  }

  @Override
  @SerializedName("startsAt")
  public Instant startsAt() {
    return startTime;
  }

  @Override
  @SerializedName("endsAt")
  public Instant endsAt() {
    return endTime;
  }

  @Override
  @SerializedName("informationUrl")
  public String informationUrl() {
    return infoUrl;
  }

  @Override
  @SerializedName("supportBackOffice")
  public SupportBackOffice supportBackOffice() {
    return backOffice;
  }

  @Override
  public String toString() {
    return "FtqLabExperiment{"
         + "id=" + experimentId + ", "
         + "appDomain=" + appDomainCode + ", "
         + "startsAt=" + startTime + ", "
         + "endsAt=" + endTime + ", "
         + "informationUrl=" + infoUrl + ", "
         + "supportBackOffice=" + backOffice
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FtqLabExperiment) {
      FtqLabExperiment that = (FtqLabExperiment) o;
      // Compares through the other object's accessors rather than its fields, so any
      // FtqLabExperiment with equal values counts as equal, whatever its concrete class.
      return this.experimentId.equals(that.id())
           && this.appDomainCode.equals(that.appDomain())
           && (this.startTime == null ? that.startsAt() == null : this.startTime.equals(that.startsAt()))
           && (this.endTime == null ? that.endsAt() == null : this.endTime.equals(that.endsAt()))
           && (this.infoUrl == null ? that.informationUrl() == null : this.infoUrl.equals(that.informationUrl()))
           && (this.backOffice == null ? that.supportBackOffice() == null : this.backOffice.equals(that.supportBackOffice()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying by 1000003 and then XORing, with null fields
    // contributing 0. Starting from 1, the first step gives 1000003 XOR the id hash. Equal field
    // values therefore always give equal hashes, matching equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= experimentId.hashCode();
    h$ *= 1000003;
    h$ ^= appDomainCode.hashCode();
    h$ *= 1000003;
    h$ ^= (startTime == null) ? 0 : startTime.hashCode();
    h$ *= 1000003;
    h$ ^= (endTime == null) ? 0 : endTime.hashCode();
    h$ *= 1000003;
    h$ ^= (infoUrl == null) ? 0 : infoUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (backOffice == null) ? 0 : backOffice.hashCode();
    return h$;
  }
}
