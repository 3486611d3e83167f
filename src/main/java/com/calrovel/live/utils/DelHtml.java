package com.calrovel.live.utils;

import java.util.regex.Pattern;

/**
 * Strips markup from user input: script and style blocks with their content, then every other
 * tag, keeping the text between tags.
 */
public class DelHtml {
    private static final Pattern SCRIPT = Pattern.compile("<script[^>]*?>[\\s\\S]*?</script>", Pattern.CASE_INSENSITIVE);
    private static final Pattern STYLE = Pattern.compile("<style[^>]*?>[\\s\\S]*?</style>", Pattern.CASE_INSENSITIVE);
    private static final Pattern TAG = Pattern.compile("<[^>]+>");

    public static String removeHtml(String text) {
        if (text == null) {
            return "";
        }
        String result = SCRIPT.matcher(text).replaceAll("");
        result = STYLE.matcher(result).replaceAll("");
        return TAG.matcher(result).replaceAll("");
    }
}
