/*
 * Static argument guards that throw an unchecked RuntimeException carrying the caller's message
 * when a value fails.
 */
package com.jalvatra.easycloud.util;

public class ParamChecker {

    public static void isNotNullOrEmpty(Object parm, String msg) {
        // Only a String equal to "" counts as empty, so whitespace or empty collections pass.
        if (parm == null || "".equals(parm)) {
            throw new RuntimeException(msg);
        }
    }

    public static void isNotNull(Object parm, String msg) {
        if (parm == null) {
            throw new RuntimeException(msg);
        }
    }

}
