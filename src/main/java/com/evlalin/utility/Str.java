/*
 * Checks that a string is non-null and not whitespace only; for example, "  " returns false.
 */
package com.evlalin.utility;

public class Str {
    public static boolean notNullAndNotEmpty(String str) {
        return str != null && !str.trim().isEmpty();
    }
}
