package ch.sbb.swisspass

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.google.gson.Gson
import java.security.MessageDigest
import java.util.concurrent.Executors
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Runs the requests SwissPassAuth builds against the SwissPass login at the URLs of Settings: login
 * by authorization code with PKCE in a Custom Tab (CustomTabActivity brings the answer back), token
 * refresh, user info, logout with revocation, the SwissPass web pages and reauthentication. Tokens
 * are kept by TokenStore, encrypted. Results go to the listeners on a worker thread.
 */
object SwissPassSdk {

    /** The browser's answer did not belong to the login that waits; login starts again. */
    private const val ERROR_STATE = 20001
    private const val ERROR_CANCELLED = 20002
    private const val ERROR_NO_BROWSER = 20003
    private const val ERROR_NOT_LOGGED_IN = 20005
    private const val ERROR_INVALID_ID_TOKEN = 20006
    private const val USER_MESSAGE = "Unexpected error. Please try again later."
    /** A token is refreshed this long before it runs out. */
    private const val EXPIRY_MARGIN_MS = 60_000L

    private val logger = LoggerFactory.getLogger(SwissPassSdk::class.java)
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val http = OkHttpClient()
    private val gson = Gson()
    private val running = mutableListOf<Pair<AuthRequest, MutableList<ResultListener2<AuthStatus>>>>()
    private lateinit var context: Context
    private var clientId: String? = null
    private var tokenStore: TokenStore? = null

    @JvmStatic
    fun logger(): Logger = logger

    @Synchronized
    fun configure(context: Context, clientId: String) {
        this.context = context.applicationContext
        if (tokenStore == null || this.clientId != clientId) {
            tokenStore = TokenStore(this.context, "swisspass_$clientId")
        }
        this.clientId = clientId
        CustomTabBrowsers.warmUpBrowser(this.context)
    }

    private fun store(): TokenStore = tokenStore ?: throw IllegalStateException("SwissPassAuth.initialize was not called")

    fun isLoggedIn(): Boolean = !store().getToken()?.refreshToken.isNullOrEmpty()

    /**
     * Starts the request, on the SDK's thread when async, unless a matching one runs: then the
     * listener gets that one's result.
     */
    fun execute(request: AuthRequest, listener: ResultListener2<AuthStatus>, async: Boolean) {
        synchronized(running) {
            val same = running.firstOrNull { RequestMatcher(request)(it.first) }
            if (same != null) {
                same.second.add(listener)
                return
            }
            running.add(request to mutableListOf(listener))
        }
        if (async) executor.execute { start(request) } else start(request)
    }

    private fun start(request: AuthRequest) {
        val settings = request.settings
        when (request.type) {
            AuthRequest.AuthRequestType.LOGIN -> openBrowser(request, authorizationUri(request, settings.authorizeUrl))
            AuthRequest.AuthRequestType.TOKEN -> finish(request, token(request))
            AuthRequest.AuthRequestType.USERINFO -> finish(request, userInfo(request))
            AuthRequest.AuthRequestType.LOGOUT -> finish(request, logout(settings))
            AuthRequest.AuthRequestType.REGISTER -> openBrowser(request, Uri.parse(settings.registerUrl))
            AuthRequest.AuthRequestType.SWISSPASS_PAGE -> openBrowser(request, Uri.parse(pageUrl(settings, request.page)))
            AuthRequest.AuthRequestType.REAUTHENTICATE ->
                if (request.reauthenticationMethod == ReauthenticationMethod.PASSWORD) {
                    openBrowser(request, authorizationUri(request, settings.reauthenticateUrl))
                } else {
                    startActivity(request, Intent(context, CustomTabActivity::class.java)
                        .setAction(CustomTabActivity.ACTION_REAUTHENTICATE)
                        .putExtra(CustomTabActivity.EXTRA_REQUEST, request.extra)
                        .putExtra(CustomTabActivity.EXTRA_REASON, request.screenLockInfoText))
                }
        }
    }

    /**
     * Hands the result to every listener waiting for the request and forgets the request.
     */
    private fun finish(request: AuthRequest, result: AuthStatus) {
        val listeners = synchronized(running) {
            running.firstOrNull { it.first === request }?.also { running.remove(it) }?.second
        } ?: return
        listeners.forEach { it.onResult(result) }
    }

    /**
     * The result type each caller in SwissPassAuth casts to.
     */
    private fun failure(request: AuthRequest, code: Int, message: String?): AuthStatus = when (request.type) {
        AuthRequest.AuthRequestType.LOGIN, AuthRequest.AuthRequestType.TOKEN -> TokenResponse(code, message, USER_MESSAGE)
        AuthRequest.AuthRequestType.USERINFO -> UserInfoResponse(code, message, USER_MESSAGE)
        else -> SimpleErrorInfo(code, message, if (code == 0) "" else USER_MESSAGE)
    }

