/*
 * Callback fired with the number of a received KOT.
 */
package com.billing.system.interfaces;

public interface WiFiSyncKOT {
    public void kotReceived(long kotNumber);
}
