/*
 * Travel class as an enum with the codes "1" and "2", which @SerializedName also gives to Gson; of
 * resolves a code through EnumUtils against a map built from values(), and toString returns the
 * code.
 */
package com.zalririx.sdk.api.domains.user;

import com.zalririx.sdk.auth.EnumUtils;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public enum ClassLevel {
    @SerializedName("1") FIRST("1"),
    @SerializedName("2") SECOND("2");

    /**
     * Built once, when the class loads, from every constant; the keys depend on
     * EnumUtils.toValueMap.
     */
    private static Map<String, ClassLevel> names = EnumUtils.toValueMap(values());

    private final String stringValue;

    ClassLevel(String stringValue) {
        this.stringValue = stringValue;
    }

    public static ClassLevel of(String value) {
        return EnumUtils.getEnumValue(names, value);
    }

    public String getStringValue() {
        return stringValue;
    }

    /**
     * toString yields "1" or "2", not FIRST or SECOND, so string concatenation shows the code.
     */
    @Override
    public String toString() {
        return stringValue;
    }
}
