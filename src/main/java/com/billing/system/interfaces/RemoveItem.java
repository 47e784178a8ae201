/*
 * Callback pair that removes the item at an index or refreshes the items.
 */
package com.billing.system.interfaces;

public interface RemoveItem{
    public void removeUpdate(int i);
    public void updateItem();
}
