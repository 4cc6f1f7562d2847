/*
 * Immutable draft of user details with an optional phone and a required language. Its equals,
 * hashCode and toString treat a null phone as a legitimate value rather than an error.
 */
package com.zalririx.sdk.internal.domains.user;

import com.google.gson.annotations.SerializedName;

abstract class UserDetailsDraftValue extends UserDetailsImpl.Draft {

    UserDetailsDraftValue(String phone, String language) {
        // Phone is stored without a check and may be null; only a null language is rejected.
        this.phone = phone;
        if (language == null) {
            throw new NullPointerException("Null language");
        }
        this.language = language;
    }

    private final String phone;
    private final String language;

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof UserDetailsImpl.Draft) {
            UserDetailsImpl.Draft that = (UserDetailsImpl.Draft) o;
            // Two drafts with null phones are equal when their languages match, and a null phone
            // never equals a non-null one.
            return (this.phone == null ? that.phone() == null : this.phone.equals(that.phone()))
                    && (this.language.equals(that.language()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // A null phone contributes 0 to the hash, which keeps hashing consistent with the
        // null-equals-null rule in equals.
        h ^= (this.phone == null) ? 0 : this.phone.hashCode();
        h *= 1000003;
        h ^= this.language.hashCode();
        return h;
    }

    @Override
    @SerializedName("language")
    public String language() {
        return language;
    }

    @Override
    @SerializedName("phone")
    public String phone() {
        return phone;
    }

    @Override
    public String toString() {
        return "Draft{"
                + "phone=" + phone + ", "
                + "language=" + language
                + "}";
    }
}
