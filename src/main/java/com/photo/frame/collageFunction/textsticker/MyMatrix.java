/*
 * Makes an Android Matrix serializable by writing its nine values as a float array and setting
 * them back when read.
 */
package com.photo.frame.collageFunction.textsticker;

import android.graphics.Matrix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A Matrix that can be saved with its decoration's data: the nine values are written and read
 * back in place of the native matrix.
 */
public class MyMatrix extends Matrix implements Serializable {
    private static final long serialVersionUID = 1L;

    public MyMatrix() {
        super();
    }

    public MyMatrix(Matrix src) {
        super(src);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        float[] values = new float[9];
        getValues(values);
        out.writeObject(values);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Matrix is not Serializable, so its no-argument constructor runs first on
        // deserialization, and the saved values then replace that identity matrix.
        setValues((float[]) in.readObject());
    }
}
