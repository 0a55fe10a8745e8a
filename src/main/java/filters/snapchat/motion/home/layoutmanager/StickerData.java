package filters.snapchat.motion.home.layoutmanager;

import android.graphics.Matrix;

/**
 * A sticker's matrix on the canvas and where its bitmap is drawn under it. Only the members the
 * tool fragments read are here; the sticker system (another part of the work) writes the rest.
 */
public class StickerData {
    public float xPos;
    public float yPos;
    public Matrix canvasMatrix = new Matrix();

    public Matrix getCanvasMatrix() {
        return canvasMatrix;
    }
}
