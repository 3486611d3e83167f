/*
 * Builds request signatures: sign sorts and joins the parameters, and md5 hashes that text as
 * UTF-8.
 */
package com.calrovel.live.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * MD5 signature of request parameters: the entries sorted by key, joined as "key=value&...",
 * hashed to lower-case hex.
 */
public class Md5 {

    public static String sign(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        // Sorting by key makes the signature independent of the map's order; a null value is
        // written as "null".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return md5(builder.toString());
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking keeps the byte positive and %02x keeps its leading zero, so 0x0a gives
                // "0a" and every digest is 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
