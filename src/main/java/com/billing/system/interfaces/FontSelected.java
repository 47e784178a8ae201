/*
 * Callback for three font actions, choosing, favouriting and deleting, each with position and
 * font.
 */
package com.billing.system.interfaces;

public interface FontSelected{
    void selectedFont(int position, String font);
    void fontFavoriteClicked(int position, String font);
    void fontDeleted(int position, String font);
}
