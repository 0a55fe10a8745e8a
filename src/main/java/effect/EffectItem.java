package effect;

import android.graphics.ColorMatrix;

/**
 * One step of an image filter: shifts the red, green and blue of every pixel by brightness
 * (-255..255); 0 leaves the image as it is.
 */
public class EffectItem
{
    public int brightness;

    public EffectItem(int brightness)
    {
        this.brightness = brightness;
    }

    public ColorMatrix getColorMatrix()
    {
        ColorMatrix matrix = new ColorMatrix();
        matrix.set(new float[]
                {
                        1, 0, 0, 0, brightness,
                        0, 1, 0, 0, brightness,
                        0, 0, 1, 0, brightness,
                        0, 0, 0, 1, 0
                });
        return matrix;
    }
}
