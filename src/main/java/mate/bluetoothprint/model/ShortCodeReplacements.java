/*
 * Serializable pair that links a short code string to the text that replaces it.
 */
package mate.bluetoothprint.model;

import java.io.Serializable;

public class ShortCodeReplacements implements Serializable {
    public String code;
    public String replacement;

    public ShortCodeReplacements(String code, String replacement) {
        this.code = code;
        this.replacement = replacement;
    }
}
