/*
 * AutoValue pass record whose type() is fixed to UNKNOWN; typeAdapter exposes the AutoValue Gson
 * adapter, and accept routes a visitor to the visit overload chosen for UnknownPassRest.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.PassType;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class UnknownPassRest extends PassRest {
    public static TypeAdapter<UnknownPassRest> typeAdapter(Gson gson) {
        return new $AutoValue_UnknownPassRest.GsonTypeAdapter(gson);
    }

    @Override
    public <R> R accept(Visitor<R> visitor) {
        return visitor.visit(this);
    }

    @Override
    public PassType type() {
        return PassType.UNKNOWN;
    }
}
