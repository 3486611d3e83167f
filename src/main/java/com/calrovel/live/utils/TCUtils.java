package com.calrovel.live.utils;

import java.util.regex.Pattern;

/**
 * Checks of phone numbers and passwords typed on the account screens, the masked form of a bound
 * number, and the scaling of beauty levels for the pusher.
 */
public class TCUtils {

    /** A mainland mobile number: 11 digits, starting with 1 and then 3 to 9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNumber(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    public static boolean isValidPhone(String phone) {
        return isMobileNumber(phone);
    }

    /** Passwords are 6 to 16 characters long. */
    public static boolean isValidPasswordLength(String password) {
        return password != null && password.length() >= 6 && password.length() <= 16;
    }

    /**
     * A phone number with its middle four digits hidden: "13812345678" gives "138****5678".
     * Anything shorter than 11 characters is returned as it is.
     */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * Maps value on the scale 0..maxValue to the scale 0..maxLevel, cutting fractions: a slider
     * value 50 of 100 gives beauty level 4 of 9.
     */
    public static int convertLevel(int maxLevel, int maxValue, int value) {
        if (maxValue <= 0) {
            return 0;
        }
        return value * maxLevel / maxValue;
    }

    public static int scaleLevel(int maxLevel, int maxValue, int value) {
        return convertLevel(maxLevel, maxValue, value);
    }
}
