/*
 * Changes the pixel array in place, keeping each pixel's alpha; for example, brightness 40 turns a
 * red of 230 into 255 and a red of 100 into 140.
 */
package effect;

import android.graphics.Color;

/**
 * One step of an image filter: shifts the red, green and blue of every pixel by brightness
 * (-255..255), clamped to 0..255; 0 leaves the image as it is.
 */
public class EffectItem
{
    public int brightness;

    public EffectItem(int brightness)
    {
        this.brightness = brightness;
    }

    public void apply(int[] pixels)
    {
        for (int i = 0; i < pixels.length; i++)
        {
            int pixel = pixels[i];
            pixels[i] = Color.argb(Color.alpha(pixel), shift(Color.red(pixel)), shift(Color.green(pixel)),
                    shift(Color.blue(pixel)));
        }
    }

    private int shift(int channel)
    {
        return Math.max(0, Math.min(255, channel + brightness));
    }
}
