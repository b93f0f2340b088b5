package com.alnevio.correspondence.config;

/**
 * Shared settings of the chat client. ChatManager writes host and port (setDebug,
 * setServerHostPort) and cachePath (setCachePath); the socket code reads them.
 */
public class Config {
    public static boolean debug = false;
    public static boolean debugLog = false;

    /** The release server: this machine until a game sets its own with setServerHostPort. */
    public static String host_release = "127.0.0.1";
    public static int port_release = 8600;
    public static int port_debug = 8601;

    public static String host = host_release;
    public static int port = port_release;

    /** Received files are written under downloadDir, which follows cachePath. */
    public static String cachePath = System.getProperty("java.io.tmpdir") + "/chat";
    public static String downloadDir = cachePath;

    /** Fixed key of packages sent with encodeType 1. */
    public static byte[] key = "alnevio-chat-key".getBytes();

    public static String[] picExtensions = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    public static String[] pttExtensions = {"amr", "aac", "mp3", "wav", "ogg", "m4a"};
}
