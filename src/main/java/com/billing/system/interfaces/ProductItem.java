/*
 * Callback for a clicked product, passing position, name, item code and price string.
 */
package com.billing.system.interfaces;

public interface ProductItem{
    public void clickedMe(int i, String prodName, String itemCode, String Price);
}
