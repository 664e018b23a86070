package com.calnoren.saas.commons;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Computes an HMAC-SHA1 over UTF-8 text and returns it as raw bytes or as hex.
 */
public class HMACSHA1 {
    private static final String MAC_NAME = "HmacSHA1";
    private static final String ENCODING = "UTF-8";
    private static final String TAG = "HMACSHA1";

    /**
     * 使用 HMAC-SHA1 签名方法对对encryptText进行签名
     *
     *
     * @param encryptText 被签名的字符串
     * @param encryptKey  密钥
     * @return
     * @throws Exception
     */
    public static byte[] hmacSHA1Encrypt(String encryptText, String encryptKey) throws Exception {
        // Both key and text are encoded as UTF-8; a null key or text throws here.
        byte[] data = encryptKey.getBytes(ENCODING);
        SecretKeySpec secretKeySpec = new SecretKeySpec(data, MAC_NAME);

        Mac mac = Mac.getInstance(MAC_NAME);
        mac.init(secretKeySpec);

        byte[] text = encryptText.getBytes(ENCODING);
        return mac.doFinal(text);
    }

    /**
     * 使用 HMAC-SHA1 签名方法对对encryptText进行签名
     *
     *
     * @param encryptText 被签名的字符串
     * @param encryptKey  密钥
     * @return
     */
    public static String hmacSHA1EncryptStr(String encryptText, String encryptKey) {
        // Any failure, such as a null input or a missing algorithm, is logged and returns null
        // instead of throwing.
        byte[] bytes;
        try {
            bytes = hmacSHA1Encrypt(encryptText, encryptKey);
        } catch (Exception e) {
            Log.e(TAG, "error = " + e.getMessage());
            return null;

        }
        return MD5.byteArrayToHexString(bytes);
    }
}
