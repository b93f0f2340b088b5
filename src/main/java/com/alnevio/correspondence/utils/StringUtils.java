/*
 * Null-safe string checks: whether a string is empty, and whether every character is a digit.
 */
package com.alnevio.correspondence.utils;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Null or empty is not numeric. A sign or a dot fails the test, so "-1" and "1.5" return
     * false, while Character.isDigit also accepts non-ASCII digits.
     */
    public static boolean isNumeric(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
