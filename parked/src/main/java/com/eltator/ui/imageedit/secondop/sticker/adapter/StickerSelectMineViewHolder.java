/*
 * Shows one sticker cell in the picker and runs its download, select, like and delete actions.
 * bind fills the cell from a StickerItemDefault and the delete-mode flag, then picks which overlay
 * badges to show. Taps and long presses either start a download or pass the item to the listeners
 * given to the constructor. A download runs on the VersaExecutor background executor and records
 * the file's MD5, which is saved to the database on another background task. It then posts the
 * progress callback, and for long presses the like callback, back to the UI thread. bind must run
 * before any input, since every handler reads item.
 */
package com.eltator.ui.imageedit.secondop.sticker.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telmetor.baseframework.utils.FileMD5Verify;
import com.telmetor.baseframework.utils.Utils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.backup.VersaDatabase;
import com.eltator.ui.imageedit.secondop.sticker.StickerManager;
import com.eltator.ui.imageedit.secondop.sticker.listener.OnStickerDeletedListener;
import com.eltator.ui.imageedit.secondop.sticker.listener.OnStickerLikedListener;
import com.eltator.ui.imageedit.secondop.sticker.listener.OnStickerProgressListener;
import com.eltator.ui.imageedit.secondop.sticker.listener.OnStickerSelectedListener;
import com.eltator.ui.imageedit.secondop.sticker.model.StickerItemDefault;

import java.io.File;

public class StickerSelectMineViewHolder extends RecyclerView.ViewHolder {

    private SimpleDraweeView sdvSticker;
    private ImageView ivStickerDelete;
    private ImageView ivLocal;
    private ImageView ivDownload;
    private ImageView ivGif;
    private ProgressBar pbProgress;

    private OnStickerSelectedListener mOnStickerSelectedListener;
    private OnStickerLikedListener mOnStickerLikedListener;
    private OnStickerProgressListener mOnStickerProgressListener;
    private OnStickerDeletedListener mOnStickerDeletedListener;

    private boolean isInDeleteMode;

    /**
     * Sticker from the last bind; the touch, click and long-click handlers all dereference it, so
     * it must be set before the first event arrives.
     */
    private StickerItemDefault item;

    /**
     * Milliseconds for a full change between scale 1.0 and SMALLEST_SCALE; shorter changes get a
     * proportional share in scaleTo.
     */
    private static final long WHOLE_ANIM_DURATION = 200;
    private static final float SMALLEST_SCALE = 0.9F;

    /**
     * Running press animation, or null once it ends or is cancelled; scaleTo cancels it first so
     * two animators never drive the scale at once.
     */
    private AnimatorSet mAnimatorSet;

