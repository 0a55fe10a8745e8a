/*
 * Holds one sticker entry's sort order, type code and display label as public fields.
 */
package app.sticker.model;

public class StickerInfo {
    public int sortOrder, type;
    public String label;

    public StickerInfo(int sortOrder, int type, String label) {
        this.sortOrder = sortOrder;
        this.label = label;
        this.type = type;
    }
}
