/*
 * Value type that wraps a non-blank audience string; equality, hashing and printing all go by that
 * string.
 */
package com.zalririx.sdk.oidc;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class Audience {
    private final String value;

    public Audience(String value) {
        this.value = value;
        // Blank means empty or whitespace only. For example, "  " throws IllegalArgumentException,
        // while " a " is accepted and kept untrimmed.
        if (!StringsKt.isBlank(value)) {
            return;
        }
        throw new IllegalArgumentException(("audience must not be blank: '" + value + "'").toString());
    }

    public final String getValue() {
        return this.value;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof Audience) && Intrinsics.areEqual((Object) this.value, (Object) ((Audience) obj).value);
        }
        return true;
    }

    public int hashCode() {
        String value = this.value;
        if (value != null) {
            return value.hashCode();
        }
        return 0;
    }

    public String toString() {
        return "Audience(value=" + this.value + ")";
    }
}
