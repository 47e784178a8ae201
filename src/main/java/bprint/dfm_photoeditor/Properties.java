/*
 * Callback interface through which editing controls report colour, opacity, brush size,
 * saturation, brightness and contrast changes.
 */
package bprint.dfm_photoeditor;

public interface Properties {
    void onColorChanged(int colorCode);

    void onOpacityChanged(int opacity);

    void onBrushSizeChanged(int brushSize);

    void onSaturationChanged(float saturation);

    void onBrightnessChanged(int brightness);

    void onContrastChanged(int contrast);
}
