/*
 * Holds a zone-based pass as an immutable value. The constructor validates and stores eight
 * values, the accessors return them, and equals, hashCode and toString run over the same eight
 * values in constructor order. Comparison goes through the ZonePass accessors, so any ZonePass
 * with equal values counts as equal to this one.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;

import java.util.List;
import java.util.Objects;

 abstract class AbstractZonePass extends ZonePass {

	 /**
	  * Type, class level and the zone id list are required and throw NullPointerException with the
	  * given message when null; id, tariff and the three instants may be null.
	  */
	 AbstractZonePass(
			 String passId,
			 String tariffCode,
			 PassType passType,
			 ClassLevel passClassLevel,
			 Instant validFromInstant,
			 Instant validToInstant,
			 Instant createdInstant,
			 List<String> zoneIdList) {
		 this.passId = passId;
		 this.tariffCode = tariffCode;
		 this.passType = Objects.requireNonNull(passType, "Null type");
		 this.passClassLevel = Objects.requireNonNull(passClassLevel, "Null classLevel");
		 this.validFromInstant = validFromInstant;
		 this.validToInstant = validToInstant;
		 this.createdInstant = createdInstant;
		 // The list is stored by reference, so changing it afterwards changes what zoneIds returns
		 // and can change hashCode. That breaks lookups if the pass already sits in a HashSet or
		 // is a HashMap key.
		 this.zoneIdList = Objects.requireNonNull(zoneIdList, "Null zoneIds");
	 }

	private final String passId;
	private final String tariffCode;
	private final PassType passType;
	private final ClassLevel passClassLevel;
	private final Instant validFromInstant;
	private final Instant validToInstant;
	private final Instant createdInstant;
	private final List<String> zoneIdList;

	@Override
	public String id() {
		return passId;
	}

	@Deprecated
	@Override
	public String tariffId() {
		return tariffCode;
	}

	@Override
	public PassType type() {
		return passType;
	}

	@Override
	public ClassLevel classLevel() {
		return passClassLevel;
	}

	@Override
	public Instant validFrom() {
		return validFromInstant;
	}

	@Override
	public Instant validTo() {
		return validToInstant;
	}

	@Override
	public Instant createdAt() {
		return createdInstant;
	}


	@Override
	public List<String> zoneIds() {
		return zoneIdList;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof ZonePass) {
			ZonePass that = (ZonePass) o;
			// List.equals is order-sensitive, so the same zone ids in another order make two
			// passes unequal, while two empty lists match.
			return (passId == null ? that.id() == null : passId.equals(that.id()))
					&& (tariffCode == null ? that.tariffId() == null : tariffCode.equals(that.tariffId()))
					&& passType.equals(that.type())
					&& passClassLevel.equals(that.classLevel())
					&& (validFromInstant == null ? that.validFrom() == null : validFromInstant.equals(that.validFrom()))
					&& (validToInstant == null ? that.validTo() == null : validToInstant.equals(that.validTo()))
					&& (createdInstant == null ? that.createdAt() == null : createdInstant.equals(that.createdAt()))
					&& zoneIdList.equals(that.zoneIds());
		}
		return false;
	}

	@Override
	public int hashCode() {
		int h = 1;
		h *= 1000003;
		h ^= (passId == null) ? 0 : passId.hashCode();
		h *= 1000003;
		h ^= (tariffCode == null) ? 0 : tariffCode.hashCode();
		h *= 1000003;
		h ^= passType.hashCode();
		h *= 1000003;
		h ^= passClassLevel.hashCode();
		h *= 1000003;
		h ^= (validFromInstant == null) ? 0 : validFromInstant.hashCode();
		h *= 1000003;
		h ^= (validToInstant == null) ? 0 : validToInstant.hashCode();
		h *= 1000003;
		h ^= (createdInstant == null) ? 0 : createdInstant.hashCode();
		h *= 1000003;
		// The zone list goes in last and without a null guard, since the constructor forbids null;
		// an empty list contributes 1, the List.hashCode of an empty list.
		h ^= zoneIdList.hashCode();
		return h;
	}

	@Override
	public String toString() {
		return "ZonePass{id=" + passId + ", tariffId=" + tariffCode + ", type=" + passType
				+ ", classLevel=" + passClassLevel + ", validFrom=" + validFromInstant
				+ ", validTo=" + validToInstant + ", createdAt=" + createdInstant + ", zoneIds=" + zoneIdList + "}";
	}

}
