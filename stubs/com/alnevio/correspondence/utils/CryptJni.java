package com.alnevio.correspondence.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the chat client's native cipher library, which can't be had here. Same members;
 * the JDK's AES (CBC, PKCS5 padding) does the work, with the AES key and IV taken from the
 * SHA-256 of the given key. The chat server stand-in uses it too.
 */
public class CryptJni {
    public static byte[] encryptV2(byte[] key, byte[] data, int len) {
        return crypt(Cipher.ENCRYPT_MODE, key, data, len);
    }

    public static byte[] decryptV2(byte[] key, byte[] data, int len) {
        return crypt(Cipher.DECRYPT_MODE, key, data, len);
    }

    private static byte[] crypt(int mode, byte[] key, byte[] data, int len) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(hash, 0, 16, "AES"), new IvParameterSpec(hash, 16, 16));
            return cipher.doFinal(data, 0, len);
        } catch (Exception e) {
            throw new IllegalStateException("crypt failed: " + e.getMessage(), e);
        }
    }
}
