/*
 * Keeps the user's favourite stickers in step with the server through one shared instance. At
 * start, updateMyFavouriteSticker copies the server's favourites into the sticker table.
 * addMyFavouriteSticker and deleteMyFavouriteSticker each send one change and report it to the
 * caller. Each method first checks LoginState: when signed out, nothing is sent, an add is
 * reported as failed and a removal as succeeded.
 */
package com.eltator.ui.imageedit.secondop.sticker;

import android.content.Context;

import com.eltator.backup.VersaDatabase;
import com.eltator.model.StickerAddResult;
import com.eltator.model.imageedit.StickerModel;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriber;
import com.eltator.ui.imageedit.secondop.sticker.listener.OnStickerAddFavouriteListener;
import com.eltator.ui.imageedit.secondop.sticker.model.StickerItemDefault;
import com.eltator.ui.mine.LoginState;
import com.telmetor.baseframework.model.BaseModel;
import com.telmetor.baseframework.utils.StorageUtil;
import com.telmetor.baseframework.utils.VersaExecutor;

import java.util.Date;

import io.reactivex.schedulers.Schedulers;

/**
 * The user's favourite stickers with the server. Without a signed-in user the favourites stay on
 * this phone only: nothing is sent, and a removal needs no answer of the server.
 */
public class StickerTask {

    private static final StickerTask INSTANCE = new StickerTask();

    public static StickerTask getInstance() {
        return INSTANCE;
    }

    /**
     * Brings the signed-in user's favourite stickers to this phone at start: each one the server
     * keeps that the sticker table does not have as a favourite is added (its picture is
     * downloaded when it is used).
     */
    public void updateMyFavouriteSticker(Context context) {
        if (!LoginState.isLogin(context)) {
            return;
        }
        // The uid is read when the call starts, so rows are tagged with the user who was signed in
        // then.
        String uid = LoginState.getUid(context);
        RetrofitInstance.getInstance().baseService.getStickerCollect()
                .subscribeOn(Schedulers.io())
                .subscribe(new VersaSubscriber<StickerModel>() {
                    @Override
                    public void onSuccess(StickerModel model) {
                        if (model.result == null) {
                            return;
                        }
                        VersaDatabase database = VersaDatabase.getInstance(context);
                        for (StickerModel.Result result : model.result) {
                            // A code already kept as a liked row is skipped. A missing row, or one
                            // not liked, is inserted as a new favourite.
                            StickerItemDefault row = database.stickerDao().findStickerByCode(result.getStickerCode());
                            if (row == null || !row.isLiked()) {
                                // Category index 0 is passed, below the indices from 1 upward that
                                // StickerMenuFetcher gives the server's groups.
                                StickerItemDefault item = StickerItemDefault.transform(result, StorageUtil.getStickerPath(context), 0);
                                item.setLiked(true);
                                item.setMine(true);
                                item.setMineTime(new Date());
                                item.setUid(uid);
                                // It already lives on the server, so it is STATE_UPLOADED, and
                                // getUnUploadedStickers will not pick it for upload.
                                item.setStates(StickerManager.STATE_UPLOADED);
                                database.stickerDao().insert(item);
                            }
                        }
                    }

                    // A failed fetch is dropped; the table stays as it was until the next call.
                    @Override
                    public void onFailure(String msg, String code, Throwable e) {
                    }
                });
    }

    public void addMyFavouriteSticker(Context context, StickerItemDefault item, OnStickerAddFavouriteListener listener) {
        if (!LoginState.isLogin(context)) {
            // Reported at once, before any request.
            listener.onStickerAddFail(context, item);
            return;
        }
        StickerAddResult req = new StickerAddResult();
        req.setStickerCode(item.getCode());
        // The preview url is sent with the code; UploadStickerTask sets it to the uploaded file's
        // url before calling.
        req.setImageUrl(item.getPreviewUrl());
        RetrofitInstance.getInstance().baseService.addStickerCollect(req)
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriber<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel model) {
                        listener.onStickerAddSuc(context, item);
                    }

                    @Override
                    public void onFailure(String msg, String code, Throwable e) {
                        listener.onStickerAddFail(context, item);
                    }
                });
    }

    public void deleteMyFavouriteSticker(Context context, StickerItemDefault item, VersaSubscriber<BaseModel> subscriber) {
        if (!LoginState.isLogin(context)) {
            // A signed-out removal is answered with an empty BaseModel through the UI thread
            // executor, so the caller's onSuccess handles it like a server's answer.
            VersaExecutor.uiThread().execute(() -> subscriber.onSuccess(new BaseModel()));
            return;
        }
        StickerAddResult req = new StickerAddResult();
        req.setStickerCode(item.getCode());
        RetrofitInstance.getInstance().baseService.deleteStickerCollect(req)
                .compose(RxUtil.applyScheduler())
                .subscribe(subscriber);
    }
}
