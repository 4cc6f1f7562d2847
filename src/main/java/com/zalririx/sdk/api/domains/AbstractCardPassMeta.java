/*
 * Wraps a single required pass type as an immutable value whose equality, hash and text form
 * depend on that type alone.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

 abstract class AbstractCardPassMeta extends VvvCardPassMeta {

	 AbstractCardPassMeta(PassType passType) {
		 this.passType = Objects.requireNonNull(passType, "Null type");
	 }

	private final PassType passType;

	@SerializedName("type")
	@Override
	public PassType type() {
		return passType;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		// Any VvvCardPassMeta with the same type is equal, whatever else a subclass may hold.
		if (o instanceof VvvCardPassMeta) {
			VvvCardPassMeta that = (VvvCardPassMeta) o;
			return passType.equals(that.type());
		}
		return false;
	}

	@Override
	public int hashCode() {
		int h = 1;
		h *= 1000003;
		h ^= passType.hashCode();
		return h;
	}

	@Override
	public String toString() {
		return "VvvCardPassMeta{type=" + passType + "}";
	}

}
