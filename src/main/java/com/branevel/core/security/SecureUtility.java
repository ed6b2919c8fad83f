package com.branevel.core.security;

import android.util.Base64;

import com.branevel.core.Exceptions.SecureUtilityException;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with the key taken from SHA-256 of the password and the IV from its MD5. The same input
 * always gives the same output, so encrypted keys can be looked up again.
 */
public class SecureUtility implements ISecureUtility {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    public SecureUtility(String password) {
        try {
            byte[] secret = password.getBytes(UTF8);
            key = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(secret), "AES");
            iv = new IvParameterSpec(MessageDigest.getInstance("MD5").digest(secret));
        } catch (Exception e) {
            throw new SecureUtilityException(e);
        }
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new SecureUtilityException(e);
        }
    }

    @Override
    public String encrypt(String plain) {
        return Base64.encodeToString(encrypt(plain.getBytes(UTF8)), Base64.NO_WRAP);
    }

    @Override
    public String decrypt(String encrypted) {
        return new String(decrypt(Base64.decode(encrypted, Base64.NO_WRAP)), UTF8);
    }

    @Override
    public byte[] encrypt(byte[] plain) {
        return run(Cipher.ENCRYPT_MODE, plain);
    }

    @Override
    public byte[] decrypt(byte[] encrypted) {
        return run(Cipher.DECRYPT_MODE, encrypted);
    }

    private byte[] run(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, key, iv);
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new SecureUtilityException(e);
        }
    }
}
