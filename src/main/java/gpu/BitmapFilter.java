package gpu;

/**
 * The blend of the image with the second bitmap that the hair colour tint uses.
 */
public class BitmapFilter extends TwoInputFilter {
}
