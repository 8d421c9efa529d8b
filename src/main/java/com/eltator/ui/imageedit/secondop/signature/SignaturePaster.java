/*
 * Supplies the image editor's signature layer. Its content bitmap is either a signature loaded
 * from SignatureCache on a background thread or a logo scaled to the layer size. The constructor
 * queues FetchCacheRunnable, which installs the stored signature and leaves logo mode only if no
 * content bitmap was set first. getFinalBitmap and getPaint then hand the renderer the bitmap and
 * a tinting paint only when the layer is shown and out of logo mode. setSize must run before logo
 * mode is turned on or the color changes, because the logo bitmap is created at mWidth by mHeight.
 */
package com.eltator.ui.imageedit.secondop.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.R;
import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.cache.SignatureCache;
import com.eltator.ui.imageedit.secondop.layer.LayerType;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SignaturePaster implements Paster {

	public int mColor;
	private Context mContext;
	/**
	 * Written under synchronized(this) both here and by the fetch task, so the earliest writer is
	 * not overwritten by the late cache read.
	 */
	private volatile Bitmap contentBitmap;
	private boolean isLock;
	private Matrix mMatrix;
	/**
	 * Soft references keep one scaled logo per color family; if the garbage collector clears them,
	 * setLogoBitmap rebuilds the logo.
	 */
	private SoftReference<Bitmap> whiteLogoBitmap, grayLogoBitmap;
	private SignatureCache mCache;
	/**
	 * Set to true only while the stored signature is being read from the cache.
	 */
	private volatile boolean fetchingCache=false;
	/**
	 * Starts true and becomes false when the fetch task installs a stored signature.
	 */
	private volatile boolean mShowLogo = true;
	private Paint mPaint;
	/**
	 * Starts hidden, so getFinalBitmap returns null until setHide(false) is called.
	 */
	private boolean hide=true;
	private static final String PASTER_ID=SignaturePaster.class.getCanonicalName();
	/**
	 * Stays at -1 until setSize is called.
	 */
	private int mWidth=-1;
	private int mHeight=-1;

	public SignaturePaster(Context context){
		this.mContext=context;
		this.mMatrix=new Matrix();
		mCache=new SignatureCache(context);
		mPaint=new Paint();
		// SRC_IN keeps each drawn pixel's alpha but replaces its color, so the signature is tinted
		// with mColor.
		mPaint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
		this.mColor=Color.WHITE;
		//从缓存中读取图片
		VersaExecutor.background().submit(new FetchCacheRunnable(this));
	}
	/**
	 * Holds the paster weakly so that a queued task does not keep a discarded paster alive; if the
	 * paster was collected, run does nothing.
	 */
	public static class FetchCacheRunnable implements Runnable{
		public WeakReference<SignaturePaster> signaturePasterWeakReference;

		public FetchCacheRunnable(SignaturePaster signaturePaster) {
			signaturePasterWeakReference=new WeakReference<SignaturePaster>(signaturePaster);
		}

		@Override
		public void run() {
			final SignaturePaster signaturePaster=signaturePasterWeakReference.get();
			if(null==signaturePaster){
				return;
			}
			SignatureCache signatureCache=signaturePaster.mCache;
			if(signatureCache.exists()){
				signaturePaster.fetchingCache=true;
				Bitmap cache=signatureCache.getStorageSignature();
				signaturePaster.fetchingCache=false;
				if(null!=cache){
					synchronized(signaturePaster){
						// Any bitmap already set by setContentBitmap or setLogoBitmap takes
						// precedence over the cached one, and logo mode stays unchanged.
						if(null==signaturePaster.contentBitmap){
							signaturePaster.mShowLogo=false;
							signaturePaster.contentBitmap=cache;
						}
					}
				}
			}
		}
	}

	@Override
	public ImageEditRecord getRecord() {
		return null;
	}

	@Override
	public final void setPositionMatrix(Matrix matrix) {
		this.mMatrix.set(matrix);
	}

	@Override
	public void setLock(boolean flag) {
		this.isLock=flag;
	}

	@Override
	public int getBlendType() {
		return -1;
	}

	@Override
	public boolean isLock() {
		return isLock;
	}

	@Override
	public boolean isHide() {
		return this.hide;
	}

	public void setHide(boolean flag){
		this.hide=flag;
	}

	@Override
	public boolean hasPixel(int x, int y) {
		// Every point counts as a hit on this layer.
		return true;
	}

	@Override
	public Bitmap getContentBitmap() {
		return contentBitmap;
	}

	public void setContentBitmap(Bitmap bitmap){
		synchronized(this){
			this.contentBitmap=bitmap;
		}
	}

	@Override
	public boolean canMirror() {
		return false;
	}

	@Override
	public String getId() {
		return PASTER_ID;
	}

	@NotNull
	@Override
	public LayerType getType() {
		return LayerType.SIGNATURE;
	}

	@Override
	public Matrix getPositionMatrix() {
		return this.mMatrix;
	}

	@Override
	public int getWidth() {
		return mWidth;
	}

	@Override
	public int getHeight() {
		return mHeight;
	}

	public void setSize(int width, int height) {
		this.mWidth=width;
		this.mHeight=height;
	}

	@Override
	public Paint getPaint() {
		// In logo mode it returns null so the logo keeps its own colors; otherwise it returns the
		// tinting paint.
		return this.mShowLogo?null:this.mPaint;
	}

	@Override
	public Bitmap getFinalBitmap() {
		return (hide||mShowLogo)?null:this.contentBitmap;
	}

	// 显示logo
	public boolean isShowLogo(){
		return this.mShowLogo;
	}

	/**
	 * Uses the white logo when mColor is white and the other drawable for any other color. On a
	 * cache miss it draws the drawable, scaled to fit and centered, into a transparent bitmap. For
	 * example, a 200x100 logo in a 400x400 layer scales by min(2,4)=2 to 400x200 and is offset 100
	 * down.
	 */
	public void setLogoBitmap() {
		Bitmap logoBitmap=null;
		if(Color.WHITE==mColor){
			if(null!=whiteLogoBitmap){
				logoBitmap=whiteLogoBitmap.get();
			}
		}else{
			if(null!=grayLogoBitmap){
				logoBitmap=grayLogoBitmap.get();
			}
		}
		if(null==logoBitmap){
			BitmapDrawable bitmapDrawable=(BitmapDrawable) mContext.getResources().getDrawable(Color.WHITE==mColor?R.drawable.icon_signaturew:R.drawable.icon_signatureb);
			Bitmap originBitmap=bitmapDrawable.getBitmap();
			logoBitmap=Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_4444);
			RectF src=new RectF(0, 0, originBitmap.getWidth(), originBitmap.getHeight());
			RectF dst=new RectF(0, 0, mWidth, mHeight);
			Matrix matrix=new Matrix();
			matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
			Canvas canvas=new Canvas(logoBitmap);
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			canvas.drawBitmap(originBitmap, matrix, null);
			if(Color.WHITE==mColor){
				whiteLogoBitmap=new SoftReference<>(logoBitmap);
			}else{
				grayLogoBitmap=new SoftReference<>(logoBitmap);
			}
		}
		// The same lock as the fetch task, so a logo set here is not replaced by the cached
		// signature.
		synchronized(this){
			this.contentBitmap=logoBitmap;
		}
	}

	/**
	 * Returns true only on a change. Switching logo mode on replaces the content with the logo,
	 * while switching it off leaves the current content bitmap in place.
	 */
	public boolean setShowLogo(boolean showLogo){
		if(mShowLogo!=showLogo) {
			this.mShowLogo=showLogo;
			if(mShowLogo){
				setLogoBitmap();
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns whether the color changed. In logo mode it also swaps the logo between the white and
	 * the non-white drawable.
	 */
	public boolean setColor(int color){
		if(mColor!=color) {
			this.mColor=color;
			this.mPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
			if(mShowLogo){
				setLogoBitmap();
			}
			return true;
		}
		return false;
	}


	/**
	 * The cache write runs on a background thread; passing null deletes the stored signature
	 * instead.
	 */
	public void storeSignature(final Bitmap bitmap) {
		VersaExecutor.background().submit(new Runnable() {
			@Override
			public void run() {
				 saveSignatureToCache(bitmap);
			}
		});

	}

	private void saveSignatureToCache(Bitmap bitmap) {
		if(null==bitmap){
			mCache.delete();
			return;
		}
		mCache.storeSignature(bitmap);
	}

	@Override
	public boolean isStable() {
		return false;
	}

	@Override
	public long getPreviewPriority() {
		// The preview and the regular priority return the same value, one below Long.MAX_VALUE.
		return Long.MAX_VALUE-1;
	}

	@Override
	public long getPriority() {
		return Long.MAX_VALUE-1;
	}

	@Override
	public boolean canCopy() {
		return false;
	}

	@Override
	public List<ImageCache> getAllImageCachesForRecycle() {
		return null;
	}

	@Override
	public boolean isBlendPro() {
		return false;
	}
}
