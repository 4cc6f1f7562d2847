package ch.sbb.swisspass

import android.util.Base64
import java.security.SecureRandom

/**
 * One request to SwissPassSdk. Token, user info and logout requests of the same kind share an
 * identifier, so one that comes while a matching one runs waits for that one's result
 * (RequestMatcher); a request shown in the browser has its own, which travels to CustomTabActivity
 * (extra) to find the request again.
 */
class AuthRequest(
    val type: AuthRequestType,
    val settings: Settings,
    val scope: LoginScope? = null,
    val forceRefresh: Boolean = false,
    /**
     * Proposed as the login name on the login page, when given.
     */
    val loginHint: String? = null,
    val reauthenticationMethod: ReauthenticationMethod? = null,
    val screenLockInfoText: String? = null,
    val page: ManagementArea? = null,
) {
    enum class AuthRequestType {
        LOGIN, LOGOUT, TOKEN, USERINFO, SWISSPASS_PAGE, REAUTHENTICATE, REGISTER
    }

    class Details(val identifier: String)

    /**
     * Ties the browser's answer to this request (OAuth state) and proves it to the token endpoint
     * (PKCE code verifier).
     */
    internal val state = random()
    internal val codeVerifier = random()

    val details = Details(
        when (type) {
            AuthRequestType.TOKEN, AuthRequestType.USERINFO, AuthRequestType.LOGOUT -> "$type:$forceRefresh"
            else -> state
        }
    )

    val extra: String
        get() = details.identifier

    private fun random(): String {
        val bytes = ByteArray(32)
        SecureRandom().nextBytes(bytes)
        return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    }
}
