/*
 * Encrypts and decrypts strings with Blowfish in CBC mode without padding, using a hex-encoded key
 * and a zeroed eight-byte IV. Ciphertext is passed as hex text. Plaintext is space-padded to the
 * block size before encryption and trimmed after decryption.
 */
package mnc.android.zvvticket.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BlowfishCipher {
    /**
     * Each cipher is shared by every call on this object, so its use is synchronized on it.
     * doFinal returns it to its initialized state, so each message starts from the same IV.
     */
    public Cipher decryptCipher;
    public Cipher encryptCipher;

    public BlowfishCipher(String key) {
        try {
            encryptCipher = Cipher.getInstance("Blowfish/CBC/NoPadding");
            decryptCipher = Cipher.getInstance("Blowfish/CBC/NoPadding");

            SecretKeySpec secretKeySpec = new SecretKeySpec(CommonUtils.hexToBytes(key), "Blowfish");
            byte[] ivBytes = new byte[8];
            IvParameterSpec ivParamSpec = new IvParameterSpec(ivBytes);
            encryptCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParamSpec);
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParamSpec);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Blowfish not supported, can't continue", e);
        } catch (InvalidAlgorithmParameterException e) {
            throw new RuntimeException("Blowfish not supported, can't continue", e);
        } catch (NoSuchPaddingException e) {
            throw new RuntimeException("Padding not found, can't continue", e);
        } catch (InvalidKeyException e) {
            throw new RuntimeException("Invalid key, can't continue", e);
        }
    }

    public String encrypt(String plainText) {
        try {
            byte[] plainBytes = CommonUtils.encodeString(plainText, "UTF-8");
            // NoPadding accepts only whole eight-byte blocks, so the length is rounded up: 13
            // bytes become (13+7)/8*8 = 16.
            byte[] paddedBytes = CommonUtils.padBytesLeft(plainBytes, ((plainBytes.length + 7) / 8) * 8, (byte) ' ');
            synchronized (encryptCipher) {
                return CommonUtils.bytesToHex(encryptCipher.doFinal(paddedBytes));
            }
        } catch (final Exception e) {
            throw new RuntimeException("Failed crypting", e);
        }
    }

    public String decrypt(String cipherText) {
        try {
            synchronized (decryptCipher) {
                // trim removes the space padding, and also any leading or trailing whitespace that
                // belonged to the original text.
                return new String(decryptCipher.doFinal(CommonUtils.hexToBytes(cipherText)), "UTF-8").trim();
            }
        } catch (final Exception e) {
            throw new RuntimeException("Failed decrypting", e);
        }
    }
}
