package bitmap;

/**
 * Held by the photo editor (FrameEditorActivity) as a field; the editor calls no member of it.
 */
public class BitmapCache {
}
