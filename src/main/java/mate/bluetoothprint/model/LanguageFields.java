/*
 * Language code and display name; the constructor takes the code first, then the name.
 */
package mate.bluetoothprint.model;

public class LanguageFields {
    public String name;
    public String code;

    public LanguageFields(String code,String name) {
        this.code = code;
        this.name = name;
    }
}
