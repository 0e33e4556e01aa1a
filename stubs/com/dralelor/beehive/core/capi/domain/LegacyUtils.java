// Stand-in for the platform's legacy value helper: a stored attribute value as a string.
package com.dralelor.beehive.core.capi.domain;

public class LegacyUtils {

    /** The value as a string; null stays null. */
    public static String safeGet(Object value) {
        return value == null ? null : value.toString();
    }
}
