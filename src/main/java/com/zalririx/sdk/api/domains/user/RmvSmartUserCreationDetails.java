/*
 * Details for creating a user from an RmvSmartToken: the token, a language tag and three ids.
 * create fills only the token and language and leaves rmvSmartCustomerId, userExtId and userId
 * null, and typeAdapter supplies the Gson adapter nested in AutoValue_RmvSmartUserCreationDetails.
 */
package com.zalririx.sdk.api.domains.user;

import com.zalririx.sdk.api.domains.Language;
import com.zalririx.sdk.api.services.authentication.RmvSmartToken;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class RmvSmartUserCreationDetails {

    /**
     * language must be non-null because its tag is read here, and only that tag string is stored.
     */
    public static RmvSmartUserCreationDetails create(RmvSmartToken rmvSmartToken, Language language) {
        return new AutoValue_RmvSmartUserCreationDetails(rmvSmartToken, language.getLanguageTag(), null, null, null);
    }

    public static TypeAdapter<RmvSmartUserCreationDetails> typeAdapter(Gson gson) {
        return new AutoValue_RmvSmartUserCreationDetails.GsonTypeAdapter(gson);
    }

    @SerializedName("rmvSmartToken")
    public abstract RmvSmartToken rmvSmartToken2();

    /**
     * Gives the token's value string, or null when no token is set.
     */
    @Deprecated
    public String rmvSmartToken() {
        RmvSmartToken token = rmvSmartToken2();
        return token == null ? null : token.value();
    }

    @SerializedName("language")
    public abstract String language();

    @SerializedName("rmvSmartCustomerId")
    public abstract String rmvSmartCustomerId();

    @SerializedName("userExtId")
    public abstract String userExtId();

    @SerializedName("userId")
    public abstract String userId();
}
