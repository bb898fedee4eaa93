/*
 * String helpers: concat joins two strings; builder starts a StringBuilder with the given text.
 */
package app.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }
}
