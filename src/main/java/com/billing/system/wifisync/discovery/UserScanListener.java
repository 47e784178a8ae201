package com.billing.system.wifisync.discovery;

/**
 * Callback for being told that a user scan has finished.
 */
public interface UserScanListener {
    void onScanComplete();
}
