package ch.sbb.swisspass

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import java.util.UUID
import java.util.concurrent.Executors
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.slf4j.LoggerFactory

/**
 * This device's SwissPass Mobile card against the backend at SwissPassMobileSettings.backendUrl:
 * account status, activation (connect), the Mobile session, the security element with its codes,
 * and deactivation. Every backend call carries the customer's SwissPass token as bearer. The state
 * of an activation is kept, so initialize brings it back in a new process (worker, receiver).
 */
class SecurityElementManager private constructor() {

    private var context: Context? = null
    private var tokenProvider: AuthClient? = null
    /** The settings of the activation; null while SwissPass Mobile is not active here. */
    private var settings: SwissPassMobileSettings? = null
    /** The Mobile session, kept in memory only. */
    private var accessToken: String? = null
    private var backEnabledCallback: (() -> Unit)? = null
    private var expiryReported = 0L
    private var pendingAgb: ResultListener2<SimpleErrorInfo>? = null
    private val executor = Executors.newSingleThreadExecutor()
    private val http = OkHttpClient()
    private val gson = Gson()

    private val prefs get() = context!!.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    val isEnabled: Boolean
        get() = settings != null

    /** No valid element, or it runs out within a day: the daily job fetches a new one. */
    val isUpdateNeeded: Boolean
        get() = currentSecurityElement()?.let { it.validUntil - System.currentTimeMillis() < UPDATE_MARGIN_MS } ?: true

    @Synchronized
    fun initialize(context: Context, tokenProvider: AuthClient) {
        this.context = context.applicationContext
        this.tokenProvider = tokenProvider
        settings = SettingsStore.loadMobileSettings(context)
    }

    fun isReady(): Boolean = context != null

    fun isAuthenticated(): Boolean = isEnabled && accessToken != null

    fun resetSession() {
        accessToken = null
    }

    /**
     * Called while the card is shown; it is run when the element shown has run out, so a new one is
     * fetched at once.
     */
    fun setBackEnabledCallback(callback: (() -> Unit)?) {
        backEnabledCallback = callback
    }

    fun requestAccountStatus(settings: SwissPassMobileSettings, token: String, listener: ResultListener2<SwissPassMobileAccountStatusResponse>) {
        call(settings, "/status", token, null, StatusBody::class.java) { code, body ->
            listener.onResult(SwissPassMobileAccountStatusResponse(code, message(code), userMessage(code), body?.status))
        }
    }

    /**
     * Null or accepted before: accepted; else the user is asked once, and declining gives 50000.
     */
    fun checkAgbAccepted(listener: ResultListener2<SimpleErrorInfo>, url: String?) {
        if (url.isNullOrEmpty() || prefs.getString(KEY_AGB_ACCEPTED, null) == url) {
            listener.onResult(SimpleErrorInfo())
            return
        }
        pendingAgb = listener
        val intent = Intent(context, CustomTabActivity::class.java)
            .setAction(CustomTabActivity.ACTION_ACCEPT_AGB)
            .putExtra(CustomTabActivity.EXTRA_URI, Uri.parse(url))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        Handler(Looper.getMainLooper()).post { context!!.startActivity(intent) }
    }

    internal fun onAgbAnswered(url: String, accepted: Boolean) {
        val listener = pendingAgb ?: return
        pendingAgb = null
        if (accepted) prefs.edit().putString(KEY_AGB_ACCEPTED, url).apply()
        listener.onResult(if (accepted) SimpleErrorInfo() else SimpleErrorInfo(ERROR_AGB_DECLINED, "terms not accepted", ""))
    }

    /**
     * Activates the card on this device: the backend gives its virtual card id and a session.
     */
    fun connectWithToken(settings: SwissPassMobileSettings, token: String, listener: ResultListener2<SimpleErrorInfo>) {
        call(settings, "/activation", token, mapOf("deviceId" to deviceId()), SessionBody::class.java) { code, body ->
            if (code == 0) {
                prefs.edit().putString(KEY_VIRTUAL_CARD_ID, gson.toJson(SwissPassMobileVirtualCardId(body?.virtualCardId))).apply()
                accessToken = body?.accessToken
            }
            listener.onResult(SimpleErrorInfo(code, message(code), userMessage(code)))
        }
    }

