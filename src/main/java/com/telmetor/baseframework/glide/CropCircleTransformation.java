/*
 * Glide bitmap transformation that takes the largest centered square of the source and draws it as
 * an anti-aliased circle on an ARGB_8888 bitmap, reusing a pooled bitmap when one is available.
 */
package com.telmetor.baseframework.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class CropCircleTransformation implements Transformation<Bitmap> {

	private BitmapPool mBitmapPool;

	public CropCircleTransformation(Context context) {
		this(Glide.get(context).getBitmapPool());
	}

	public CropCircleTransformation(BitmapPool pool) {
		this.mBitmapPool = pool;
	}

	@Override
	public void updateDiskCacheKey(java.security.MessageDigest messageDigest) {
		// The key is constant, so every instance shares cache entries; outWidth and outHeight are
		// ignored by transform.
		messageDigest.update("CropCircleTransformation()".getBytes(CHARSET));
	}

	@Override
	public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {

		Bitmap source = resource.get();
		int size = Math.min(source.getWidth(), source.getHeight());

		// For a 400x300 source, size is 300, x is 50 and y is 0, so 50 pixels are cut from each
		// side.
		int x = (source.getWidth() - size) / 2;
		int y = (source.getHeight() - size) / 2;

		Bitmap result = mBitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		if (x != 0 || y != 0) {
			Matrix matrix = new Matrix();
			// Shifting the shader by (-x, -y) moves the centered square's top-left corner to the
			// canvas origin.
			matrix.setTranslate(-x, -y);
			shader.setLocalMatrix(matrix);
		}
		paint.setShader(shader);
		paint.setAntiAlias(true);

		// For size 300, the circle is centered at (150, 150) with radius 150 and touches all four
		// edges.
		float r = size / 2f;
		canvas.drawCircle(r, r, r, paint);
		// The result is tied to the pool, so Glide can recycle it once it is released.
		return BitmapResource.obtain(result, mBitmapPool);
	}
}
