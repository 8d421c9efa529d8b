/*
 * Uploads the signed-in user's local stickers one at a time. Each file goes to OSS storage, then
 * its url is sent as a favourite through StickerTask, and only after that is the row marked
 * uploaded and the next sticker started. The single instance holds one listener: a new start
 * replaces it, and removeUploadFinishListener silences it while uploads already running go on.
 */
package com.eltator.ui.imageedit.secondop.sticker;

import android.content.Context;

import com.eltator.backup.VersaDatabase;
import com.eltator.oss.OnOssUploadListener;
import com.eltator.oss.OssInstance;
import com.eltator.oss.OssUploader;
import com.eltator.oss.UploadObject;
import com.eltator.ui.imageedit.secondop.sticker.listener.OnStickerAddFavouriteListener;
import com.eltator.ui.imageedit.secondop.sticker.listener.OnStickerUploadFinishListener;
import com.eltator.ui.imageedit.secondop.sticker.model.StickerItemDefault;
import com.eltator.ui.mine.LoginState;

import java.util.List;

/**
 * Uploads the signed-in user's stickers that are only on this phone (StickerManager's STATE_LOCAL)
 * one after another, each then kept among the user's favourites on the server; each uploaded one is
 * kept as STATE_UPLOADED. The listener hears once: success when all went up, failure at the first
 * that did not.
 */
public class UploadStickerTask {

    private static final UploadStickerTask INSTANCE = new UploadStickerTask();

    private OnStickerUploadFinishListener mListener;

    public static UploadStickerTask getInstance() {
        return INSTANCE;
    }

    public void startUploadLocalStickers(Context context, OnStickerUploadFinishListener listener) {
        mListener = listener;
        VersaDatabase database = VersaDatabase.getInstance(context);
        // The list is read once here; the index walks through it across the callbacks.
        uploadNext(context, database, StickerManager.getInstance().getUnUploadedStickers(database), 0);
    }

    public void removeUploadFinishListener() {
        mListener = null;
    }

    private void uploadNext(Context context, VersaDatabase database, List<StickerItemDefault> stickers, int index) {
        // Reached after the last sticker, or at once for an empty list, which reports success with
        // nothing sent.
        if (index >= stickers.size()) {
            if (mListener != null) {
                mListener.onStickerUploadSuc();
            }
            return;
        }
        StickerItemDefault sticker = stickers.get(index);
        String path = sticker.realmGet$stickerDiskCache();
        // The path picks the MIME type, PNG when UploadObject.isPng says so and JPG otherwise; its
        // extension ends the key sticker/<uid>/<code>.<ext>.
        UploadObject.UploadMIME mime = UploadObject.isPng(path) ? UploadObject.UploadMIME.PNG : UploadObject.UploadMIME.JPG;
        String key = "sticker/" + LoginState.getUid(context) + "/" + sticker.getCode() + "." + mime.extension;
        new OssUploader().executeUploadTask(context, OssInstance.getInstance(context), key, new UploadObject(path, mime),
                new OnOssUploadListener() {
                    @Override
                    public void onUploadSuccess(String url) {
                        // Set before the favourite call, which sends this url.
                        sticker.setPreviewUrl(url);
                        // the server keeps it among the user's favourites, then it counts as uploaded
                        StickerTask.getInstance().addMyFavouriteSticker(context, sticker, new OnStickerAddFavouriteListener() {
                            @Override
                            public void onStickerAddSuc(Context context, StickerItemDefault item) {
                                sticker.setStates(StickerManager.STATE_UPLOADED);
                                // The row is deleted and inserted again from the changed object,
                                // so the table holds its new state and url.
                                database.stickerDao().delete(sticker);
                                database.stickerDao().insert(sticker);
                                uploadNext(context, database, stickers, index + 1);
                            }

                            @Override
                            public void onStickerAddFail(Context context, StickerItemDefault item) {
                                // Goes to the upload listener's failure below, so a refused
                                // favourite ends the run like a failed upload.
                                onUploadFail("not kept by the server");
                            }
                        });
                    }

                    @Override
                    public void onUploadFail(String error) {
                        // No further sticker is tried, and the rest keep STATE_LOCAL for a later
                        // start.
                        if (mListener != null) {
                            mListener.onStickerUploadFail();
                        }
                    }
                });
    }
}
