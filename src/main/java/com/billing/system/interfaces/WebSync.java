/*
 * Callback reporting whether fetching reports from the web succeeded.
 */
package com.billing.system.interfaces;

public interface WebSync {
    public void reportsFetched(boolean success);
}
