package mate.bluetoothprint.interfaces;

/**
 * Callbacks from the template lists and the category dialog.
 */
public interface TemplateEntries {
    void templateEntrySelected(long id, String title);

    void cloneTemplateRequested(long id);

    void setTemplateCat(long templateId, long categoryId);

    void unsetTemplateCategory(long templateId);

    void removedCategory(long categoryId);
}
