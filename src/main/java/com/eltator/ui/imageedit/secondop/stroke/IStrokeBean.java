/*
 * Contract for an editable item whose content bitmap, mask bitmap and position matrix the stroke
 * code reads and replaces, with an id used for matching records.
 */
package com.eltator.ui.imageedit.secondop.stroke;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public interface IStrokeBean {

  public void setContentBitmap(Bitmap contentBitmap);

  public void setMaskBitmap(Bitmap maskBitmap);

  public Bitmap getContentBitmap();

  public Bitmap getMaskBitmap();

  public Matrix getPositionMatrix();

  public void setPositionMatrix(Matrix matrix);

  public boolean canStroke(); //判断是否可以去描边

  public String getId();

  public boolean isStable();
}
