package mate.bluetoothprint.interfaces;

public interface AdStatus {
    void adsRefreshed(boolean status);
}
