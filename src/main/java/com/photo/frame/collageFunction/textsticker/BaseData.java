/*
 * Keeps a decoration's two matrices as MyMatrix, so the object can pass through Java
 * serialization.
 */
package com.photo.frame.collageFunction.textsticker;

import android.graphics.Matrix;

import java.io.Serializable;

/**
 * What a decoration (sticker or text) keeps about itself: its matrix on the canvas and the image
 * matrix recorded when the user last let go of it.
 */
public class BaseData implements Serializable {
    private static final long serialVersionUID = 1L;

    public MyMatrix canvasMatrix = new MyMatrix();
    public MyMatrix imageSaveMatrix;

    public MyMatrix getCanvasMatrix() {
        return canvasMatrix;
    }

    public void setCanvasMatrix(Matrix matrix) {
        // canvasMatrix is never null and is overwritten in place, so later changes to the caller's
        // matrix are not seen.
        canvasMatrix.set(matrix);
    }

    public MyMatrix getImageSaveMatrix() {
        return imageSaveMatrix;
    }

    public void setImageSaveMatrix(Matrix matrix) {
        // Stored as a fresh copy; it stays null until first set, and null clears it.
        imageSaveMatrix = matrix == null ? null : new MyMatrix(matrix);
    }
}
