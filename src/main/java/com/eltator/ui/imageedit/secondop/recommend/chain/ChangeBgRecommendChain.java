/*
 * Replaces the record's background with a downloaded picture. The bitmap fetched by realDownload
 * is read back through getDownloadedImage and scaled to the editor's working size when that
 * differs. It is then passed, with a copy of the signature paster's matrix, to RealChangeBgOp, and
 * stored as the new background with the changed flag set. beforeOperate must run before
 * realOperate, because realOperate reads the signature paster from the view that beforeOperate
 * stores.
 */
package com.eltator.ui.imageedit.secondop.recommend.chain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.eltator.model.template.ChangeBgLayerConfig;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.changebg.RealChangeBgOp;
import com.eltator.ui.imageedit.util.BitmapUtils;
import com.telmetor.baseframework.GlideApp;

import java.io.IOException;
import java.util.concurrent.Future;

/**
 * A template's background layer: its picture, downloaded and scaled to the editor's size, becomes
 * the record's background, and the layers follow the new canvas as when a background is picked.
 * It belongs to no menu, so no menu filter drops it.
 */
public class ChangeBgRecommendChain extends RecommendChain<Bitmap> {

    private IImageEditView mImageEditView;

    public ChangeBgRecommendChain(Context context, ChangeBgLayerConfig layerConfig) {
        super(context, layerConfig.getUrl());
    }

    @Override
    public void beforeOperate(IImageEditView iImageEditView) {
        mImageEditView = iImageEditView;
    }

    @Override
    public void realOperate(ImageEditRecord currentRecord, ImageEditRecord targetRecord) throws Exception {
        Bitmap bitmap = getDownloadedImage();
        if (bitmap == null) {
            // A failed or missing download stops the chain with an exception naming the URL.
            throw new IOException("background not downloaded: " + downloadUrl);
        }
        int[] size = BitmapUtils.getImageSizeForEdit(bitmap.getWidth(), bitmap.getHeight());
        if (size[0] != bitmap.getWidth() || size[1] != bitmap.getHeight()) {
            bitmap = Bitmap.createScaledBitmap(bitmap, size[0], size[1], true);
        }
        // The copy constructor hands RealChangeBgOp its own Matrix object rather than the
        // paster's.
        Matrix signature = new Matrix(mImageEditView.getSignaturePaster().getPositionMatrix());
        new RealChangeBgOp(mImageEditView, signature, targetRecord).select(bitmap, bitmap.getWidth(), bitmap.getHeight());
        targetRecord.setBackgroundImage(ImageCache.fromBitmap(bitmap));
        targetRecord.setBackgroundChanged(true);
    }

    @Override
    public int getMenuFilterType() {
        return 0;
    }

    @Override
    public boolean isNeedDownload() {
        return true;
    }

    @Override
    public Future<Bitmap> realDownload(Context context, String downloadUrl) {
        // submit() with no size loads the picture at its original size; scaling to the editor's
        // size happens later in realOperate.
        return GlideApp.with(context).asBitmap().load(downloadUrl).submit();
    }

    @Override
    public String getSecondOpCode() {
        return "CHANGEBG";
    }
}
