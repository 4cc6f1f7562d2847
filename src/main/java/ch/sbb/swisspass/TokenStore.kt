/*
 * Persists one token by serializing it to JSON and encrypting it with a freshly generated Crypto
 * key. The cipher text is stored under oidc_token, and the key, itself encrypted with the keystore
 * alias, is stored under cipher_key. When isInitialized is false, saveToken keeps the key and
 * cipher text only in the two memory fields, and only if canKeepInMemory allows it. getToken falls
 * back to those fields when the stored pair is missing, the keystore is unavailable or decryption
 * fails. Construction runs restoreTokens, which moves tokens from an older per-user layout into
 * this format and then deletes the old entries.
 */
package ch.sbb.swisspass

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import org.slf4j.LoggerFactory
import java.io.UnsupportedEncodingException
import java.security.GeneralSecurityException

/**
 * Token keystore.
 * Keeps tokens only in memory when the secure keystore is not available and the device allows it.
 */
@Instrumented
internal class TokenStore @Throws(IllegalArgumentException::class) constructor(context: Context, keyStoreAlias: String) : SecureStore(context, keyStoreAlias) {

    /**
     * Both must be set for loadInMemoryToken to return anything; saveToken and clearInMemory set
     * and clear them together.
     */
    private var inMemoryKey: Crypto.Key? = null
    private var inMemoryToken: Crypto.CipherText? = null

    private val accessTokenKey = "access_token"
    private val refreshTokenKey = "refresh_token"
    private val tokenMetadataKey = "token_metadata"
    private val oidcTokenKey = "oidc_token"
    private val cipherKeyKey = "cipher_key"
    private val loggedInSubjectKey = "logged_in_subject"
    /**
     * When present, this overrides logged_in_subject in getSubject; only clearTokenPrefix removes
     * it here.
     */
    private val tokenPrefixKey = "token_prefix"

    @Synchronized
    fun clearTokenPrefix() {
        val editor = preferences.edit()
        editor.remove(tokenPrefixKey)
        editor.apply()
    }

    private fun clearInMemory() {
        inMemoryKey = null
        inMemoryToken = null
    }

    @Synchronized
    private fun clearStoredTokens() {
        val editor = preferences.edit()
        // Removes only the old per-user entries read by loadToken; the current oidc_token and
        // cipher_key entries stay.
        editor.remove(userName + tokenMetadataKey)
        editor.remove(userName + accessTokenKey)
        editor.remove(userName + refreshTokenKey)
        editor.apply()
    }

    /**
     * With clearMemory false the memory copy survives, which getToken relies on to fall back after
     * clearing the stored pair. The subject and prefix keys are never touched here.
     */
    @Synchronized
    internal fun clearTokens(clearMemory: Boolean = true) {
        if (clearMemory) {
            clearInMemory()
        }
        val editor = preferences.edit()
        editor.remove(oidcTokenKey)
        editor.remove(cipherKeyKey)
        editor.apply()
    }

    private fun loadInMemoryToken() = try {
        if (inMemoryToken == null || inMemoryKey == null) {
            null
        } else {
            Gson().fromJson(Crypto.decrypt(inMemoryToken!!, inMemoryKey!!), Token::class.java)
        }
    } catch (e: UnsupportedEncodingException) {
        null
    } catch (e: GeneralSecurityException) {
        null
    }


    fun logout(clearMemory: Boolean = true) {
        setUpEncryption()
        clearTokens(clearMemory)
    }

    /**
     * Memory-only storage is allowed only when neither DeviceSecurity check reports the system or
     * app as unsafe.
     */
    private fun canKeepInMemory() = !DeviceSecurity.isSystemUnsafe() && !DeviceSecurity.isAppUnsafe(context)

    @Synchronized
    private fun loadToken(): Token {
        try {
            // Each path that finds nothing usable (not initialized, missing metadata, empty access
            // token or bad JSON) ends as an empty Token() through the elvis below, never as null.
            return when (!isInitialized()) {
                true -> null
                false -> {

                    val metadataJSON: String? = preferences.getString(userName + tokenMetadataKey, null)
                    if (metadataJSON.isNullOrEmpty()) {
                        // there is not much we can do if the metadata is not available
                        null
                    } else {
                        val encAccessToken: String? = preferences.getString(userName + accessTokenKey, null)
                        val accessToken: String? = encryption.decrypt(encAccessToken, keyStoreAlias)
                        if (accessToken.isNullOrEmpty()) {
                            null
                        } else {
                            val encRefreshToken: String? = preferences.getString(userName + refreshTokenKey, null)
                            // The refresh token may decrypt to null or empty and is copied as is;
                            // restoreTokens decides whether it is kept.
                            val refreshToken: String? = encryption.decrypt(encRefreshToken, keyStoreAlias)

                            try {
                                val tmpToken: Token? = GsonInstrumentation.fromJson(sharedGson, metadataJSON, Token::class.java)
                                tmpToken?.copy(accessToken = accessToken, refreshToken = refreshToken)
                            } catch (e: JsonSyntaxException) {
                                // the metadata is not valid JSON, so these tokens are not usable anymore
                                logger2.error("Unable to load token: json conversion", e)
                                null
                            }
                        }
                    }
                }
            } ?: Token()
        } catch (e: SecurityException) {
            logger2.error("Loading of tokens failed: ", e)
            // Clears the current-format pair and the memory copy before returning the empty token.
            logout()
            return Token()
        }
    }