    /**
     * Keeps the settings of the activation and starts the daily update, whose first run fetches
     * the element.
     */
    fun markConnected(settings: SwissPassMobileSettings) {
        this.settings = settings
        SettingsStore.saveMobileSettings(context!!, settings)
        SwissPassDailyJobScheduler.schedule(settings, false)
    }

    /**
     * A session is kept unless there is none or force is set.
     */
    fun refreshAccessToken(settings: SwissPassMobileSettings, token: String, force: Boolean, listener: ResultListener2<AuthStatus>) {
        if (!force && accessToken != null) {
            listener.onResult(SimpleErrorInfo())
            return
        }
        fetchAccessToken(settings, token, null) { listener.onResult(SimpleErrorInfo(it)) }
    }

    /**
     * Exchanges the SwissPass token for a Mobile access token (for the scope, when given), which
     * also becomes the session.
     */
    fun fetchAccessToken(settings: SwissPassMobileSettings, token: String, scope: String?, listener: ResultListener2<Handler2>) {
        call(settings, "/token", token, mapOf("scope" to scope), SessionBody::class.java) { code, body ->
            if (code == 0) accessToken = body?.accessToken
            listener.onResult(Handler2(code, message(code), userMessage(code), body?.accessToken))
        }
    }

    fun updateSecurityElement(settings: SwissPassMobileSettings, token: String, listener: ResultListener2<SimpleErrorInfo>) {
        val path = "/securityelement?virtualCardId=" + Uri.encode(currentVirtualCardId()?.id ?: "")
        call(settings, path, token, null, SwissPassMobileSecurityElement::class.java) { code, element ->
            if (code == 0) prefs.edit().putString(KEY_SECURITY_ELEMENT, gson.toJson(element)).apply()
            listener.onResult(SimpleErrorInfo(code, message(code), userMessage(code)))
        }
    }

    /**
     * Ends SwissPass Mobile on this device at the backend (with a token from the provider when none
     * is given) and then here; with force, here even when the backend fails.
     */
    fun deactivate(token: String?, reason: String, force: Boolean, listener: ResultListener2<SimpleErrorInfo>?) {
        val settings = settings
        if (settings == null) {
            listener?.onResult(SimpleErrorInfo())
            return
        }
        if (token == null) {
            tokenProvider!!.requestToken(false) { result ->
                if (result.code == 0) {
                    deactivate(result.token ?: "", reason, force, listener)
                } else {
                    if (force) clear()
                    listener?.onResult(SimpleErrorInfo(result))
                }
            }
            return
        }
        val body = mapOf("virtualCardId" to currentVirtualCardId()?.id, "reason" to reason)
        call(settings, "/deactivation", token, body, Any::class.java) { code, _ ->
            if (code == 0 || force) clear()
            listener?.onResult(SimpleErrorInfo(code, message(code), userMessage(code)))
        }
    }

    private fun clear() {
        settings = null
        accessToken = null
        prefs.edit().remove(KEY_SECURITY_ELEMENT).remove(KEY_VIRTUAL_CARD_ID).apply()
        SettingsStore.saveMobileSettings(context!!, null)
        SwissPassDailyJobScheduler.cancel()
    }

    fun currentSecurityElement(): SwissPassMobileSecurityElement? =
        prefs.getString(KEY_SECURITY_ELEMENT, null)?.let { gson.fromJson(it, SwissPassMobileSecurityElement::class.java) }

    fun currentVirtualCardId(): SwissPassMobileVirtualCardId? =
        prefs.getString(KEY_VIRTUAL_CARD_ID, null)?.let { gson.fromJson(it, SwissPassMobileVirtualCardId::class.java) }

    /** The element belongs to the virtual card of this device. */
    fun isSecurityElementValid(element: SwissPassMobileSecurityElement, virtualCardId: SwissPassMobileVirtualCardId?): Boolean =
        virtualCardId?.id != null && element.virtualCardId == virtualCardId.id

