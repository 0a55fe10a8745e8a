/*
 * Static fields shared across the whole process; both are null until something assigns them.
 */
package overlay;

import java.util.List;

import filters.snapchat.settings.coroutines.tools.StickerGridItem;

/**
 * The overlays handed to the editor: the list it shows, and the overlay chosen before it opened.
 */
public class OverlayHolder {
    public static List<StickerGridItem> overlays;
    public static StickerGridItem overlay;
}
