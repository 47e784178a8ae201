/*
 * Callback that passes the long _id of the entry the user picked.
 */
package com.billing.system.interfaces;

public interface CustomerTransactionEntrySelect {
    public void selected(long _id);
}
