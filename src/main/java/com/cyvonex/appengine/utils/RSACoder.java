/*
 * Encrypts bytes with an RSA public key supplied as Base64 text of an X.509-encoded key, using
 * PKCS#1 v1.5 padding. getPublicRSAKey turns the text into a key and returns null on empty or
 * unparsable input. encryptByPublicKey logs each listed cipher failure and returns null, so
 * callers must check for null instead of catching exceptions.
 */
package com.cyvonex.appengine.utils;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RSACoder {

    private static final boolean DEBUG = false;

    private static final String TAG = "RSAUtils";

    /**
     * 用公钥加密
     *
     * @param content       需要加密的内容
     * @param publicKeyText 公钥
     */
    public static byte[] encryptByPublicKey(byte[] content, String publicKeyText) {
        // 获取RSA公钥对象
        PublicKey pubKey = getPublicRSAKey(publicKeyText);

        try {
            // 加密数据
            Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cp.init(Cipher.ENCRYPT_MODE, pubKey);
            return cp.doFinal(content);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "encryptByPublicKey", e);
        } catch (NoSuchPaddingException e) {
            Log.e(TAG, "encryptByPublicKey", e);
        } catch (InvalidKeyException e) {
            Log.e(TAG, "encryptByPublicKey", e);
        } catch (BadPaddingException e) {
            Log.e(TAG, "encryptByPublicKey", e);
        } catch (IllegalBlockSizeException e) {
            Log.e(TAG, "encryptByPublicKey", e);
        }
        return null;
    }

    private static PublicKey getPublicRSAKey(String pemPublicKeyText) {

        if (TextUtils.isEmpty(pemPublicKeyText)) {
            return null;
        }

        byte[] keyBytes = null;
        try {
            // The DEFAULT decoder skips line breaks; invalid Base64 throws
            // IllegalArgumentException, which leaves keyBytes null.
            keyBytes = Base64.decode(pemPublicKeyText.getBytes(), Base64.DEFAULT);
            String s = new String(keyBytes);

        } catch (IllegalArgumentException e) {
            Log.e(TAG, "getPublicRSAKey: IllegalArgumentException", e);
        }

        if (keyBytes == null) {
            return null;
        }

        // The decoded bytes must form a DER SubjectPublicKeyInfo structure, or generatePublic
        // below fails and null is returned.
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);

        PublicKey publicKey = null;

        KeyFactory keyFactory = null;
        try {
            keyFactory = KeyFactory.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "getPublicRSAKey: NoSuchAlgorithmException", e);
            return publicKey;
        }
        try {
            publicKey = keyFactory.generatePublic(keySpec);

        } catch (InvalidKeySpecException e) {
            Log.e(TAG, "getPublicRSAKey: InvalidKeySpecException", e);
        }

        return publicKey;
    }
}
