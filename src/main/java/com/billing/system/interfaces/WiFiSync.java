/*
 * Callback with an authentication result, the address, and whether it was automatic.
 */
package com.billing.system.interfaces;

public interface WiFiSync {
    public void getAuthReply(boolean success, String address, boolean isAuto);
}
