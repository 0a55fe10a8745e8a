/*
 * Holds one gallery image's file path, set by the constructor.
 */
package gallery;

/**
 * An image of the device gallery, by its file path.
 */
public class GalleryImage {
    public String path;

    public GalleryImage(String path) {
        this.path = path;
    }
}
