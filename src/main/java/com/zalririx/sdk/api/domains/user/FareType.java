/*
 * Fare enum whose toString gives "0" for FULL and "1" for HALF; of resolves a code via EnumUtils
 * and a map built from all values.
 */
package com.zalririx.sdk.api.domains.user;

import com.zalririx.sdk.auth.EnumUtils;

import java.util.Map;

public enum FareType {
    FULL("0"),
    HALF("1");

    private static Map<String, FareType> names = EnumUtils.toValueMap(values());

    private String name;

    FareType(String name) {
        this.name = name;
    }

    public static FareType of(String value) {
        return EnumUtils.getEnumValue(names, value);
    }

    @Override
    public String toString() {
        return name;
    }
}
