/*
 * Checks whether a string is null or has zero length; a whitespace-only string counts as
 * non-empty.
 */
package ir.tapsell.plus.banner;

public class StringUtils {
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