    private fun waiting(identifier: String?): AuthRequest? =
        synchronized(running) { running.firstOrNull { it.first.extra == identifier }?.first }

    private fun authorizationUri(request: AuthRequest, url: String): Uri {
        val challenge = MessageDigest.getInstance("SHA-256").digest(request.codeVerifier.toByteArray(Charsets.US_ASCII))
        val builder = Uri.parse(url).buildUpon()
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("client_id", request.settings.clientId)
            .appendQueryParameter("redirect_uri", request.settings.redirectAppUrl)
            .appendQueryParameter("scope", (request.scope ?: LoginScope()).value)
            .appendQueryParameter("state", request.state)
            .appendQueryParameter("code_challenge", Base64.encodeToString(challenge, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING))
            .appendQueryParameter("code_challenge_method", "S256")
            .appendQueryParameter("ui_locales", DeviceLanguage.getDeviceLanguage())
        request.loginHint?.let { builder.appendQueryParameter("login_hint", it) }
        return builder.build()
    }

    private fun pageUrl(settings: Settings, page: ManagementArea?): String = when (page) {
        ManagementArea.TOKEN_MANAGEMENT -> settings.tokenManagementUrl
        ManagementArea.LOGIN_DATA_MANAGEMENT -> settings.loginDataManagementUrl
        ManagementArea.LINK_CARD_MANAGEMENT -> settings.linkCardManagementUrl
        ManagementArea.INFO_SWISSPASS -> settings.swissPassInfoUrl
        ManagementArea.INFO_ABOS -> settings.abosInfoUrl
        ManagementArea.CONTACT_FORM -> settings.contactFormUrl
        else -> settings.accountManagementUrl
    }

    /**
     * Opens the page in a Custom Tab of a supported browser, else in the preferred browser;
     * CustomTabActivity reports back.
     */
    private fun openBrowser(request: AuthRequest, uri: Uri) {
        mainHandler.post {
            try {
                val customTabPackage = CustomTabBrowsers.getCustomTabBrowserPackage(context)
                if (customTabPackage != null) {
                    CustomTabBrowsers.launchCustomTab(context, uri, customTabPackage, request)
                } else {
                    CustomTabBrowsers.launchCustomTabForBrowser(context, request, CustomTabBrowsers.getPreferredBrowser(context), uri)
                }
            } catch (e: ActivityNotFoundException) {
                finish(request, failure(request, ERROR_NO_BROWSER, e.message))
            }
        }
    }

