package mate.bluetoothprint.imageprocessing;

/**
 * An image folder of the gallery: its name, the path of an image in it and its id.
 */
public class Bucket {
    private final String bucket, path, bucketId;

    public Bucket(String bucket, String path, String bucketId) {
        this.bucket = bucket;
        this.path = path;
        this.bucketId = bucketId;
    }

    public String getBucket() {
        return bucket;
    }

    public String getPath() {
        return path;
    }

    public String getBucketId() {
        return bucketId;
    }
}
