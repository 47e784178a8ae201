package com.splunk.mint;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for Splunk MINT crash reporting, which no package registry serves: it records that a
 * session was started and reports nothing anywhere.
 */
public class Mint {
    private static String sessionKey;

    public static void initAndStartSession(Application application, String apiKey) {
        if (sessionKey == null) Log.i("Mint", "crash reporting session started (stand-in, nothing is sent)");
        sessionKey = apiKey;
    }
}
