/*
 * An immutable value holder for summary data on a night supplement pass: an optional id, the pass
 * type, the class level, and an optional tariff id and tariff name. type and classLevel are
 * required; the three strings may be null. equals, hashCode and toString all use these five values
 * in the same order, and equals accepts any ZvvNightSupplementPassInfo through its accessors.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.annotations.SerializedName;

abstract class BaseZvvNightSupplementPassInfo extends ZvvNightSupplementPassInfo {

    private final String id;
    private final PassType type;
    private final ClassLevel classLevel;
    private final String tariffId;
    private final String tariffName;

    BaseZvvNightSupplementPassInfo(
            String id,
            PassType type,
            ClassLevel classLevel,
            String tariffId,
            String tariffName) {
        // id is stored without a check. ZvvNightSupplementPassInfo.create passes null as the first
        // argument when it builds a new info.
        this.id = id;
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.type = type;
        if (classLevel == null) {
            throw new NullPointerException("Null classLevel");
        }
        this.classLevel = classLevel;
        this.tariffId = tariffId;
        this.tariffName = tariffName;
    }

    @Override
    @SerializedName("classLevel")
    public ClassLevel classLevel() {
        return classLevel;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ZvvNightSupplementPassInfo) {
            ZvvNightSupplementPassInfo that = (ZvvNightSupplementPassInfo) o;
            // String fields use the null-safe form, so two infos with a null id and otherwise
            // equal values are equal.
            return (this.id == null ? that.id() == null : this.id.equals(that.id()))
                    && this.type.equals(that.type())
                    && this.classLevel.equals(that.classLevel())
                    && (this.tariffId == null ? that.tariffId() == null : this.tariffId.equals(that.tariffId()))
                    && (this.tariffName == null ? that.tariffName() == null : this.tariffName.equals(that.tariffName()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The fold matches the field order in equals, with each null string counting as 0.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (this.id == null) ? 0 : this.id.hashCode();
        h$ *= 1000003;
        h$ ^= this.type.hashCode();
        h$ *= 1000003;
        h$ ^= this.classLevel.hashCode();
        h$ *= 1000003;
        h$ ^= (this.tariffId == null) ? 0 : this.tariffId.hashCode();
        h$ *= 1000003;
        h$ ^= (this.tariffName == null) ? 0 : this.tariffName.hashCode();
        return h$;
    }

    @Override
    @SerializedName("id")
    public String id() {
        return id;
    }

    @Override
    @SerializedName("tariffId")
    public String tariffId() {
        return tariffId;
    }

    @Override
    @SerializedName("tariffName")
    public String tariffName() {
        return tariffName;
    }

    @Override
    public String toString() {
        return "ZvvNightSupplementPassInfo{"
                + "id=" + id + ", "
                + "type=" + type + ", "
                + "classLevel=" + classLevel + ", "
                + "tariffId=" + tariffId + ", "
                + "tariffName=" + tariffName
                + "}";
    }

    @Override
    @SerializedName("type")
    public PassType type() {
        return type;
    }

}
