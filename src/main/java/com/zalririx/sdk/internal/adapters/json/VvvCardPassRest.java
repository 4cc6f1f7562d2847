package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.ImageId;
import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.PassType;
import com.zalririx.sdk.api.domains.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@AutoValue
public abstract class VvvCardPassRest extends PassRest {
    /**
     * Tariff id given to every pass built through of; callers cannot choose another.
     */
    public static final String T_AT_VVV = "T-AT-vvv";


    public static VvvCardPassRest create(String number) {
        // Only the card number is set, in second class. id, dates, domino names, createdAt and
        // image id are left null.
        return of(null, number, ClassLevel.SECOND, null, null, null, null, null);
    }

    public static VvvCardPassRestParcel of(String id, String number, ClassLevel classLevel, Instant validFrom, Instant validTo, List<String> dominoNames, Instant createdAt, ImageId foundationImagesId) {
        // Type is fixed to VVV_CARD. The parcel takes createdAt before number, not last as in this
        // method's parameters.
        return new VvvCardPassRestParcel(id, TariffId.create(T_AT_VVV), PassType.VVV_CARD, classLevel, validFrom, validTo, createdAt, number, dominoNames, foundationImagesId);
    }

    public static TypeAdapter<VvvCardPassRest> typeAdapter(Gson gson) {
        return new $AutoValue_VvvCardPassRest.GsonTypeAdapter(gson);
    }

    @Override
    public <R> R accept(Visitor<R> visitor) {
        return visitor.visit(this);
    }

    @SerializedName("number")
    public abstract String number();

    @SerializedName("dominoNames")
    public abstract List<String> dominoNames();

    @SerializedName("userImageId")
    public abstract ImageId userImageId();
}
