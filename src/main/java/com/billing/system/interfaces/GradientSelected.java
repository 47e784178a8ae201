/*
 * Callback for picking a gradient by name and start/end values, or toggling a favourite.
 */
package com.billing.system.interfaces;

public interface GradientSelected {
    void selectedGradient(String name, String start, String end);
    void favoriteClicked(String item, int position);
}
