/*
 * Wraps a single required community string as an immutable value whose equality, hash and text
 * form all derive only from that string.
 */
package com.zalririx.sdk.internal.domains.user;

import com.google.gson.annotations.SerializedName;

abstract class OriginalCommunityIdValue extends OriginalCommunityId {

    OriginalCommunityIdValue(String originalCommunity) {
        // Rejecting null here lets equals and hashCode dereference the field without null checks.
        if (originalCommunity == null) {
            throw new NullPointerException("Null originalCommunity");
        }
        this.originalCommunity = originalCommunity;
    }

    private final String originalCommunity;

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Matches any OriginalCommunityId, not only this class, comparing through its accessor.
        if (o instanceof OriginalCommunityId) {
            OriginalCommunityId that = (OriginalCommunityId) o;
            return (this.originalCommunity.equals(that.originalCommunity()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // For the string "a", whose hash is 97, this yields 1000003 ^ 97 = 999970.
        int h = 1;
        h *= 1000003;
        h ^= this.originalCommunity.hashCode();
        return h;
    }

    @Override
    @SerializedName("originalCommunity")
    public String originalCommunity() {
        return originalCommunity;
    }

    @Override
    public String toString() {
        return "OriginalCommunityId{"
                + "originalCommunity=" + originalCommunity
                + "}";
    }

}