    @Synchronized
    fun getToken(): Token? {
        val tmpTok = preferences.getString(oidcTokenKey, null)
        val tmpKey = preferences.getString(cipherKeyKey, null)
        // Both stored entries are required; if either is missing, the memory copy is returned,
        // which may be null.
        if (tmpTok.isNullOrEmpty() || tmpKey.isNullOrEmpty()) return loadInMemoryToken()

        if (!isInitialized()) {
            logger2.warn("Keystore is not available")
            return loadInMemoryToken()
        }

        return try {
            // The stored key is decrypted with the keystore first and is then used on the token
            // cipher text, the reverse of the order saveToken used to write them.
            val key = Crypto.keyFromString(encryption.decrypt(tmpKey, keyStoreAlias))
            val token = Crypto.CipherText(tmpTok)
            Gson().fromJson(Crypto.decrypt(token, key), Token::class.java)

        } catch (e: Exception) {
            try {
                // Other exceptions are rethrown inside this inner try. A SecurityException
                // therefore still reaches the catch below, while anything else, such as a Gson
                // parse error, reaches the caller.
                when (e) {
                    is UnsupportedEncodingException, is GeneralSecurityException, is IllegalArgumentException -> {
                        logger2.error("Could not decrypt token: ${e.message}")
                        // false keeps the memory copy so loadInMemoryToken can still answer.
                        logout(false)
                        loadInMemoryToken()
                    }
                    else -> throw e
                }
            } catch (e: SecurityException) {
                logger2.error("SecurityException: ${e.message}")
                logout(false)
                loadInMemoryToken()
            }
        }
    }


    private fun restoreTokens() {
        // Migrates tokens stored in the old format
        val tokens = loadToken()

        // Both old tokens must be non-empty to migrate; otherwise the old entries are dropped
        // without being saved.
        if (!tokens.accessToken.isNullOrEmpty() && !tokens.refreshToken.isNullOrEmpty()) {
            saveToken(tokens)
        }

        clearStoredTokens()
    }

    /**
     * Example: with token_prefix absent and logged_in_subject set to s, this returns s; with both
     * absent it returns null.
     */
    @Synchronized
    fun getSubject(): String? =
            preferences.getString(tokenPrefixKey, preferences.getString(loggedInSubjectKey, null))

    @Synchronized
    fun setSubject(subject: String?) {
        val editor = preferences.edit()
        // Writes only logged_in_subject, so an existing token_prefix still wins in getSubject. A
        // null subject removes the entry.
        editor.putString(loggedInSubjectKey, subject)
        editor.apply()
    }

    @Synchronized
    fun saveToken(token: Token?) {
        try {
            // The return inside run exits saveToken itself, so a null token changes nothing,
            // either stored or in memory.
            val json = GsonInstrumentation.toJson(Gson(), token ?: run {
                logger2.error("Unable to save tokens: supplied tokens invalid.")
                return
            })
            // A new key is generated on every save, so an old cipher_key cannot decrypt a new
            // oidc_token. Both entries are therefore written in a single apply.
            val cipherKey = Crypto.generateKey()
            val encrypted = Crypto.encrypt(json, cipherKey)

            when (isInitialized()) {
                true -> {
                    val editor = preferences.edit()

                    editor.putString(oidcTokenKey, encrypted.toString())

                    val encKey = encryption.encrypt(cipherKey.toString(), keyStoreAlias)
                    editor.putString(cipherKeyKey, encKey)

                    editor.apply()
                }
                else -> {
                    when (canKeepInMemory()) {
                        true -> {
                            logger2.warn("KeyStore not available. Only able to keep token temporarily.")
                            inMemoryKey = cipherKey
                            inMemoryToken = encrypted
                        }
                        false -> {
                            logger2.error("KeyStore not available. In memory store is not safe. Cannot save tokens")
                            // Also drops any earlier memory copy, so getToken then finds nothing
                            // in memory.
                            clearInMemory()
                        }
                    }
                }
            }

        } catch (e: Exception) {
            // These three failures clear everything through logout(); any other exception
            // propagates to the caller.
            when (e) {
                is SecurityException, is GeneralSecurityException, is UnsupportedEncodingException -> {
                    logger2.error("Unable to save tokens: ${e.message}")
                    logout()
                }
                else -> throw e
            }
        }
    }

    /**
     * Declared after the key fields, so those are already initialized when restoreTokens runs.
     * Placed above them, it would run with unset keys.
     */
    init {
        restoreTokens()
    }

    companion object {
        private val logger2 = LoggerFactory.getLogger(TokenStore::class.java)
    }
}
