/*
 * Encrypts and decrypts text with AES-GCM and carries keys and cipher texts as base64 strings.
 * generateKey makes a 32-byte key. encrypt returns a CipherText with the provider-chosen IV and
 * the sealed data, and decrypt needs that text and the same key.
 */
package ch.sbb.swisspass

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-GCM encryption of the token JSON under a fresh random key; TokenStore keeps that key only
 * wrapped by KeyStoreEncryption (or in memory).
 */
internal object Crypto {

    private const val TRANSFORMATION = "AES/GCM/NoPadding"

    class Key(internal val bytes: ByteArray) {
        override fun toString(): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    /**
     * "iv:data", both base64; a malformed text throws IllegalArgumentException.
     */
    class CipherText(private val text: String) {
        /**
         * The split happens on construction, so a text without exactly one colon fails at once;
         * bad base64 in a part only shows when iv or data is read.
         */
        private val parts = text.split(':').also { require(it.size == 2) { "not a cipher text" } }
        internal val iv: ByteArray get() = Base64.decode(parts[0], Base64.NO_WRAP)
        internal val data: ByteArray get() = Base64.decode(parts[1], Base64.NO_WRAP)

        override fun toString(): String = text
    }

    fun generateKey(): Key = Key(ByteArray(32).also { SecureRandom().nextBytes(it) })

    fun keyFromString(text: String?): Key =
        Key(Base64.decode(requireNotNull(text) { "no key" }, Base64.NO_WRAP))

    fun encrypt(plain: String, key: Key): CipherText {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.bytes, "AES"))
        val data = cipher.doFinal(plain.toByteArray(Charsets.UTF_8))
        return CipherText(Base64.encodeToString(cipher.iv, Base64.NO_WRAP) + ":" + Base64.encodeToString(data, Base64.NO_WRAP))
    }

    fun decrypt(text: CipherText, key: Key): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // A wrong key or altered data makes doFinal throw AEADBadTagException, because GCM checks
        // the 128-bit tag.
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.bytes, "AES"), GCMParameterSpec(128, text.iv))
        return String(cipher.doFinal(text.data), Charsets.UTF_8)
    }
}
