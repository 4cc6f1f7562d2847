/*
 * An immutable value holder for a night supplement pass: two string ids, its pass type and class
 * level, and three Instant timestamps. Only type and classLevel are required. id, tariffId and all
 * three timestamps may be null and are handled null-safely in equals and hashCode. Unlike the
 * other holders in this package, none of its accessors carries a JSON key tag.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;

abstract class BaseZvvNightSupplementPass extends ZvvNightSupplementPass {

    private final String id;
    private final String tariffId;
    private final PassType type;
    private final ClassLevel classLevel;
    private final Instant validFrom;
    private final Instant validTo;
    private final Instant createdAt;

    BaseZvvNightSupplementPass(
            String id,
            String tariffId,
            PassType type,
            ClassLevel classLevel,
            Instant validFrom,
            Instant validTo,
            Instant createdAt) {
        // id and tariffId are stored before any check runs, and null is allowed for both.
        this.id = id;
        this.tariffId = tariffId;
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.type = type;
        if (classLevel == null) {
            throw new NullPointerException("Null classLevel");
        }
        this.classLevel = classLevel;
        // Nothing checks validFrom against validTo, so a window whose end comes before its start
        // is stored as given.
        this.validFrom = validFrom;
        this.validTo = validTo;
        this.createdAt = createdAt;
    }

    @Override
    public ClassLevel classLevel() {
        return classLevel;
    }

    @Override
    public Instant createdAt() {
        return createdAt;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ZvvNightSupplementPass) {
            ZvvNightSupplementPass that = (ZvvNightSupplementPass) o;
            // All seven values take part. Two passes that differ only in createdAt, or only in the
            // deprecated tariffId, are unequal.
            return (this.id == null ? that.id() == null : this.id.equals(that.id()))
                    && (this.tariffId == null ? that.tariffId() == null : this.tariffId.equals(that.tariffId()))
                    && this.type.equals(that.type())
                    && this.classLevel.equals(that.classLevel())
                    && (this.validFrom == null ? that.validFrom() == null : this.validFrom.equals(that.validFrom()))
                    && (this.validTo == null ? that.validTo() == null : this.validTo.equals(that.validTo()))
                    && (this.createdAt == null ? that.createdAt() == null : this.createdAt.equals(that.createdAt()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The fold is the same as in equals: multiply by 1000003, then XOR in each field's hash,
        // with a null id, tariffId or timestamp counting as 0.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (this.id == null) ? 0 : this.id.hashCode();
        h$ *= 1000003;
        h$ ^= (this.tariffId == null) ? 0 : this.tariffId.hashCode();
        h$ *= 1000003;
        h$ ^= this.type.hashCode();
        h$ *= 1000003;
        h$ ^= this.classLevel.hashCode();
        h$ *= 1000003;
        h$ ^= (this.validFrom == null) ? 0 : this.validFrom.hashCode();
        h$ *= 1000003;
        h$ ^= (this.validTo == null) ? 0 : this.validTo.hashCode();
        h$ *= 1000003;
        h$ ^= (this.createdAt == null) ? 0 : this.createdAt.hashCode();
        return h$;
    }

    @Override
    public String id() {
        return id;
    }

    /**
     * Although tariffId is marked deprecated, it still takes part in equals, hashCode and
     * toString.
     */
    @Override
    @Deprecated
    public String tariffId() {
        return tariffId;
    }

    @Override
    public String toString() {
        return "ZvvNightSupplementPass{"
                + "id=" + id + ", "
                + "tariffId=" + tariffId + ", "
                + "type=" + type + ", "
                + "classLevel=" + classLevel + ", "
                + "validFrom=" + validFrom + ", "
                + "validTo=" + validTo + ", "
                + "createdAt=" + createdAt
                + "}";
    }

    @Override
    public PassType type() {
        return type;
    }

    @Override
    public Instant validFrom() {
        return validFrom;
    }

    @Override
    public Instant validTo() {
        return validTo;
    }

}