    private fun startActivity(request: AuthRequest, intent: Intent) {
        mainHandler.post {
            try {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (e: ActivityNotFoundException) {
                finish(request, failure(request, ERROR_NO_BROWSER, e.message))
            }
        }
    }

    /**
     * CustomTabActivity has shown the page of the request; a page that needs no answer is done.
     * Returns whether the activity can go.
     */
    internal fun onBrowserOpened(identifier: String?): Boolean {
        val request = waiting(identifier) ?: return true
        if (request.type == AuthRequest.AuthRequestType.REGISTER || request.type == AuthRequest.AuthRequestType.SWISSPASS_PAGE) {
            finish(request, SimpleErrorInfo())
            return true
        }
        return false
    }

    /**
     * CustomTabActivity ends the request: the user came back without an answer, no browser could
     * be opened, or the device lock was confirmed (code 0).
     */
    internal fun onResult(identifier: String?, code: Int) {
        val request = waiting(identifier) ?: return
        finish(request, failure(request, code, if (code == ERROR_CANCELLED) "cancelled" else null))
    }

    /**
     * The browser came back to the redirect URL: the code of a login is exchanged for tokens, a
     * password check is done.
     */
    internal fun onRedirect(uri: Uri) {
        val state = uri.getQueryParameter("state")
        val request = synchronized(running) {
            running.firstOrNull { it.first.state == state }?.first
                ?: running.firstOrNull { it.first.type == AuthRequest.AuthRequestType.LOGIN }?.first?.also { logger.warn("redirect with an unknown state") }
        } ?: return
        val error = uri.getQueryParameter("error")
        when {
            request.state != state -> finish(request, failure(request, ERROR_STATE, "state mismatch"))
            error != null -> finish(request, failure(request, if (error == "access_denied") ERROR_CANCELLED else 20000, error))
            request.type == AuthRequest.AuthRequestType.LOGIN -> executor.execute {
                val form = FormBody.Builder()
                    .add("grant_type", "authorization_code")
                    .add("code", uri.getQueryParameter("code") ?: "")
                    .add("redirect_uri", request.settings.redirectAppUrl)
                    .add("client_id", request.settings.clientId)
                    .add("code_verifier", request.codeVerifier)
                    .build()
                finish(request, requestToken(request, request.settings.tokenUrl, form, null))
            }
            else -> finish(request, SimpleErrorInfo())
        }
    }

    /**
     * The stored access token while it is valid, else (or when forced) a fresh one by the refresh
     * token.
     */
    private fun token(request: AuthRequest): AuthStatus {
        val token = store().getToken()
        if (token == null || token.refreshToken.isNullOrEmpty()) {
            return TokenResponse(ERROR_NOT_LOGGED_IN, "not logged in", USER_MESSAGE)
        }
        val expiresAt = (token.timestampMillis ?: 0L) + (token.expiresInSeconds ?: 0L) * 1000
        if (!request.forceRefresh && !token.accessToken.isNullOrEmpty() && expiresAt - EXPIRY_MARGIN_MS > System.currentTimeMillis()) {
            return TokenResponse(0, "", "", token.accessToken, token)
        }
        val form = FormBody.Builder()
            .add("grant_type", "refresh_token")
            .add("refresh_token", token.refreshToken)
            .add("client_id", request.settings.clientId)
            .build()
        return requestToken(request, request.settings.refreshTokenUrl, form, token)
    }

    /**
     * Posts to the token endpoint; an ID token in the answer must come from the issuer for this
     * client and be unexpired before the tokens are kept. A refresh without new refresh or ID token
     * keeps the old, which was checked when it came.
     */
    private fun requestToken(request: AuthRequest, url: String, form: FormBody, old: Token?): AuthStatus {
        val settings = request.settings
        return try {
            http.newCall(Request.Builder().url(url).post(form).build()).execute().use { response ->
                if (!response.isSuccessful) {
                    return TokenResponse(ErrorMapping.mapHttpResponse(response), "token request failed: ${response.code}", USER_MESSAGE)
                }
                var token = gson.fromJson(response.body!!.string(), Token::class.java).copy(timestampMillis = System.currentTimeMillis())
                val newIdToken = !token.idToken.isNullOrEmpty()
                if (old != null && token.refreshToken.isNullOrEmpty()) token = token.copy(refreshToken = old.refreshToken)
                if (old != null && !newIdToken) token = token.copy(idToken = old.idToken)
                val idToken = Jwt.parse(token.idToken)
                if (newIdToken && (idToken == null || !Jwt.validate(idToken, settings.clientId, settings.issuer))) {
                    return TokenResponse(ERROR_INVALID_ID_TOKEN, "ID token not valid", USER_MESSAGE)
                }
                store().saveToken(token)
                idToken?.subject?.let { store().setSubject(it) }
                TokenResponse(0, "", "", token.accessToken, token)
            }
        } catch (e: Exception) {
            logger.error("token request failed", e)
            TokenResponse(ErrorMapping.mapExceptionToCode(e), e.message, USER_MESSAGE)
        }
    }

    private fun userInfo(request: AuthRequest): AuthStatus {
        val accessToken = store().getToken()?.accessToken
        if (accessToken.isNullOrEmpty()) {
            return UserInfoResponse(ERROR_NOT_LOGGED_IN, "not logged in", USER_MESSAGE)
        }
        return try {
            val call = Request.Builder().url(request.settings.userinfoUrl).header("Authorization", "Bearer $accessToken").build()
            http.newCall(call).execute().use { response ->
                if (!response.isSuccessful) {
                    UserInfoResponse(ErrorMapping.mapHttpResponse(response), "userinfo request failed: ${response.code}", USER_MESSAGE)
                } else {
                    UserInfoResponse(0, "", "", gson.fromJson(response.body!!.string(), UserInfoResponse.UserInfo::class.java))
                }
            }
        } catch (e: Exception) {
            logger.error("userinfo request failed", e)
            UserInfoResponse(ErrorMapping.mapExceptionToCode(e), e.message, USER_MESSAGE)
        }
    }

    /**
     * Forgets the tokens here at once; the refresh token is revoked at the server in the
     * background, and its outcome only logged.
     */
    private fun logout(settings: Settings): AuthStatus {
        val refreshToken = store().getToken()?.refreshToken
        if (!refreshToken.isNullOrEmpty()) {
            val form = FormBody.Builder()
                .add("token", refreshToken)
                .add("token_type_hint", "refresh_token")
                .add("client_id", settings.clientId)
                .build()
            http.newCall(Request.Builder().url(settings.revocationUrl).post(form).build()).enqueue(RevocationCallback())
        }
        store().logout()
        store().setSubject(null)
        store().clearTokenPrefix()
        return SimpleErrorInfo()
    }
}
