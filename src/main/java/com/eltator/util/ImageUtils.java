/*
 * Measures where an ImageView draws its drawable, decodes bitmaps from files at a reduced sample
 * size, converts bitmaps and files to and from Base64 strings, and tests whether a view is covered
 * on screen. getDrawableY and getDrawableHalfY add two values. The first is the top offset from
 * getBitmapOffset, which is the matrix translation plus padding and margin. The second is the
 * scaled height from getImgDisplaySize. getMaxSizeBitmap reads the image bounds without decoding
 * pixels, picks a sample size from them, and then decodes.
 */
package com.eltator.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telmetor.baseframework.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

  /**
   * Offsets are the image matrix translation truncated to int, giving the drawn image's top-left
   * inside the view. With includeLayout, left and top padding and margin are added. The layout
   * params must then be MarginLayoutParams, or the cast throws ClassCastException.
   */
  public static int[] getBitmapOffset(ImageView mImageView, boolean includeLayout) {
    int[] offset = new int[2];
    float[] values = new float[9];
    mImageView.getImageMatrix().getValues(values);
    offset[0] = (int) values[Matrix.MTRANS_X];
    offset[1] = (int) values[Matrix.MTRANS_Y];
    if (includeLayout) {
      ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mImageView.getLayoutParams();
      int paddingTop = mImageView.getPaddingTop();
      int paddingLeft = mImageView.getPaddingLeft();
      offset[0] += paddingLeft + layoutParams.leftMargin;
      offset[1] += paddingTop + layoutParams.topMargin;
    }
    return offset;
  }

  /**
   * Example: translation 20, top padding 10, top margin 5 and displayed height 200 give 35 + 100 =
   * 135.
   */
  public static int getDrawableHalfY(ImageView mImageView) {
    return getBitmapOffset(mImageView, true)[1] + getImgDisplaySize(mImageView)[1] / 2;
  }

  public static int getDrawableY(ImageView mImageView) {
    return getBitmapOffset(mImageView, true)[1] + getImgDisplaySize(mImageView)[1];
  }

  /**
   * Returns {0, 0} when there is no drawable. Otherwise the drawable bounds are multiplied by the
   * matrix scale entries (index 0 is X scale, index 4 is Y scale) and truncated. For example,
   * bounds of 400x300 at scale 0.5 give 200x150. Only the scale entries are read.
   */
  public static int[] getImgDisplaySize(ImageView mImageView) {
    int[] imgSize = new int[2];
    Drawable drawable = mImageView.getDrawable();
    if (null == drawable) {
      return imgSize;
    }
    int width = drawable.getBounds().width();
    int height = drawable.getBounds().height();
    Matrix matrix = mImageView.getImageMatrix();
    float[] values = new float[10];
    matrix.getValues(values);
    float sx = values[0];
    float sy = values[4];
    int widthScale = (int) (width * sx);
    int heightScale = (int) (height * sy);
    imgSize[0] = widthScale;
    imgSize[1] = heightScale;
    Utils.LogE("image size : " + widthScale + " : " + heightScale);
    return imgSize;
  }

  /**
   * Decodes the full pixel data with the given inSampleSize. RGB_565 stores 2 bytes per pixel and
   * no alpha. decodeFile returns null when the file can't be decoded.
   */
  public static Bitmap getInSampleSizeBitmap(String path, int sampleSize) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = false;
    options.inPurgeable = true;
    options.inInputShareable = true;
    options.inSampleSize = sampleSize;
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    return BitmapFactory.decodeFile(path, options);
  }

  /**
   * inJustDecodeBounds fills only outWidth and outHeight and allocates no pixels. A decode error
   * sets both to -1.
   */
  public static Point getLocalBitmapSize(String filePath) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(filePath, options);
    int height = options.outHeight;
    int width = options.outWidth;
    return new Point(width, height);
  }

  public static Bitmap getMaxSizeBitmap(String filePath, int maxSize) {
    Point localSize = getLocalBitmapSize(filePath);
    // Example: a 4000x3000 image with maxSize 1024 gives ceil(3.91) = 4 and ceil(2.93) = 3, so the
    // sample is 4.
    int size1 = (int) Math.ceil(1.0f * localSize.x / maxSize);
    int size2 = (int) Math.ceil(1.0f * localSize.y / maxSize);
    int sample = Math.max(size1, size2);
    // A sample below 1 comes only from a zero or -1 dimension, which is a failed bounds read.
    // Clamping it keeps inSampleSize at 1 in that case.
    if (sample < 1) {
      sample = 1;
    }
    return getInSampleSizeBitmap(filePath, sample);
  }

  public static Bitmap base64ToImage(String base64) {
    if (TextUtils.isEmpty(base64)) {
      return null;
    }
    // base64 holds Base64 image bytes with no line breaks. Bad Base64 throws
    // IllegalArgumentException, and bytes that are not an image give null.
    byte[] decode = Base64.decode(base64, Base64.NO_WRAP);
    return BitmapFactory.decodeByteArray(decode, 0, decode.length);
  }

  /**
   * Compresses to PNG, where the quality value is ignored because PNG is lossless. The compressed
   * bytes are encoded without line breaks. Returns null if an IOException is caught.
   */
  public static String imageToBase64(Bitmap bitmap) {
    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
    String data = null;
    InputStream is = null;
    try {
      is = new ByteArrayInputStream(outStream.toByteArray());
      // For a ByteArrayInputStream, available() is the count of bytes not yet read, so this buffer
      // holds the whole compressed image.
      byte[] fileBytes = new byte[is.available()];
      is.read(fileBytes);

      data = Base64.encodeToString(fileBytes, Base64.NO_WRAP);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return data;
  }

  /**
   * Encodes the file's raw bytes as they are, with no image decoding. Returns null for a null or
   * empty path, or when opening or reading throws an IOException, such as for a missing file.
   */
  public static String imageToBase64(String imgPath) {
    if (TextUtils.isEmpty(imgPath)) {
      return null;
    }
    String data = null;
    FileInputStream in = null;
    try {
      in = new FileInputStream(imgPath);
      byte[] fileBytes = new byte[in.available()];
      in.read(fileBytes);

      data = Base64.encodeToString(fileBytes, Base64.NO_WRAP);
    } catch (IOException e) {
      e.printStackTrace();

    } finally {
      // Closing in finally releases the file even when the read throws.
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return data;
  }

  /**
   * 检测View是否被遮挡，或者自身不可见
   *
   * @param view view
   * @return true 被遮挡，或者view不可见（0） False 未被遮挡且可见
   */
  public static boolean isViewCovered(View view) {
    View currentView = view;
    Rect currentViewRect = new Rect();
    // getGlobalVisibleRect returns false when no part of the view is on screen, and fills the
    // clipped visible area. Comparing that area with the measured size detects partial clipping: a
    // view measured 100 high with only 60 visible counts as covered.
    boolean partVisible = currentView.getGlobalVisibleRect(currentViewRect);
    boolean totalViewVisible = currentViewRect.bottom - currentViewRect.top >= currentView.getMeasuredHeight()
      && currentViewRect.right - currentViewRect.left >= currentView.getMeasuredWidth();
    boolean partVisibile = partVisible && totalViewVisible;
    if (!partVisibile) {

      return true;
    }
    // Walks up each ViewGroup ancestor. At every level it tests only the siblings after the
    // current view, since later children are drawn on top.
    while (currentView.getParent() instanceof ViewGroup) {
      ViewGroup currentParent = (ViewGroup) currentView.getParent();
      if (currentParent.getVisibility() != View.VISIBLE) {

        return true;
      }

      int start = ImageUtils.indexOfViewInParent(currentView, currentParent);
      for (int i = start + 1; i < currentParent.getChildCount(); i++) {
        Rect viewRect = new Rect();
        // Always compares the original view's visible rect, not the current ancestor's. Any
        // overlap counts, but Rect.intersects treats rects that only share an edge as not
        // intersecting.
        view.getGlobalVisibleRect(viewRect);
        View otherView = currentParent.getChildAt(i);
        Rect otherViewRect = new Rect();
        otherView.getGlobalVisibleRect(otherViewRect);

        if (Rect.intersects(viewRect, otherViewRect)) {

          return true;
        }
      }
      currentView = currentParent;
    }

    // Reached only when the view is fully visible, every ancestor is VISIBLE, and no later sibling
    // at any level overlaps it.
    return false;
  }

  /**
   * 返回自己在父容器中位置
   */
  private static int indexOfViewInParent(View child, ViewGroup parent) {
    // Matches the child by identity. If the child is not found, this returns getChildCount(), and
    // the caller's sibling loop then runs zero times.
    int index;
    for (index = 0; index < parent.getChildCount(); index++) {
      if (parent.getChildAt(index) == child) {
        break;
      }
    }
    return index;  //TODO 不存在的时候异常处理
  }
}
