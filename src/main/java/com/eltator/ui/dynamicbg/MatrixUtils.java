package com.eltator.ui.dynamicbg;

import android.opengl.Matrix;

/** The vertex matrix that places a picture of one size in a view of another. */
public class MatrixUtils {

    public static final int TYPE_FITXY = 0;
    public static final int TYPE_CENTERCROP = 1;
    public static final int TYPE_CENTERINSIDE = 2;

    /**
     * Into matrix: stretched to the view (TYPE_FITXY), filling it and cut at the sides
     * (TYPE_CENTERCROP), or whole inside it with bars (TYPE_CENTERINSIDE). Sizes of 0 give the
     * identity.
     */
    public static void getMatrix(float[] matrix, int type, int imgWidth, int imgHeight, int viewWidth, int viewHeight) {
        Matrix.setIdentityM(matrix, 0);
        if (imgWidth <= 0 || imgHeight <= 0 || viewWidth <= 0 || viewHeight <= 0 || type == TYPE_FITXY) {
            return;
        }
        float imgRatio = (float) imgWidth / imgHeight;
        float viewRatio = (float) viewWidth / viewHeight;
        boolean wider = imgRatio > viewRatio;
        // the part of the picture's clip space the view shows, on the side that does not fit
        float scale = wider ? imgRatio / viewRatio : viewRatio / imgRatio;
        if (type == TYPE_CENTERCROP) {
            if (wider) {
                Matrix.scaleM(matrix, 0, scale, 1, 1);
            } else {
                Matrix.scaleM(matrix, 0, 1, scale, 1);
            }
        } else if (type == TYPE_CENTERINSIDE) {
            if (wider) {
                Matrix.scaleM(matrix, 0, 1, 1 / scale, 1);
            } else {
                Matrix.scaleM(matrix, 0, 1 / scale, 1, 1);
            }
        }
    }
}
