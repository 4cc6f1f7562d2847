/*
 * Holds one card pass as an immutable value. The constructor checks the required fields and stores
 * all ten values, and the accessors return them unchanged. equals, hashCode and toString are all
 * built over the same ten values in the same order. Equality goes through the VvvCardPass
 * accessors rather than this class, so a pass from any other VvvCardPass implementation with
 * matching values compares equal.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;

import java.util.List;
import java.util.Objects;

 abstract class AbstractCardPass extends VvvCardPass {

	 /**
	  * Type, class level and number must be non-null and throw NullPointerException carrying the
	  * given message otherwise; every other argument may be null and is stored as is.
	  */
	 AbstractCardPass(
			 String passId,
			 String tariffCode,
			 PassType passType,
			 ClassLevel passClassLevel,
			 Instant validFromInstant,
			 Instant validToInstant,
			 Instant createdInstant,
			 String passNumber,
			 List<String> dominoNameList,
			 ImageId userImage) {
		 this.passId = passId;
		 this.tariffCode = tariffCode;
		 this.passType = Objects.requireNonNull(passType, "Null type");
		 this.passClassLevel = Objects.requireNonNull(passClassLevel, "Null classLevel");
		 this.validFromInstant = validFromInstant;
		 this.validToInstant = validToInstant;
		 this.createdInstant = createdInstant;
		 this.passNumber = Objects.requireNonNull(passNumber, "Null number");
		 // The list reference is kept, not copied, so if the caller changes that list afterwards
		 // the change shows up in dominoNames, equals and hashCode.
		 this.dominoNameList = dominoNameList;
		 this.userImage = userImage;
	 }

	private final String passId;
	private final String tariffCode;
	private final PassType passType;
	private final ClassLevel passClassLevel;
	private final Instant validFromInstant;
	private final Instant validToInstant;
	private final Instant createdInstant;
	private final String passNumber;
	private final List<String> dominoNameList;
	private final ImageId userImage;

	@Override
	public String id() {
		return passId;
	}

	/**
	 * Although deprecated, tariffId still takes part in equals, hashCode and toString.
	 */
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
	public String number() {
		return passNumber;
	}

	@Override
	public List<String> dominoNames() {
		return dominoNameList;
	}

	@Override
	public ImageId userImageId() {
		return userImage;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof VvvCardPass) {
			VvvCardPass that = (VvvCardPass) o;
			// Nullable fields treat null on both sides as equal. Type, class level and number skip
			// the null check because the constructor guarantees them, and a null from
			// that.number() simply gives false.
			return (passId == null ? that.id() == null : passId.equals(that.id()))
					&& (tariffCode == null ? that.tariffId() == null : tariffCode.equals(that.tariffId()))
					&& passType.equals(that.type())
					&& passClassLevel.equals(that.classLevel())
					&& (validFromInstant == null ? that.validFrom() == null : validFromInstant.equals(that.validFrom()))
					&& (validToInstant == null ? that.validTo() == null : validToInstant.equals(that.validTo()))
					&& (createdInstant == null ? that.createdAt() == null : createdInstant.equals(that.createdAt()))
					&& passNumber.equals(that.number())
					&& (dominoNameList == null ? that.dominoNames() == null : dominoNameList.equals(that.dominoNames()))
					&& (userImage == null ? that.userImageId() == null : userImage.equals(that.userImageId()));
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Each step multiplies by 1000003 and XORs in one field's hash, with null counting as 0,
		// in the same order as equals. For example, with id and tariff both null, h is 1000003
		// after the first step and -721379959 after the second, because 1000003 squared overflows
		// int.
		int h = 1;
		h *= 1000003;
		h ^= (passId == null) ? 0 : passId.hashCode();
		h *= 1000003;
		h ^= (tariffCode == null) ? 0 : tariffCode.hashCode();
		h *= 1000003;
		// PassType and ClassLevel are enums, whose hashCode is identity-based, so this hash
		// differs between processes and must not be stored.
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
		h ^= passNumber.hashCode();
		h *= 1000003;
		h ^= (dominoNameList == null) ? 0 : dominoNameList.hashCode();
		h *= 1000003;
		h ^= (userImage == null) ? 0 : userImage.hashCode();
		return h;
	}

	@Override
	public String toString() {
		// The label reads VvvCardPass whatever the concrete subclass is, and the keys follow the
		// accessor names (tariffId, userImageId) rather than the field names.
		return "VvvCardPass{id=" + passId + ", tariffId=" + tariffCode + ", type=" + passType
				+ ", classLevel=" + passClassLevel + ", validFrom=" + validFromInstant
				+ ", validTo=" + validToInstant + ", createdAt=" + createdInstant + ", number=" + passNumber
				+ ", dominoNames=" + dominoNameList + ", userImageId=" + userImage + "}";
	}

}
