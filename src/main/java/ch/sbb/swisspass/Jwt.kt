/*
 * Models the claims of a JWT payload, and its companion turns a token string into a Jwt and checks
 * it against an expected issuer and client. parse calls extractPayload, which takes the second
 * dot-separated segment and Base64url-decodes it; Gson then maps the JSON onto the annotated claim
 * names. Decoding and JSON syntax errors end as an empty string or null rather than an exception.
 * validate runs the issuer, audience and expiration checks in that order, and each check logs a
 * warning when it fails. Equality and hashing cover all eleven claims.
 */
package ch.sbb.swisspass

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.UnsupportedEncodingException
import java.util.Date

/**
 * You can use the decoder to create a Jwt object from an encoded JWT token string.
 */
data class Jwt(
        @SerializedName("sub")
        val subject: String? = null,
        @SerializedName("aud")
        val audience: StringList = StringList(emptyList()),
        @SerializedName("auth_time")
        val authTime: Long? = null,
        @SerializedName("iss")
        val issuer: String? = null,
        @SerializedName("exp")
        val expiration: Long? = null,
        @SerializedName("iat")
        val issuedAt: Long? = null,
        @SerializedName("sn")
        val surname: String? = null,
        @SerializedName("givenname")
        val givenName: String? = null,
        @SerializedName("authenEmail")
        val authenEmail: String? = null,
        @SerializedName("birthdate")
        val birthdate: Date? = null,
        @SerializedName("azp")
        val authorizedParty: String? = null) {

    companion object JwtValidator {
        /**
         * Audience values are read through the registered StringList adapter, and birthdate is
         * parsed with the pattern yyyy-MM-dd.
         */
        private val gson: Gson = GsonBuilder()
                .registerTypeAdapter(StringList::class.java, ArrayStringDeserializer())
                .setDateFormat("yyyy-MM-dd")
                .create()

        private val logger: Logger = LoggerFactory.getLogger(Jwt::class.java)

        /**
         * Input that is not valid Base64url makes Base64.decode throw IllegalArgumentException,
         * which extractPayload catches. Decoded bytes become a String as UTF-8.
         */
        private fun decodeSegment(segment: String): String = Base64.decode(segment, Base64.URL_SAFE)?.let {
            try {
                String(it)
            } catch (exception: UnsupportedEncodingException) {
                ""
            }
        } ?: ""

        /**
         * Returns null if the token has no payload or the payload is not valid JSON.
         * @see Gson.fromJson
         */
        fun parse(token: String?): Jwt? = extractPayload(token).takeIf { it.isNotEmpty() }?.let {
            try {
                gson.fromJson(it, Jwt::class.java)
            } catch (exception: JsonSyntaxException) {
                null
            }
        }

        /**
         * Example: "h.p.s" splits into three parts and the middle one, "p", is decoded. A token
         * with no dot yields one part and returns an empty string, as do null and empty input.
         */
        fun extractPayload(token: String?): String {
            return if (token == null || token.isEmpty()) {
                ""
            } else {
                val parts = token.split('.').toTypedArray()
                if (parts.size < 2) "" else try {
                    decodeSegment(parts[1])
                } catch (exception: IllegalArgumentException) {
                    ""
                }
            }
        }

        /**
         * Short-circuits, so once the issuer check fails the other two are skipped and log
         * nothing. An empty audience list always fails the audience check.
         */
        fun validate(token: Jwt, clientId: String, issuer: String): Boolean {
            return validateIssuer(token, issuer) && validateAudience(token, clientId) && validateExpiration(token)
        }

        /**
         * Exact, case-sensitive comparison; a token with no iss claim fails for any issuer.
         */
        private fun validateIssuer(token: Jwt, issuer: String): Boolean = (token.issuer == issuer).also {
            if (!it) logger.warn("Issuer validation failed")
        }

        /**
         * With one audience entry, the check passes if that entry equals clientId. With more
         * than one entry, the result is decided only by azp equalling clientId.
         */
        private fun validateAudience(token: Jwt, clientId: String): Boolean = token.audience.values
                .fold(false) { acc, str -> if (str == clientId) true else acc }
                .let { if (token.audience.values.size > 1) token.authorizedParty == clientId else it }
                .also { if (!it) logger.warn("Audience validation failed") }

        /**
         * exp is in seconds and is compared with the current epoch time truncated to seconds.
         * Example: exp 1700 passes only while the clock reads at most 1699999 ms. A missing exp
         * becomes -1 and always fails.
         */
        private fun validateExpiration(token: Jwt): Boolean = (
                (token.expiration ?: -1L) > System.currentTimeMillis() / 1000).also {
            if (!it) logger.warn("Expiration validation failed")
        }
    }

    /**
     * Compares all eleven claims one by one, and audience relies on StringList's own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Jwt) return false

        if (subject != other.subject) return false
        if (audience != other.audience) return false
        if (authTime != other.authTime) return false
        if (issuer != other.issuer) return false
        if (expiration != other.expiration) return false
        if (issuedAt != other.issuedAt) return false
        if (surname != other.surname) return false
        if (givenName != other.givenName) return false
        if (authenEmail != other.authenEmail) return false
        if (birthdate != other.birthdate) return false
        if (authorizedParty != other.authorizedParty) return false

        return true
    }

    /**
     * Combines the same eleven fields with the 31-multiplier pattern, counting null as 0, so
     * objects that are equal under equals share a hash code.
     */
    override fun hashCode(): Int {
        var result = subject?.hashCode() ?: 0
        result = 31 * result + audience.hashCode()
        result = 31 * result + (authTime?.hashCode() ?: 0)
        result = 31 * result + (issuer?.hashCode() ?: 0)
        result = 31 * result + (expiration?.hashCode() ?: 0)
        result = 31 * result + (issuedAt?.hashCode() ?: 0)
        result = 31 * result + (surname?.hashCode() ?: 0)
        result = 31 * result + (givenName?.hashCode() ?: 0)
        result = 31 * result + (authenEmail?.hashCode() ?: 0)
        result = 31 * result + (birthdate?.hashCode() ?: 0)
        result = 31 * result + (authorizedParty?.hashCode() ?: 0)
        return result
    }

    /**
     * Labels fields with the short claim names (sub, aud, iss and so on) rather than the property
     * names.
     */
    override fun toString(): String {
        return "JWT(sub=$subject, aud=$audience, authTime=$authTime, iss=$issuer, exp=$expiration, " +
                "iat=$issuedAt, sn=$surname, givenname=$givenName, authenEmail=$authenEmail, birthdate=$birthdate, azp=$authorizedParty)"
    }
}
