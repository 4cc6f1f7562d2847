/*
 * Helpers for looking up values by their string form in a map built from an array.
 */
package com.zalririx.sdk.auth;

import java.util.HashMap;
import java.util.Map;

public class EnumUtils {

    /**
     * A null name gives null, while an unknown name throws IllegalArgumentException.
     */
    public static <E> E getEnumValue(Map<String, E> enumValueMap, String enumName) {
        if (enumName == null) return null;
        E enumValue = enumValueMap.get(enumName);
        if (enumValue == null) throw new IllegalArgumentException("Invalid enum value.");
        return enumValue;
    }

    /**
     * Keys are toString() results: values {A, B} give {"A"→A, "B"→B}, and a repeated string keeps
     * the later value.
     */
    public static <E> Map<String, E> toValueMap(E[] enums) {
        Map<String, E> enumsMap = new HashMap<>();
        for (E enumValue : enums) {
            enumsMap.put(enumValue.toString(), enumValue);
        }
        return enumsMap;
    }
}
