/*
 * Sticker data that adds the point where its bitmap is drawn to the matrix kept by BaseData.
 */
package filters.snapchat.motion.home.layoutmanager;

import com.photo.frame.collageFunction.textsticker.BaseData;

/**
 * A sticker's data: its matrix (from BaseData) and where its bitmap is drawn under that matrix.
 */
public class StickerData extends BaseData {
    private static final long serialVersionUID = 1L;

    public float xPos;
    public float yPos;
}
