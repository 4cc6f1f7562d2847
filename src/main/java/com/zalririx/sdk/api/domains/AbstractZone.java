/*
 * Holds a zone's id and name, both optional, as an immutable value compared by those two strings.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.annotations.SerializedName;

 abstract class AbstractZone extends Zone {

	 AbstractZone(
			 String zoneId,
			 String zoneName) {
		 this.zoneId = zoneId;
		 this.zoneName = zoneName;
	 }

	private final String zoneId;
	private final String zoneName;

	@SerializedName("id")
	@Override
	public String id() {
		return zoneId;
	}

	@SerializedName("name")
	@Override
	public String name() {
		return zoneName;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof Zone) {
			Zone that = (Zone) o;
			return (zoneId == null ? that.id() == null : zoneId.equals(that.id()))
					&& (zoneName == null ? that.name() == null : zoneName.equals(that.name()));
		}
		return false;
	}

	@Override
	public int hashCode() {
		// With both fields null the result is -721379959: 1 times 1000003 is 1000003, XOR 0 leaves
		// it unchanged, and multiplying by 1000003 again overflows int to that value.
		int h = 1;
		h *= 1000003;
		h ^= (zoneId == null) ? 0 : zoneId.hashCode();
		h *= 1000003;
		h ^= (zoneName == null) ? 0 : zoneName.hashCode();
		return h;
	}

	@Override
	public String toString() {
		return "Zone{id=" + zoneId + ", name=" + zoneName + "}";
	}

}
