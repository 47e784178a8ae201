/*
 * Callback that passes the newly chosen paper size as a string.
 */
package com.billing.system.interfaces;

public interface PaperSizeChange{
    public void paperSizeChanged(String size);
}
