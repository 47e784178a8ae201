/*
 * Callback for a click on the support chat rate button.
 */
package com.billing.system.interfaces;

public interface OnlineSupportChat{
    void rateButtonClicked();
}
