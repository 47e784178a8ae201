package mate.bluetoothprint.background;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * An image as ESC/POS raster bytes (GS v 0): PrepareImage turns it into black and white dots,
 * by error diffusion (floyd_steinberg) or by a plain threshold.
 */
public class PrintImage {
    public enum dither {floyd_steinberg, threshold}

    private final Bitmap bitmap;
    private boolean[] black;

    public PrintImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * threshold is the grey level (0-255) below which a dot is black.
     */
    public void PrepareImage(dither mode, int threshold) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        float[] grey = new float[w * h];
        for (int i = 0; i < px.length; i++) {
            int c = px[i], a = Color.alpha(c);
            float g = 0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c);
            grey[i] = 255 - (255 - g) * a / 255f;
        }
        black = new boolean[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                black[i] = grey[i] < threshold;
                if (mode != dither.floyd_steinberg) continue;
                float err = grey[i] - (black[i] ? 0 : 255);
                if (x + 1 < w) grey[i + 1] += err * 7 / 16;
                if (y + 1 < h) {
                    if (x > 0) grey[i + w - 1] += err * 3 / 16;
                    grey[i + w] += err * 5 / 16;
                    if (x + 1 < w) grey[i + w + 1] += err / 16;
                }
            }
        }
    }

    public byte[] getPrintImageData() {
        int w = bitmap.getWidth(), h = bitmap.getHeight(), rowBytes = (w + 7) / 8;
        byte[] data = new byte[8 + rowBytes * h];
        byte[] head = {0x1D, 0x76, 0x30, 0, (byte) rowBytes, (byte) (rowBytes >> 8), (byte) h, (byte) (h >> 8)};
        System.arraycopy(head, 0, data, 0, 8);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                if (black[y * w + x]) data[8 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
        return data;
    }
}
