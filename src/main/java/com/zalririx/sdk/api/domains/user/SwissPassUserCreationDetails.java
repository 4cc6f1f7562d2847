/*
 * Details for creating a user from a SwissPassToken: the token, a language tag and three ids.
 * create sets only the token and language and leaves swissPassId, userExtId and userId null, and
 * typeAdapter returns the adapter nested in AutoValue_SwissPassUserCreationDetails.
 */
package com.zalririx.sdk.api.domains.user;

import com.zalririx.sdk.api.domains.Language;
import com.zalririx.sdk.api.services.authentication.SwissPassToken;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class SwissPassUserCreationDetails {

    /**
     * language must not be null since getLanguageTag() is called on it, and only the resulting tag
     * is kept.
     */
    public static SwissPassUserCreationDetails create(SwissPassToken swissPassToken, Language language) {
        return new AutoValue_SwissPassUserCreationDetails(swissPassToken, language.getLanguageTag(), null, null, null);
    }

    public static TypeAdapter<SwissPassUserCreationDetails> typeAdapter(Gson gson) {
        return new AutoValue_SwissPassUserCreationDetails.GsonTypeAdapter(gson);
    }

    @SerializedName("swissPassToken")
    public abstract SwissPassToken swissPassToken2();

    /**
     * Returns the token's value string, or null when there is no token.
     */
    @Deprecated
    public String swissPassToken() {
        SwissPassToken token = swissPassToken2();
        return token == null ? null : token.value();
    }

    @SerializedName("language")
    public abstract String language();

    @SerializedName("swissPassId")
    public abstract String swissPassId();

    @SerializedName("userExtId")
    public abstract String userExtId();

    @SerializedName("userId")
    public abstract String userId();
}
