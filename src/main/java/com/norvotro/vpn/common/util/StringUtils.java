/*
 * Null-tolerant emptiness checks for any CharSequence.
 */
package com.norvotro.vpn.common.util;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Also true for text of white space only.
     */
    public static boolean isBlank(CharSequence text) {
        // trim drops only characters up to U+0020, so text holding a non-breaking space is not
        // blank.
        return text == null || text.toString().trim().isEmpty();
    }
}
