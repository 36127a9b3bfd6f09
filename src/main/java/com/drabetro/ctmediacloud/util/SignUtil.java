/*
 * Builds request signatures. getSignStr sorts the parameters and joins them with the secret and
 * the time, then hashes the result with md5. md5 returns the 32-character lowercase hex digest of
 * a string's UTF-8 bytes.
 */
package com.drabetro.ctmediacloud.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：参数按键名升序(不含 sign 和 time)拼成 key=value&...，再接 &secret=密钥&time=时间，取 MD5 小写十六进制
 */
public class SignUtil {

    public static String getSignStr(Map<String, String> params, String secretSign, String time) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in case-sensitive String order, so "Zone" comes before "age".
        // Example: {b=2, a=1, sign=x} with secret s and time 9 becomes a=1&b=2&secret=s&time=9
        // before hashing.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(entry.getKey()) && !"time".equals(entry.getKey())) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append("secret=").append(secretSign).append("&time=").append(time);
        return md5(sb.toString());
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and formatting with %02x gives two lowercase digits per byte
                // and keeps leading zeros, so byte 0x0a becomes "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Every Java platform is required to provide both MD5 and UTF-8, so this is not
            // expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
