/*
 * Returns a new array in which each pixel keeps its alpha and green, takes its red from shift
 * pixels to the right and its blue from shift pixels to the left; near the row edges the edge
 * pixel repeats.
 */
package effect;

/**
 * The glitch effect: the red channel moved left and the blue channel moved right.
 */
public class GlitchEffect {

    public static int[] shiftChannels(int[] src, int w, int h, int shift) {
        int[] out = new int[src.length];
        for (int y = 0; y < h; y++) {
            int row = y * w;
            for (int x = 0; x < w; x++) {
                int red = src[row + Math.min(w - 1, x + shift)];
                int blue = src[row + Math.max(0, x - shift)];
                out[row + x] = (src[row + x] & 0xFF00FF00) | (red & 0x00FF0000) | (blue & 0xFF);
            }
        }
        return out;
    }
}
