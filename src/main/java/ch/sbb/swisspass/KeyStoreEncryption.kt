/*
 * Encrypts and decrypts strings with AES-GCM under an Android keystore key. The constructor loads
 * the keystore and creates the key for keyStoreAlias if it is missing. encrypt and decrypt then
 * look up the key by the alias passed on each call, so that alias must already name a secret key.
 * decrypt accepts only the "iv:data" text that encrypt returns.
 */
package ch.sbb.swisspass

import android.content.Context
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * Encrypts short texts with an AES key that stays inside the Android keystore, made under the alias
 * on first use. Without a working keystore (or before API 23) the constructor throws
 * SecurityException, which leaves SecureStore uninitialized.
 */
internal class KeyStoreEncryption(keyStoreAlias: String, @Suppress("UNUSED_PARAMETER") context: Context) {

    private val keyStore: KeyStore

    init {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            throw SecurityException("Keystore keys need API 23")
        }
        try {
            keyStore = KeyStore.getInstance(PROVIDER)
            // The AndroidKeyStore must be loaded before any other call on it; containsAlias throws
            // on a keystore that was never loaded.
            keyStore.load(null)
            if (!keyStore.containsAlias(keyStoreAlias)) {
                val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, PROVIDER)
                // The key allows only GCM with no padding, matching TRANSFORMATION; cipher.init
                // fails if another transformation is used.
                generator.init(
                    KeyGenParameterSpec.Builder(keyStoreAlias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .build()
                )
                generator.generateKey()
            }
        } catch (e: GeneralSecurityException) {
            throw SecurityException("Keystore unavailable", e)
        } catch (e: IOException) {
            throw SecurityException("Keystore unavailable", e)
        }
    }

    /**
     * Returns "iv:data", both base64.
     */
    fun encrypt(plain: String, alias: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // No IV is passed, so the keystore picks a new random IV on each call; cipher.iv reads it
        // back.
        cipher.init(Cipher.ENCRYPT_MODE, key(alias))
        val data = cipher.doFinal(plain.toByteArray(Charsets.UTF_8))
        // Base64 never contains ':', so the separator cannot be confused with data; a 12-byte IV
        // becomes 16 characters.
        return Base64.encodeToString(cipher.iv, Base64.NO_WRAP) + ":" + Base64.encodeToString(data, Base64.NO_WRAP)
    }

    /**
     * Null stays null; a text not made by encrypt throws IllegalArgumentException or a
     * GeneralSecurityException.
     */
    fun decrypt(text: String?, alias: String): String? {
        if (text == null) return null
        val parts = text.split(':')
        require(parts.size == 2) { "not an encrypted text" }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // The 128-bit tag length matches GCM's default at encryption; changed or mixed-up data
        // fails in doFinal with AEADBadTagException.
        cipher.init(Cipher.DECRYPT_MODE, key(alias), GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP)))
        return String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), Charsets.UTF_8)
    }

    /**
     * A missing alias, or an entry that is not a secret key, gives null and then
     * SecurityException.
     */
    private fun key(alias: String): SecretKey =
        keyStore.getKey(alias, null) as? SecretKey ?: throw SecurityException("No keystore key $alias")

    private companion object {
        const val PROVIDER = "AndroidKeyStore"
        const val TRANSFORMATION = "AES/GCM/NoPadding"
    }
}
