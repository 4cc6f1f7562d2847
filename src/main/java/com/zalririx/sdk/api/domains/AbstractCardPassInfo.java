/*
 * Holds the descriptive data of a card pass as an immutable value, with @SerializedName on the
 * accessors naming each value. The constructor rejects a null type, class level or maximo flag,
 * and the remaining values may be null. equals, hashCode and toString each cover all seven values
 * in constructor order.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

 abstract class AbstractCardPassInfo extends VvvCardPassInfo {

	 AbstractCardPassInfo(
			 String passId,
			 PassType passType,
			 ClassLevel passClassLevel,
			 String tariffCode,
			 Boolean maximoFlag,
			 List<Zone> zoneList,
			 ImageId userImage) {
		 this.passId = passId;
		 this.passType = Objects.requireNonNull(passType, "Null type");
		 this.passClassLevel = Objects.requireNonNull(passClassLevel, "Null classLevel");
		 this.tariffCode = tariffCode;
		 // The flag is a boxed Boolean, so a null argument reaches this check and throws instead
		 // of defaulting to false.
		 this.maximoFlag = Objects.requireNonNull(maximoFlag, "Null isMaximo");
		 this.zoneList = zoneList;
		 this.userImage = userImage;
	 }

	private final String passId;
	private final PassType passType;
	private final ClassLevel passClassLevel;
	private final String tariffCode;
	private final Boolean maximoFlag;
	private final List<Zone> zoneList;
	private final ImageId userImage;

	@SerializedName("id")
	@Override
	public String id() {
		return passId;
	}

	@SerializedName("type")
	@Override
	public PassType type() {
		return passType;
	}

	@SerializedName("classLevel")
	@Override
	public ClassLevel classLevel() {
		return passClassLevel;
	}

	@SerializedName("tariffId")
	@Override
	public String tariffId() {
		return tariffCode;
	}

	/**
	 * The annotated name isMaximo differs from the field name maximoFlag; userImageId below
	 * carries no such annotation at all.
	 */
	@SerializedName("isMaximo")
	@Override
	public Boolean isMaximo() {
		return maximoFlag;
	}

	@SerializedName("zones")
	@Override
	public List<Zone> zones() {
		return zoneList;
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
		if (o instanceof VvvCardPassInfo) {
			VvvCardPassInfo that = (VvvCardPassInfo) o;
			// Matches any VvvCardPassInfo by its accessors. maximoFlag.equals returns false, not
			// an exception, when the other side reports a null isMaximo, and the zone lists
			// compare element by element in order through List.equals.
			return (passId == null ? that.id() == null : passId.equals(that.id()))
					&& passType.equals(that.type())
					&& passClassLevel.equals(that.classLevel())
					&& (tariffCode == null ? that.tariffId() == null : tariffCode.equals(that.tariffId()))
					&& maximoFlag.equals(that.isMaximo())
					&& (zoneList == null ? that.zones() == null : zoneList.equals(that.zones()))
					&& (userImage == null ? that.userImageId() == null : userImage.equals(that.userImageId()));
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Uses the same multiply-by-1000003-then-XOR scheme in equals order, with null fields
		// adding 0. Boolean.hashCode is fixed (1231 for true, 1237 for false), while the enum
		// hashes vary between processes.
		int h = 1;
		h *= 1000003;
		h ^= (passId == null) ? 0 : passId.hashCode();
		h *= 1000003;
		h ^= passType.hashCode();
		h *= 1000003;
		h ^= passClassLevel.hashCode();
		h *= 1000003;
		h ^= (tariffCode == null) ? 0 : tariffCode.hashCode();
		h *= 1000003;
		h ^= maximoFlag.hashCode();
		h *= 1000003;
		h ^= (zoneList == null) ? 0 : zoneList.hashCode();
		h *= 1000003;
		h ^= (userImage == null) ? 0 : userImage.hashCode();
		return h;
	}

	@Override
	public String toString() {
		return "VvvCardPassInfo{id=" + passId + ", type=" + passType + ", classLevel=" + passClassLevel
				+ ", tariffId=" + tariffCode + ", isMaximo=" + maximoFlag + ", zones=" + zoneList
				+ ", userImageId=" + userImage + "}";
	}

}
