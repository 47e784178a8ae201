/*
 * Serializable holder for one short code: its code text, a description, int type, numberType and
 * format values, and a changeSettings flag.
 */
package mate.bluetoothprint.model;

import java.io.Serializable;

public class ShortCodeFields implements Serializable {
    public int type;
    public String code;
    public String description;
    public int numberType;
    public int format;
    public boolean changeSettings;

    public ShortCodeFields(int type,String code, String description, int numberType, int format, boolean changeSettings) {
        this.type = type;
        this.code = code;
        this.description = description;
        this.numberType = numberType;
        this.format = format;
        this.changeSettings = changeSettings;
    }

    public String getCode() {
        return this.code;
    }
}
