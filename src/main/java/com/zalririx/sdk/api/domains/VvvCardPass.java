/*
 * Pass for the VVV card, carrying a card number, a list of dominoNames and a user image id. It is
 * always built with tariff id T_AT_VVV and type VVV_CARD, and accept calls the VvvCardPass
 * overload of the visitor.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

@AutoValue
public abstract class VvvCardPass extends Pass {

    /**
     * ofInternal always passes this as the tariff id, so callers cannot choose another one for
     * this pass kind.
     */
    public static final String T_AT_VVV = "T-AT-vvv";

    public static VvvCardPass create(String number) {
        // Only the number is set from input: class is SECOND, and id, validity, createdAt,
        // dominoNames and userImageId all start null.
        return ofInternal(null, number, ClassLevel.SECOND, null, null, null, null, null);
    }

    public static VvvCardPass ofInternal(String id, String number, ClassLevel classLevel, Instant validFrom, Instant validTo,
                                  Instant createdAt, List<String> dominoNames, ImageId userImageId) {
        return new ParcelableVvvCardPass(id, T_AT_VVV, PassType.VVV_CARD, classLevel, validFrom, validTo, createdAt, number,
                dominoNames, userImageId);
    }

    public static TypeAdapter<VvvCardPass> typeAdapter(Gson gson) {
        return new $AutoValue_VvvCardPass.GsonTypeAdapter(gson);
    }

    public abstract String number();

    public abstract List<String> dominoNames();

    public abstract ImageId userImageId();

    @Override
    public <R> R accept(Visitor<R> visitor) {
        return visitor.visit(this);
    }
}
