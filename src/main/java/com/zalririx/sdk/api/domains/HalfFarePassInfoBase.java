/*
 * Immutable value holder for a HalfFarePassInfo. It stores the id, pass type, class level and
 * tariff id, returns them from its accessors, and compares and hashes by these four values.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import java.util.Objects;

/**
 * Holds the properties of HalfFarePassInfo and compares its values by them.
 */
abstract class HalfFarePassInfoBase extends HalfFarePassInfo {

    private final String id;
    private final PassType type;
    private final ClassLevel classLevel;
    private final String tariffId;

    HalfFarePassInfoBase(String id, PassType type, ClassLevel classLevel, String tariffId) {
        this.id = id;
        this.type = type;
        this.classLevel = classLevel;
        this.tariffId = tariffId;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public PassType type() {
        return type;
    }

    @Override
    public ClassLevel classLevel() {
        return classLevel;
    }

    @Override
    public String tariffId() {
        return tariffId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any HalfFarePassInfo implementation can be equal to this one, since the check reads its
        // accessors rather than this class's fields.
        if (!(o instanceof HalfFarePassInfo)) {
            return false;
        }
        HalfFarePassInfo that = (HalfFarePassInfo) o;
        // Nulls compare equal to nulls; two infos with the same id but a different classLevel are
        // not equal.
        return Objects.equals(id, that.id())
                && Objects.equals(type, that.type())
                && Objects.equals(classLevel, that.classLevel())
                && Objects.equals(tariffId, that.tariffId());
    }

    @Override
    public int hashCode() {
        // Objects.hash over the same four values keeps hashCode consistent with equals.
        return Objects.hash(id, type, classLevel, tariffId);
    }
}
