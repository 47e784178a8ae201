/*
 * Data for one template: id, entry count, icon type, title, image path and a default-template
 * flag, all set in the constructor, plus a category id and sort order set afterwards.
 */
package mate.bluetoothprint.model;

public class TemplateFields {
    public long id;
    public int entriesCount;
    public int iconType;
    /**
     * sort and categoryId both stay 0 until their setters run, because the constructor sets
     * neither.
     */
    public int sort = 0;
    public int categoryId;
    public String title;
    public String imgPath;
    public boolean isDefaultTemplate;

    public TemplateFields(long id, int entriesCount, int iconType, String title, String imgPath, boolean isDefaultTemplate) {
        this.id = id;
        this.entriesCount = entriesCount;
        this.iconType = iconType;
        this.title = title;
        this.imgPath = imgPath;
        this.isDefaultTemplate = isDefaultTemplate;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