    public StickerSelectMineViewHolder(ViewGroup parent, OnStickerSelectedListener onStickerSelectedListener, OnStickerLikedListener onStickerLikedListener, OnStickerProgressListener onStickerProgressListener, OnStickerDeletedListener onStickerDeletedListener) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sticker_select_mine, parent, false));
        this.mOnStickerSelectedListener = onStickerSelectedListener;
        this.mOnStickerLikedListener = onStickerLikedListener;
        this.mOnStickerProgressListener = onStickerProgressListener;
        this.mOnStickerDeletedListener = onStickerDeletedListener;

        sdvSticker = itemView.findViewById(R.id.sdvSticker);
        ivStickerDelete = itemView.findViewById(R.id.ivStickerDelete);
        ivLocal = itemView.findViewById(R.id.ivLike);
        ivDownload = itemView.findViewById(R.id.ivDownload);
        ivGif = itemView.findViewById(R.id.ivGif);
        pbProgress = itemView.findViewById(R.id.pbProgress);

        // onItemTouch always returns false, so the event is not consumed and the click and
        // long-click listeners below still receive it.
        itemView.setOnTouchListener((v, event) -> onItemTouch(v, event));
        itemView.setOnClickListener(v -> onItemClick(v));
        itemView.setOnLongClickListener(v -> onItemLongClick(v));
        ivStickerDelete.setOnClickListener(v -> onDeleteClick(v));
    }

    public void bind(StickerItemDefault item, boolean isInDeleteMode) {
        this.item = item;
        this.isInDeleteMode = isInDeleteMode;
        pbProgress.setVisibility(item.isDownloading() ? View.VISIBLE : View.GONE);
        // A non-null preview URL is loaded remotely, animated stickers through a controller with
        // autoplay so they move. With no URL the image is read from the local disk cache file.
        if (item.getPreviewUrl() != null) {
            if (this.item.isDynamic()) {
                DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setUri(item.getPreviewUrl())
                        .setAutoPlayAnimations(true)
                        .build();
                sdvSticker.setController(draweeController);
            } else {
                sdvSticker.setImageURI(this.item.getPreviewUrl());
            }
        } else {
            sdvSticker.setImageURI(Uri.fromFile(this.item.getStickerDiskCache()));
        }
        // An existing cached file is checked against the stored MD5; a missing file always shows
        // the download badge.
        if (item.getStickerDiskCache() != null && item.getStickerDiskCache().exists()) {
            checkMD5AndShowDownloadIcon();
        } else {
            ivDownload.setVisibility(View.VISIBLE);
        }
        // Like badge: states 0 or 1 outside delete mode show it, e.g. states 1 with isInDeleteMode
        // false shows it, while states 2, or delete mode, hides it.
        if((item.getStates() == 0 || item.getStates() == 1) && !isInDeleteMode) {
            ivLocal.setVisibility(View.VISIBLE);
        } else {
            ivLocal.setVisibility(View.GONE);
        }
        // The delete badge appears only for the user's own stickers and only while in delete mode.
        if (item.isMine() && isInDeleteMode) {
            ivStickerDelete.setVisibility(View.VISIBLE);
        } else {
            ivStickerDelete.setVisibility(View.GONE);
        }
        if (item.isDynamic()) {
            if (isInDeleteMode) {
                ivGif.setVisibility(View.GONE);
            } else {
                ivGif.setVisibility(View.VISIBLE);
            }
        } else {
            ivGif.setVisibility(View.GONE);
        }
    }

    /**
     * Redoes bind's cache and MD5 check for the current item and hides the progress bar whatever
     * isDownloading says.
     */
    public void progressUpdate() {
        if (item.getStickerDiskCache() != null && item.getStickerDiskCache().exists()) {
            checkMD5AndShowDownloadIcon();
        } else {
            ivDownload.setVisibility(View.VISIBLE);
        }
        pbProgress.setVisibility(View.GONE);

    }

    /**
     * Runs on a background thread. It downloads blocking, clears the downloading flag, stores the
     * MD5, then posts the progress callback to the UI thread.
     */
    private void downloadAndNotifyProgress(StickerItemDefault sticker, String url, boolean fanny) {
        File file = StickerItemDefault.downloadSticker(itemView.getContext(), url, fanny);
        sticker.setDownloading(false);
        saveMd5(sticker, file);
        VersaExecutor.uiThread().execute(() -> notifyStickerProgress(file, url));
    }

    /**
     * Same as downloadAndNotifyProgress, but the posted callback also likes the sticker using the
     * position captured at long-press time.
     */
    private void downloadAndNotifyLiked(StickerItemDefault sticker, int position, String url, boolean fanny) {
        File file = StickerItemDefault.downloadSticker(itemView.getContext(), url, fanny);
        sticker.setDownloading(false);
        saveMd5(sticker, file);
        VersaExecutor.uiThread().execute(() -> notifyStickerProgressAndLiked(sticker, position, file, url));
    }

    /**
     * Expects the item's disk cache file to exist. With no stored MD5 the file is accepted and its
     * hash recorded. When the stored MD5 differs from the file's current hash, the download badge
     * shows and StickerManager deletes the item.
     */
    private void checkMD5AndShowDownloadIcon() {
        if (TextUtils.isEmpty(item.getMD5())) {
            saveMd5(item, item.getStickerDiskCache());
            ivDownload.setVisibility(View.GONE);
        } else {
            if (item.getMD5().equals(FileMD5Verify.getFileMD5(item.getStickerDiskCache().getAbsolutePath()))) {
                ivDownload.setVisibility(View.GONE);
            } else {
                ivDownload.setVisibility(View.VISIBLE);
                StickerManager.getInstance().delete(item);
            }
        }
    }

    private void downloadSticker() {
        // The flag is set before the task starts, so a rebind during the download still shows the
        // progress bar, since bind reads isDownloading.
        item.setDownloading(true);
        ivDownload.setVisibility(View.GONE);
        pbProgress.setVisibility(View.VISIBLE);
        // The sticker, URL and dynamic flag are read on the UI thread, so the background task uses
        // the values from tap time even if this holder is rebound.
        StickerItemDefault sticker = item;
        String url = item.getPreviewUrl();
        boolean fanny = item.isDynamic();
        VersaExecutor.background().execute(() -> downloadAndNotifyProgress(sticker, url, fanny));
    }

    private void downloadStickerAndLiked() {
        item.setDownloading(true);
        ivDownload.setVisibility(View.GONE);
        pbProgress.setVisibility(View.VISIBLE);
        StickerItemDefault sticker = item;
        // Read now, at long-press time; getAdapterPosition returns NO_POSITION (-1) if the holder
        // is not currently bound to an adapter row.
        int position = getAdapterPosition();
        String url = item.getPreviewUrl();
        boolean fanny = item.isDynamic();
        VersaExecutor.background().execute(() -> downloadAndNotifyLiked(sticker, position, url, fanny));
    }

    private boolean onItemTouch(View view, MotionEvent event) {

        // Own stickers get no press feedback; others shrink to SMALLEST_SCALE on press and grow
        // back to 1.0 on release or cancel.
        if (item.isMine()) {
        } else {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    scaleTo(SMALLEST_SCALE);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    scaleTo(1.0f);
                    break;
                default:
                    break;
            }
        }

        return false;
    }

    @SensorsDataInstrumented
    private void onItemClick(View view) {
        // Order: a missing file starts a download. A stored MD5 that no longer matches the file
        // drops the item and downloads again. Otherwise the sticker is selected. An empty stored
        // MD5 skips the check.
        if (item.getStickerDiskCache() == null || !item.getStickerDiskCache().exists()) {
            downloadSticker();
        } else if (!TextUtils.isEmpty(item.getMD5()) && !item.getMD5().equals(FileMD5Verify.getFileMD5(item.getStickerDiskCache().getAbsolutePath()))) {
            StickerManager.getInstance().delete(item);
            downloadSticker();
        } else {
            if (mOnStickerSelectedListener != null) {
                mOnStickerSelectedListener.onStickerSelected(item);
            }
        }
        // The analytics click event is recorded on every path above.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Returning true consumes the long press. With false, View still performs the click on
     * release, so onItemClick also runs for own or already-liked stickers.
     */
    private boolean onItemLongClick(View view) {
        if (item.isMine()) {
            return false;
        } else if(item.getStickerDiskCache() == null || !item.getStickerDiskCache().exists()) {
            downloadStickerAndLiked();
            return true;
        } else if(item.isLiked()) {
            // Already liked: only a toast is shown and the like listener is not called.
            Utils.showToast(itemView.getContext(), itemView.getContext().getString(R.string.already_has_sticker));
            return false;
        } else {
            if (mOnStickerLikedListener != null) {
                mOnStickerLikedListener.onStickerLiked(item, getAdapterPosition());
            }
            return true;
        }
    }

    @SensorsDataInstrumented
    private void onDeleteClick(View view) {
        if (mOnStickerDeletedListener != null) {
            // The adapter position is read at tap time and passed with the item so the listener
            // can remove that row.
            mOnStickerDeletedListener.onStickerDeleted(item, getAdapterPosition());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Runs on the UI thread after a download. Unlike the other listeners it is called without a
     * null check, so the constructor must receive a non-null progress listener.
     */
    private void notifyStickerProgress(File file, String url) {
            mOnStickerProgressListener.onStickerProgress(file, url);
    }

    /**
     * The like uses the sticker and adapter position of the long press, even if this holder has
     * been rebound while the download ran.
     */
    private void notifyStickerProgressAndLiked(StickerItemDefault sticker, int position, File file, String url) {
        // The progress callback goes first, so the downloaded file is reported before the like.
        mOnStickerProgressListener.onStickerProgress(file, url);
        if (mOnStickerLikedListener != null) {
            mOnStickerLikedListener.onStickerLiked(sticker, position);
        }
    }

    private void saveToDatabase(StickerItemDefault sticker) {
        // Called only from the background task queued in saveMd5, so the database insert stays off
        // the UI thread.
        VersaDatabase.getInstance().stickerDao().insert(sticker);
    }

    /**
     * Hashes on the calling thread: the background thread after a download, or the UI thread when
     * called from checkMD5AndShowDownloadIcon. A null or missing file leaves the item unchanged.
     */
    private void saveMd5(StickerItemDefault sticker, File file) {
        if (file != null && file.exists()) {
            String md5 = FileMD5Verify.md5sum(file);
            sticker.setMD5(md5);
            VersaExecutor.background().execute(() -> saveToDatabase(sticker));
        }
    }

    private void scaleTo(float scale) {
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }

        mAnimatorSet = new AnimatorSet();

        // Both axes start from the current scale, so a release halfway through the shrink reverses
        // from where the cell is instead of jumping.
        mAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(itemView, "scaleX", itemView.getScaleX(), scale),
                ObjectAnimator.ofFloat(itemView, "scaleY", itemView.getScaleY(), scale)
        );

        // Clearing the field on end or cancel lets the next scaleTo skip cancelling a finished
        // animation.
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mAnimatorSet = null;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mAnimatorSet = null;
            }
        });

        // Duration is proportional to the distance left. Example: 1.0 to 0.9 gives 0.1 / 0.1 * 200
        // = 200 ms; a release at 0.95 going back to 1.0 gives 0.05 / 0.1 * 200 = 100 ms.
        float duration = (Math.abs(itemView.getScaleX() - scale) / (1 - SMALLEST_SCALE)) * WHOLE_ANIM_DURATION;

        mAnimatorSet.setDuration((long)duration);
        mAnimatorSet.start();
    }

}
