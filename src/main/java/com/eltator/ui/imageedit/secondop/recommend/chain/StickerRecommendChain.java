/*
 * Recommends a sticker by fetching its file in the background and then adding a sticker built from
 * that file to the target record. The fetch reuses a local file derived from the URL when one
 * exists and downloads otherwise. Each constructor sets only one of the two configs. In
 * realOperate, stickerType 2 uses the word-sticker config, while 0 and 1 use the plain sticker
 * config. Type 1 is also passed as a flag to both sticker generation and download. Any other type
 * adds nothing.
 */
package com.eltator.ui.imageedit.secondop.recommend.chain;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.model.imageedit.StickerModel;
import com.eltator.model.template.StickerLayerConfig;
import com.eltator.model.template.WordStickerLayerConfig;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.sticker.RealStickerOp;
import com.eltator.ui.imageedit.secondop.sticker.RealWordStickerOp;
import com.eltator.ui.imageedit.secondop.sticker.model.StickerItemDefault;

import java.io.File;
import java.util.concurrent.Future;

public class StickerRecommendChain extends RecommendChain<File> {

    private StickerLayerConfig stickerLayerConfig;
    private WordStickerLayerConfig wordStickerLayerConfig;

    @StickerModel.StickerType
    private int stickerType;

    /**
     * Only stickerLayerConfig is set here; wordStickerLayerConfig stays null and is read only in
     * the type 2 branch.
     */
    public StickerRecommendChain(Context context, StickerLayerConfig stickerLayerConfig, @StickerModel.StickerType int stickerType, String characterId) {
        super(context, stickerLayerConfig.getRealUrl(), characterId);
        this.stickerLayerConfig = stickerLayerConfig;
        this.stickerType = stickerType;
    }

    public StickerRecommendChain(Context context, @NonNull WordStickerLayerConfig wordStickerLayerConfig, @StickerModel.StickerType int stickerType, String characterId) {
        super(context, wordStickerLayerConfig.getRealUrl(), characterId);
        this.wordStickerLayerConfig = wordStickerLayerConfig;
        this.stickerType = stickerType;
    }

    @Override
    public void realOperate(ImageEditRecord currentRecord, ImageEditRecord targetRecord) throws Exception {
        File file;
        // Null when the fetch failed, timed out or had an empty URL; the record is then left
        // unchanged.
        file = getDownloadedImage();
        if (file != null) {
            switch (stickerType) {
                case 2:
                    // A word-sticker config that fails its check ends the step without adding
                    // anything.
                    if (!wordStickerLayerConfig.isOkForWordSticker()) {
                        return;
                    }
                    // The op is bound to targetRecord, not currentRecord, so the sticker lands in
                    // the result record.
                    RealWordStickerOp realWordStickerOp = new RealWordStickerOp(context, null, targetRecord);
                    realWordStickerOp.generateWordStickerDefaultFromRecommend(wordStickerLayerConfig, file);
                    break;
                case 0:
                case 1:
                    // The boolean is true only for type 1, the same flag getOrDownloadSticker
                    // passes to the download.
                    StickerItemDefault stickerItemDefault = StickerItemDefault.generateFromRecommend(stickerLayerConfig, file, stickerType == 1);
                    RealStickerOp realStickerOp = new RealStickerOp(context, null, targetRecord);
                    realStickerOp.operate(stickerItemDefault);
                    break;
            }
        }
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
    public Future<File> realDownload(Context context, String downloadUrl) {
        // Runs on a background executor; getDownloadedImage() waits on the returned Future.
        return VersaExecutor.background().submit(() -> getOrDownloadSticker(downloadUrl, context));
    }

    @Override
    public String getSecondOpCode() {
        return "";
    }

    private File getOrDownloadSticker(String url, Context context) throws Exception {
        // An empty or null URL yields a null file instead of an exception.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // If a file already exists at the URL-derived path, it is returned without downloading.
        File file = StickerItemDefault.getNameByUrl(context, url);
        if (file.exists()) {
            return file;
        } else {
            return StickerItemDefault.downloadSticker(context, url, stickerType == 1);
        }
    }
}
