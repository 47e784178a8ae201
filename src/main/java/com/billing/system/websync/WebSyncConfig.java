/*
 * Holds shared string constants: a server registration URL, a messaging sender id, a log tag, a
 * broadcast action and its extra key.
 */
package com.billing.system.websync;

public interface WebSyncConfig {
    // CONSTANTS
    static final String YOUR_SERVER_URL =
            "YOUR_SERVER_URL/gcm_server_files/register.php";

    // Google project id
    static final String GOOGLE_SENDER_ID = "YOUR_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "GCM Android Example";

    static final String DISPLAY_MESSAGE_ACTION =
            "com.androidexample.gcm.DISPLAY_MESSAGE";

    static final String EXTRA_MESSAGE = "message";
}
