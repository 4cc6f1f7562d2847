/*
 * Two-way string transform applied to tokens before they are stored in preferences.
 */
package com.zalririx.sdk.auth;

public interface TokenEncryptor {

    String encrypt(String cleartext);

    String decrypt(String ciphertext);
}
