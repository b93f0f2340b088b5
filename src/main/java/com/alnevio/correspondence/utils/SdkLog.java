/*
 * Prints the message to standard output with a "[chat]" prefix, only while Config.debugLog is
 * true.
 */
package com.alnevio.correspondence.utils;

import com.alnevio.correspondence.config.Config;

public class SdkLog {
    public static void log(String msg) {
        if (Config.debugLog) {
            System.out.println("[chat] " + msg);
        }
    }
}
