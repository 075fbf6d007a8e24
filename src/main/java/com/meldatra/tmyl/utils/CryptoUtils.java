/*
 * Encrypts and decrypts API text with AES: UTF-8 bytes are encrypted and then Base64-encoded, and
 * decryption reverses this. The key's UTF-8 bytes form the AES key, so they must be 16, 24 or 32
 * bytes long.
 */
package com.meldatra.tmyl.utils;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口加解密：AES，密文为不换行的Base64
 */
public class CryptoUtils {

    public static String encrypt(String text, String key) throws IOException {
        return Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
    }

    public static String decrypt(String text, String key) throws IOException {
        return new String(crypt(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP), key), StandardCharsets.UTF_8);
    }

    private static byte[] crypt(int mode, byte[] input, String key) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            // Security failures, such as a wrong key length or bad padding on decrypt, surface as
            // IOException so callers handle one checked type.
            throw new IOException("crypt fail", e);
        }
    }
}
