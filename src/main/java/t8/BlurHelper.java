/*
 * Blurs an image by first resizing it to the requested size, then running three rounds of a
 * separable box blur over its ARGB pixel array. Each round blurs every row into a scratch array
 * and then every column back, so the result always ends up in the caller's array.
 */
package t8;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Box blur on the CPU, three passes (close to a gaussian), used by the editor's canvas and the
 * blur tools.
 */
public class BlurHelper {

    /**
     * Returns a new bitmap of params.width x params.height holding the blurred bitmap; a radius
     * below 1 returns a plain scaled copy.
     */
    public static Bitmap blur(Context context, Bitmap bitmap, BlurParams params) {
        // The source is reused as is when its size already matches, so no scaled copy is made.
        Bitmap scaled = bitmap.getWidth() == params.width && bitmap.getHeight() == params.height
                ? bitmap : Bitmap.createScaledBitmap(bitmap, params.width, params.height, true);
        int w = scaled.getWidth();
        int h = scaled.getHeight();
        int[] pixels = new int[w * h];
        scaled.getPixels(pixels, 0, w, 0, 0, w, h);
        // pixels is blurred in place; the result is always a fresh ARGB_8888 bitmap, even when the
        // radius is 0.
        blurPixels(pixels, w, h, params.radius);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    public static void blurPixels(int[] pixels, int w, int h, int radius) {
        if (radius < 1) {
            return;
        }
        int[] tmp = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            // Horizontal: each of h rows has w pixels 1 apart, rows start w apart, and the output
            // goes to tmp.
            boxBlur(pixels, tmp, w, h, radius, 1, w);
            // Vertical: each of w columns has h pixels w apart, columns start 1 apart, and the
            // output goes back into pixels.
            boxBlur(tmp, pixels, h, w, radius, w, 1);
        }
    }

    // Blurs each line of src into dst. A line has n pixels, step apart; lines start lineStep apart.
    private static void boxBlur(int[] src, int[] dst, int n, int lines, int radius, int step, int lineStep) {
        // Window width; radius 2 averages 5 pixels.
        int size = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            // Primes the running sums for pixel 0; positions past the edge are clamped, so the
            // edge pixel counts several times.
            for (int i = -radius; i <= radius; i++) {
                int c = src[start + clamp(i, n) * step];
                a += c >>> 24;
                r += (c >> 16) & 0xFF;
                g += (c >> 8) & 0xFF;
                b += c & 0xFF;
            }
            for (int i = 0; i < n; i++) {
                // Writes the window's mean per channel (truncated), then slides it: the pixel
                // leaving at i-radius is subtracted and the one entering at i+radius+1 is added.
                // With radius 1 and channel values 0, 30, 60 the sums are 30, 90, 150, giving 10,
                // 30, 50.
                dst[start + i * step] = ((a / size) << 24) | ((r / size) << 16) | ((g / size) << 8) | (b / size);
                int out = src[start + clamp(i - radius, n) * step];
                int in = src[start + clamp(i + radius + 1, n) * step];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                g += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                b += (in & 0xFF) - (out & 0xFF);
            }
        }
    }

    /**
     * Repeats the edge pixel for indices outside 0..n-1.
     */
    private static int clamp(int i, int n) {
        return i < 0 ? 0 : (i >= n ? n - 1 : i);
    }
}