    fun isExpired(element: SwissPassMobileSecurityElement): Boolean {
        val expired = element.validUntil <= System.currentTimeMillis()
        if (expired && expiryReported != element.validUntil) {
            expiryReported = element.validUntil
            backEnabledCallback?.invoke()
        }
        return expired
    }

    fun getBarcodeData(element: SwissPassMobileSecurityElement): String = element.barcodeData ?: ""

    /**
     * The barcode carries the card data, the virtual card and the current time, so a copy of it
     * soon runs out.
     */
    fun createBarcodeBitmap(element: SwissPassMobileSecurityElement, virtualCardId: SwissPassMobileVirtualCardId?): Bitmap? {
        val data = getBarcodeData(element).takeIf { it.isNotEmpty() } ?: return null
        return encode("$data;${virtualCardId?.id};${System.currentTimeMillis() / 1000}", BarcodeFormat.AZTEC)
    }

    fun createQrBitmap(element: SwissPassMobileSecurityElement): Bitmap? =
        element.qrCodeData?.takeIf { it.isNotEmpty() }?.let { encode(it, BarcodeFormat.QR_CODE) }

    fun createSNumberQrBitmap(element: SwissPassMobileSecurityElement): Bitmap? =
        element.sNumber?.takeIf { it.isNotEmpty() }?.let { encode(it, BarcodeFormat.QR_CODE) }

    private fun encode(data: String, format: BarcodeFormat): Bitmap {
        val matrix = MultiFormatWriter().encode(data, format, CODE_SIZE, CODE_SIZE)
        val pixels = IntArray(matrix.width * matrix.height) { if (matrix.get(it % matrix.width, it / matrix.width)) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }

    private fun deviceId(): String = prefs.getString(KEY_DEVICE_ID, null)
        ?: UUID.randomUUID().toString().also { prefs.edit().putString(KEY_DEVICE_ID, it).apply() }

    /**
     * One backend call on the manager's thread: GET, or POST of the JSON body. done gets 0 and the
     * answer, or the error code of ErrorMapping and null.
     */
    private fun <T> call(settings: SwissPassMobileSettings, path: String, token: String, body: Any?, type: Class<T>, done: (Int, T?) -> Unit) {
        executor.execute {
            var code: Int
            var answer: T? = null
            try {
                val request = Request.Builder().url(settings.backendUrl + path)
                    .header("Authorization", "Bearer $token")
                    .header("Accept-Language", DeviceLanguage.getDeviceLanguage())
                if (body != null) request.post(gson.toJson(body).toRequestBody(JSON))
                http.newCall(request.build()).execute().use { response ->
                    if (response.isSuccessful) {
                        code = 0
                        answer = gson.fromJson(response.body!!.string(), type)
                    } else {
                        code = ErrorMapping.mapHttpResponse(response)
                    }
                }
            } catch (e: Exception) {
                logger.error("SwissPass Mobile call $path failed", e)
                code = ErrorMapping.mapExceptionToCode(e)
            }
            done(code, answer)
        }
    }

    private fun message(code: Int): String = if (code == 0) "" else "SwissPass Mobile backend error $code"

    private fun userMessage(code: Int): String = if (code == 0) "" else "Unexpected error. Please try again later."

    private class StatusBody(val status: SwissPassMobileAccountStatus? = null)

    private class SessionBody(val virtualCardId: String? = null, val accessToken: String? = null)

    companion object {
        private const val PREFS_NAME = "swisspass_mobile_prefs"
        private const val KEY_SECURITY_ELEMENT = "security_element"
        private const val KEY_VIRTUAL_CARD_ID = "virtual_card_id"
        private const val KEY_DEVICE_ID = "device_id"
        private const val KEY_AGB_ACCEPTED = "agb_accepted"
        private const val ERROR_AGB_DECLINED = 50000
        private const val UPDATE_MARGIN_MS = 24 * 60 * 60 * 1000L
        private const val CODE_SIZE = 400
        private val JSON = "application/json; charset=utf-8".toMediaType()
        private val logger = LoggerFactory.getLogger(SecurityElementManager::class.java)
        private val instance = SecurityElementManager()

        @JvmStatic
        fun getInstance(): SecurityElementManager = instance
    }
}
