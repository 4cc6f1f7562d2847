/*
 * Holds the five properties of a SwissPassInfo, the short pass form that carries a CkmNumber, and
 * bases equality and hashing on all of them.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import java.util.Objects;

/**
 * Holds the properties of SwissPassInfo and compares its values by them.
 */
abstract class SwissPassInfoBase extends SwissPassInfo {

    private final String id;
    private final PassType type;
    private final ClassLevel classLevel;
    private final String tariffId;
    private final CkmNumber ckmNumber;

    /**
     * Parameter order differs from SwissPassBase: type and classLevel come before tariffId here,
     * and no validity or creation time is taken.
     */
    SwissPassInfoBase(String id, PassType type, ClassLevel classLevel, String tariffId, CkmNumber ckmNumber) {
        this.id = id;
        this.type = type;
        this.classLevel = classLevel;
        this.tariffId = tariffId;
        this.ckmNumber = ckmNumber;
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
    public CkmNumber ckmNumber() {
        return ckmNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SwissPassInfo)) {
            return false;
        }
        SwissPassInfo that = (SwissPassInfo) o;
        // Accepts any SwissPassInfo through its accessors; a null field matches only null, and the
        // first differing field ends the check.
        return Objects.equals(id, that.id())
                && Objects.equals(type, that.type())
                && Objects.equals(classLevel, that.classLevel())
                && Objects.equals(tariffId, that.tariffId())
                && Objects.equals(ckmNumber, that.ckmNumber());
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields as equals(), so equal values give equal hashes.
        return Objects.hash(id, type, classLevel, tariffId, ckmNumber);
    }
}
