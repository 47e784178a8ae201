package mate.bluetoothprint.imageprocessing;

/**
 * Callbacks from the gallery's folder list and sorting choices.
 */
public interface ImageSelect {
    void folderSelected(String bucketId, String bucketName);

    void sortingSelected(int position);
}
