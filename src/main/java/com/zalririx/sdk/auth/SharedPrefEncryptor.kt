/*
 * Encrypts and decrypts token strings with an RSA key pair kept in the Android KeyStore under one
 * fixed alias. The constructor generates that pair when the alias is missing, so encrypt and
 * decrypt can rely on it. encrypt cuts the text into pieces, encrypts each with the public key and
 * joins the Base64 results with "&". decrypt reverses this with the private key, and each block
 * operation reloads the keystore and fetches the key pair again.
 */
package com.zalririx.sdk.auth

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.security.keystore.KeyProperties
import android.util.Base64
import android.util.Log
import java.io.IOException
import java.math.BigInteger
import java.security.InvalidAlgorithmParameterException
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.cert.CertificateException
import java.util.Calendar
import javax.crypto.Cipher
import javax.security.auth.x500.X500Principal

private const val TAG = "SharedPrefEncryptor"
private const val CERTIFICATE_ALIAS = "ZalririxAuthToken"
private const val SPLIT_TO_MAX_LENGTH = 240
private const val SPLIT_SEPARATOR = "&"

/**
 * Implementation of a token encryptor that uses Android KeyStore.
 */
internal class SharedPrefEncryptor(context: Context) : TokenEncryptor {

    private val keyStoreProvider = "AndroidKeyStore"

    init {
        // Any certificate, I/O or keystore error during the check counts as "no certificate",
        // which leads to a new key pair being generated below.
        val hasCertificate = try {
            loadKeyStore()
                    .containsAlias(CERTIFICATE_ALIAS)
        } catch (e: CertificateException) {
            Log.e(TAG, e.message, e)
            false
        } catch (e: IOException) {
            Log.e(TAG, e.message, e)
            false
        } catch (e: KeyStoreException) {
            Log.e(TAG, e.message, e)
            false
        }
        Log.d(
            TAG,
            "Certificate Exists ? $hasCertificate"
        )
        if (!hasCertificate) {
            createKeyPair(context)
        }
    }

    override fun encrypt(data: String): String {
        // Each chunk is encrypted on its own: a 500-character token becomes chunks of 240, 240 and
        // 20 characters, so it yields three ciphertexts joined by two separators. "&" is not in
        // the Base64 alphabet, so it never clashes with ciphertext.
        return data.chunked(SPLIT_TO_MAX_LENGTH).joinToString(SPLIT_SEPARATOR) {
            encryptBlock(it)
        }
    }

    override fun decrypt(data: String): String {
        // Splitting on the separator recovers the blocks in the order encrypt wrote them, and an
        // input without a separator is handled as a single block.
        return data.split(SPLIT_SEPARATOR).joinToString("") {
            decryptBlock(it)
        }
    }

    private fun decryptBlock(data: String): String {
        val keyPair = getKeyPair(loadKeyStore())
        val cipher = getCipher()
        cipher.init(Cipher.DECRYPT_MODE, keyPair?.private)

        val decodedData = Base64.decode(data, Base64.DEFAULT)
        return String(cipher.doFinal(decodedData))
    }

    private fun encryptBlock(data: String): String {
        val keyPair = getKeyPair(loadKeyStore())
        val cipher = getCipher()
        cipher.init(Cipher.ENCRYPT_MODE, keyPair?.public)

        val input = data.toByteArray()
        val encodedBytes = cipher.doFinal(input)
        return Base64.encodeToString(encodedBytes, Base64.DEFAULT)
    }

    /**
     * The AndroidKeyStore provider stores the generated pair under CERTIFICATE_ALIAS, which is
     * where getKeyPair later finds it.
     */
    private fun createKeyPair(context: Context): KeyPair {
        Log.d(TAG, "createValidKeyPair")
        val generator: KeyPairGenerator =
            KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, keyStoreProvider)
        // Below API 23 the provider is configured with a KeyPairGeneratorSpec, and from API 23 on
        // with a KeyGenParameterSpec.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            initLegacyGenerator(context, generator, CERTIFICATE_ALIAS)
        } else {
            initGenerator(generator, CERTIFICATE_ALIAS)
        }
        return generator.generateKeyPair()
    }

    private fun getCipher(): Cipher {
        // This mode and padding must match those authorised in initGenerator, because keys created
        // on API 23 and later are restricted to them.
        return Cipher.getInstance("RSA/ECB/PKCS1Padding")
    }

    private fun initLegacyGenerator(context: Context, generator: KeyPairGenerator, alias: String) {
        // The self-signed certificate is valid from now until twenty years later.
        val start = Calendar.getInstance()
        val end = Calendar.getInstance()
        end.add(Calendar.YEAR, 20)
        val specBuilder = android.security.KeyPairGeneratorSpec.Builder(context)
        val spec = specBuilder.setAlias(alias)
            .setSerialNumber(BigInteger.ONE)
            .setSubject(X500Principal("CN=Example O=Your Example C=Switzerland"))
            .setStartDate(start.time)
            .setEndDate(end.time)
            .build()
        generator.initialize(spec)
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Throws(InvalidAlgorithmParameterException::class)
    private fun initGenerator(generator: KeyPairGenerator, alias: String) {
        val specBuilder = android.security.keystore.KeyGenParameterSpec.Builder(alias,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
        generator.initialize(specBuilder.build())
    }

    private fun loadKeyStore(): KeyStore {
        val keyStore = KeyStore.getInstance(keyStoreProvider)
        // The AndroidKeyStore must be loaded with a null parameter before any key or certificate
        // can be read from it.
        keyStore.load(null)
        return keyStore
    }

    /**
     * Returns null when no certificate is stored under the alias, because the public key is taken
     * only from that certificate.
     */
    private fun getKeyPair(mKeyStore: KeyStore): KeyPair? {
        val privateKey = mKeyStore.getKey(CERTIFICATE_ALIAS, null) as PrivateKey
        var publicKey: PublicKey? = null
        val publicKeyCertificate = mKeyStore.getCertificate(CERTIFICATE_ALIAS)
        if (publicKeyCertificate != null) {
            publicKey = publicKeyCertificate.publicKey
        }
        if (publicKey != null) {
            return KeyPair(publicKey, privateKey)
        }
        return null
    }
}
