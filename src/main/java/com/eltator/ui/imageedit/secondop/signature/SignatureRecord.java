/*
 * Snapshots a SignaturePaster's logo flag, content bitmap reference and color when it is
 * constructed, and exposes them read-only. The bitmap is shared with the paster, not copied.
 */
package com.eltator.ui.imageedit.secondop.signature;

import android.graphics.Bitmap;

public class SignatureRecord{
	private boolean mShowLogo;
	private Bitmap mContentBitmap;
	private int mColor;
	public SignatureRecord(SignaturePaster signaturePaster){
		this.mShowLogo=signaturePaster.isShowLogo();
		this.mContentBitmap=signaturePaster.getContentBitmap();
		this.mColor=signaturePaster.mColor;
	}
	public int getColor() {
		return mColor;
	}
	public Bitmap getContentBitmap() {
		return mContentBitmap;
	}
	public boolean isShowLogo() {
		return mShowLogo;
	}
}
