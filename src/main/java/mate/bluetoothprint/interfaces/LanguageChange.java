/*
 * Callback interface with one no-argument method, called when the language changes.
 */
package mate.bluetoothprint.interfaces;

public interface LanguageChange {
    void languageChanged();
}
