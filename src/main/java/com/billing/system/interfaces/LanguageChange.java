/*
 * Callback fired when the app language has changed.
 */
package com.billing.system.interfaces;

public interface LanguageChange {
    public void languageChanged();
}
