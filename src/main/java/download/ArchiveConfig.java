/*
 * Supplies the archive password and names a type's key file: type "frames" gives "frames.key".
 */
package download;

/**
 * The password of the app's content archives and the name of the key file fetched beside one.
 */
public class ArchiveConfig {
    public static final String key = "sweet-snap-art-packs";

    public static String fileName(String type) {
        return type + ".key";
    }
}
