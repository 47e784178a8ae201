/*
 * Value holder that pairs a category's numeric id with its name.
 */
package mate.bluetoothprint.model;

public class CategoryFields {
    public long id;
    public String name;

    public CategoryFields(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
