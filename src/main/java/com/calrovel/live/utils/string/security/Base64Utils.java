package com.calrovel.live.utils.string.security;

import android.util.Base64;

/**
 * Base64 for the system world messages, which carry their JSON body Base64-encoded (the
 * message format's own encoding).
 */
public class Base64Utils {

    /** Decodes a Base64 text to its bytes. */
    public static byte[] a(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    /** True when the text is non-empty, made only of Base64 characters and decodes cleanly. */
    public static boolean isBase64(String text) {
        if (text == null) {
            return false;
        }
        String compact = text.replaceAll("\\s", "");
        if (compact.isEmpty() || compact.length() % 4 != 0 || !compact.matches("[A-Za-z0-9+/]+={0,2}")) {
            return false;
        }
        try {
            Base64.decode(compact, Base64.DEFAULT);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
