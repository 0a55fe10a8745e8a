/*
 * Plain holder filled by callers; BlurHelper reads all three fields.
 */
package t8;

/**
 * Size and strength of a blur for {@link BlurHelper#blur}.
 */
public class BlurParams {
    public int width;
    public int height;
    public int radius;
}
