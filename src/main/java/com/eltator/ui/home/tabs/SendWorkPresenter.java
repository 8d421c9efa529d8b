/*
 * Drives a vertical list of works being uploaded, showing each one's thumbnail and progress, then
 * retry controls on failure or share buttons on success. setSendData replaces the list with a
 * single result, creates and starts a background progress thread on first use, and hands it the
 * list. The thread's listener copies each reported list back on the UI thread and re-renders. Each
 * row rebinds its buttons on every bind, and tapping share or close collapses the row, removes it
 * and re-feeds the thread. Removals and progress updates also send an AKEY_CHECK_SEND_PRODUCT
 * broadcast.
 */
package com.eltator.ui.home.tabs;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.share.ShareType;
import com.telmetor.baseframework.utils.StorageUtil;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.SysUtil;
import com.telmetor.baseframework.utils.Utils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.R;
import com.eltator.base.activity.BaseActivity;
import com.eltator.base.activity.manager.immersion.ImmersionManager;
import com.eltator.model.Author;
import com.eltator.model.ShareModel;
import com.eltator.model.StylizedResult;
import com.eltator.ui.imageedit.share.OnPosterGenerateListener;
import com.eltator.ui.imageedit.share.TimelinePosterGenerator;
import com.eltator.ui.mine.LoginState;
import com.eltator.ui.workspce.ShareGuideFragment;
import com.eltator.ui.workspce.stylize.UploadProductManeger;
import com.eltator.util.ComboKiller;
import com.eltator.util.InternationalUtils;
import com.eltator.util.ShareHelper;
import com.eltator.util.ShareRequest;
import com.eltator.view.LoadingDialog;
import com.eltator.view.TryLinearLayoutManager;

import info.tellerio.shareadapter.ShareAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

import unnamed.AppNotInstalledException;
import unnamed.FileExistException;
import unnamed.AnimatorHelper2;

public class SendWorkPresenter {

    public static final int ANIM_TIME = 500;
    /**
     * Request code passed to requestPermissions, so the hosting activity's permission-result
     * callback receives this value for the storage request.
     */
    private static final int WRITE_EXTERNAL_PERMISSION = 11;

    private Context context;
    public RecyclerView mRecyclerView;
    /**
     * Backing list for the adapter. Every change here is followed by an adapter notify so
     * RecyclerView positions stay in step. setSendData and notifyDataChange pass this same list to
     * the progress thread.
     */
    private List<StylizedResult> mProductList = new ArrayList<>();
    private SendRecyclerViewAdapter mSendRecyclerViewAdapter;

    /**
     * Created lazily on the first setSendData call and kept afterwards; destroy only clears its
     * flags and never resets this field.
     */
    private UpdateProgressThread mUpdateProgressThread;


    /**
     * The list's parent must be a FrameLayout, because its layout params are cast to
     * FrameLayout.LayoutParams below. The orientation is set explicitly to vertical on the custom
     * layout manager.
     */
    public SendWorkPresenter(View itemView){
        context = itemView.getContext();
        mRecyclerView = (RecyclerView) itemView.findViewById(R.id.list_send);
        LinearLayoutManager layoutManager = new TryLinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mSendRecyclerViewAdapter = new SendRecyclerViewAdapter();
        mRecyclerView.setAdapter(mSendRecyclerViewAdapter);
        // With an immersive status bar the list would start under it, so a top margin equal to the
        // status bar height pushes it down.
        if (ImmersionManager.isSupportStatusBar()) {
            ((FrameLayout.LayoutParams)mRecyclerView.getLayoutParams()).setMargins(0, SysUtil.getStatusBarHeight(context),0,0);
        }
    }

    /**
     * Anything other than PERMISSION_DENIED counts as granted, so true means the write-storage
     * permission is held.
     */
    private boolean checkIfHasPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED;
    }

    /**
     * Turns a share adapter's channel code into the app name used in error dialogs. For example,
     * codes 5 and 6 both give the wechat string, and 1 gives the literal "LINE". An unknown code
     * returns an empty string, so the message is shown with a blank app name.
     */
    private String getNameByType(ShareAdapter adapter) {
        switch (adapter.getChannel()) {
            case 3:
                return context.getString(R.string.instagram);
            case 4:
                return context.getString(R.string.facebook);
            case 5:
            case 6:
                return context.getString(R.string.wechat);
            case 7:
                return context.getString(R.string.weibo);
            case 8:
                return context.getString(R.string.qq);
            case 1:
                return "LINE";
            case 2:
                return context.getString(R.string.twitter);
            default:
                return "";
        }
    }

    /**
     * The request is only made when the context is an Activity. Otherwise nothing happens and the
     * share attempt that triggered it is simply dropped.
     */
    private void requestPermission() {
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_PERMISSION);
        }
    }

    /**
     * Runs several checks in order before sharing. A null adapter, which the QQ video path
     * produces, returns at once. A missing permission triggers a request and returns, so the user
     * has to tap the button again once permission is granted. A context that is not a BaseActivity
     * returns silently, without any dialog.
     */
    private void shareByAdapter(final ShareAdapter adapter) {
        if (adapter == null) {
            return;
        }

        if (!checkIfHasPermission()) {
            requestPermission();
            return;
        }

        if (!(context instanceof BaseActivity)) {
            return;
        }

        // The loading dialog is shown before the share starts. It is dismissed by the share
        // center's callback on the normal path, or by each catch branch when sharing fails.
        final LoadingDialog ld = new LoadingDialog(context);
        ld.show();

        try {
            ((BaseActivity) context).getShareCenter().setCallback(ld::dismiss);
            ((BaseActivity) context).getShareCenter().share(context, adapter);
        } catch (AppNotInstalledException e) {
            e.printStackTrace();
            showAlertDialog(context.getString(R.string.app_not_installed, getNameByType(adapter)));
            ld.dismiss();
        } catch (IOException e) {
            e.printStackTrace();
            showAlertDialog(context.getString(R.string.app_not_installed, getNameByType(adapter)));
            ld.dismiss();
        } catch (FileExistException e) {
            e.printStackTrace();
            showAlertDialog(context.getString(R.string.file_exist));
            ld.dismiss();
        }
    }

    /**
     * Both buttons only dismiss the dialog; neither one retries the share.
     */
    private void showAlertDialog(String title) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setPositiveButton(context.getString(R.string.confirm2), (dialog, which) -> dialog.dismiss())
                .setNegativeButton(context.getString(R.string.cancel2), (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    /**
     * Empties the visible list only; the progress thread object is left as it is.
     */
    public void clear(){
        mProductList.clear();
        mSendRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Stops the progress thread by clearing both of its run flags. The field still holds the
     * instance, so a later setSendData reuses it and only calls start() when isAlive() reports
     * false.
     */
    public void destroy() {
        if (mUpdateProgressThread != null) {
            mUpdateProgressThread.isRun = false;
            mUpdateProgressThread.isStart = false;
        }
    }

    /**
     * 是否有待发送的作品
     */
    public boolean isHaveSendProduct() {
        return !mProductList.isEmpty();
    }

    /**
     * Drops every item whose progress has reached the 1000 ceiling, which success rows are set to.
     * It sends one broadcast per removed item.
     */
    public void removeComplete() {
        if (mProductList.isEmpty()) {
            return;
        }
        // Tracks each remaining item's adapter position as removals shift the rows up. Example:
        // progresses [1000, 500, 1000] give notifyItemRemoved(0), then i becomes 1 for the kept
        // row, then notifyItemRemoved(1).
        int i = 0;
        for (Iterator<StylizedResult> itr = mProductList.iterator(); itr.hasNext(); ) {
            StylizedResult productSend = itr.next();
            Utils.LogE("removeSendProductComplete : " + productSend.progress);
            // A progress of 1000 means complete. Lower values, including the 1 set on retry, keep
            // the item in the list.
            if (productSend.progress >= 1000) {
                itr.remove();
                mSendRecyclerViewAdapter.notifyItemRemoved(i);
                context.sendBroadcast(new Intent("AKEY_CHECK_SEND_PRODUCT"));
            } else {
                // only advance the adapter position for items that stay in the list
                i++;
            }
        }
    }


    /**
     * Shows exactly one result. Any earlier items are replaced, not appended.
     */
    public void setSendData(StylizedResult result){
        // The listener is attached only when the thread is first created, so every later call
        // shares that one callback.
        if(mUpdateProgressThread == null){
            mUpdateProgressThread = new UpdateProgressThread();
            mUpdateProgressThread.setOnProgressListener(new UpdateProgressThread.onProgressListener() {
                @Override
                public void onProgress(final List<StylizedResult> mProgressData) {
                    // onProgress is called from the progress thread, so the list and the adapter
                    // are only touched after posting to the UI thread.
                    VersaExecutor.uiThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            mProductList.clear();
                            mProductList.addAll(mProgressData);
                            mSendRecyclerViewAdapter.notifyDataSetChanged();
                            context.sendBroadcast(new Intent("AKEY_CHECK_SEND_PRODUCT"));
                        }
                    });

                }
            });
        }

        // The thread is started only if it is not running; on repeat calls the running thread just
        // receives new data.
        if(!mUpdateProgressThread.isAlive()){
            mUpdateProgressThread.start();
        }
        mProductList.clear();
        mProductList.add(result);
        // The list may have been hidden before, so it is made visible before the new row is drawn.
        mRecyclerView.setVisibility(View.VISIBLE);
        mSendRecyclerViewAdapter.notifyDataSetChanged();
        // The data is handed to the thread only after the list holds the new result, so the thread
        // starts from the current single item.
        mUpdateProgressThread.setProgressData(mProductList);
    }


    /**
     * Holds one row's views. The row shows the work's thumbnail, a status hint and progress bar,
     * and a button group that switches between the error (close/retry) layout and the share
     * layout.
     */
    public class SendHolder extends RecyclerView.ViewHolder {

        /**
         * Row container whose height closeItem animates down to zero.
         */
        private View parent;
        private ImageView image;
        private TextView hint;
        private ProgressBar mProgress;
        private FrameLayout mButtonGroup;

        private LinearLayout mShareLayout;
        private ImageView imageWechat;
        private ImageView imageFriends;
        private ImageView imageWeibo;
        private ImageView imageQQ;
        private ImageView imageShareClose;

        private ImageView imageFacebook;
        private ImageView imageInstagram;
        private ImageView imageTwitter;

        private LinearLayout mSendErrorLayout;
        private ImageView imageClose;
        private ImageView imageRefresh;

        public SendHolder(View itemView){
            super(itemView);
            parent = itemView.findViewById(R.id.ll_send_status);
            image = (ImageView)itemView.findViewById(R.id.iv_send_image);
            hint = (TextView) itemView.findViewById(R.id.tv_send_hint);
            mProgress = (ProgressBar) itemView.findViewById(R.id.send_progress);
            mButtonGroup = (FrameLayout) itemView.findViewById(R.id.fl_button_group);

            mShareLayout = (LinearLayout) itemView.findViewById(R.id.ll_send_share);
            imageWechat = (ImageView)itemView.findViewById(R.id.iv_share_wechat);
            imageFriends = (ImageView)itemView.findViewById(R.id.iv_share_friends);
            imageWeibo = (ImageView)itemView.findViewById(R.id.iv_share_weibo);
            imageQQ = (ImageView)itemView.findViewById(R.id.iv_share_qq);
            imageShareClose = (ImageView)itemView.findViewById(R.id.iv_share_close);

            imageFacebook = (ImageView) itemView.findViewById(R.id.iv_share_fb);
            imageInstagram = (ImageView) itemView.findViewById(R.id.iv_share_ins);
            imageTwitter = (ImageView) itemView.findViewById(R.id.iv_share_twitter);

            mSendErrorLayout = (LinearLayout) itemView.findViewById(R.id.ll_send_error);
            imageClose = (ImageView)itemView.findViewById(R.id.iv_close);
            imageRefresh = (ImageView)itemView.findViewById(R.id.iv_refresh);

        }

        /**
         * Collapses the row by animating the container's height from work_item_height to 0 over
         * 300 ms. Afterwards it removes the item at the position captured when the row was bound.
         * The position is checked against both the list size and the adapter count, so a position
         * past the end removes nothing.
         */
        private void closeItem(int position){
            final int height = context.getResources().getDimensionPixelOffset(R.dimen.work_item_height);
            ValueAnimator valueAnimator = ValueAnimator.ofInt(height, 0);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int height = (int)animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
                    layoutParams.height = height;
                    parent.setLayoutParams(layoutParams);
                }
            });

            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The full height is restored before removal, because the holder is recycled
                    // and would otherwise come back with zero height.
                    ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
                    layoutParams.height = height;
                    parent.setLayoutParams(layoutParams);
                    int itemCount = mSendRecyclerViewAdapter.getItemCount();
                    if (mProductList.size() > position) {
                        mProductList.remove(position);
                    }
                    if (itemCount > position) {
                        mSendRecyclerViewAdapter.notifyItemRemoved(position);
                    }
                    // Sends the shortened list to the progress thread and broadcasts the change.
                    notifyDataChange(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            AnimatorHelper2.start(context, valueAnimator);
        }

        /**
         * For local videos this shares through ShareHelper, except timeline, which only shows the
         * share guide and returns. For remote works it uses videoPath as the source. Only the
         * Weibo type gets text content, made from the share description followed by its link with
         * all whitespace removed; all other types share with empty content.
         */
        private void share(boolean isLocal, String videoPath ,String imageUrl, int shareType) {
            if (isLocal) {
                if (shareType == ShareType.TIMELINE) {
                    ShareGuideFragment.showShareGuide((FragmentActivity) context);
                    return;
                }
                ShareHelper helper = new ShareHelper(context);
                helper.setShareVideo(true, imageUrl, videoPath);
                helper.doShare(shareType);
            } else {
                String content = "";
                if (shareType == ShareType.WEIBO) {
                    ShareModel.Share share = ShareRequest.getShare(context, "weibo");
                    if (share != null) {
                        content = StringUtils.trimAllWhitespace(share.description) + StringUtils.trimAllWhitespace(share.link);
                    }
                }

                ShareHelper helper = new ShareHelper(context, null, videoPath);
                helper.setSrcPath(videoPath);
                helper.setContent(content);
                helper.doShare(shareType);
            }
        }

        /**
         * Chooses the button set from InternationalUtils.isInternational(context). The
         * international set shows Facebook, Instagram and Twitter, while the other set shows
         * WeChat, Weibo, QQ and friends. It returns early when the wanted set's lead button is
         * already visible, so rebinding does not change any visibility.
         */
        public void checkInternational(boolean isInternational) {
            if (InternationalUtils.isInternational(context)) {
                if (imageFacebook.getVisibility() == View.VISIBLE) {
                    return;
                }
                imageFacebook.setVisibility(View.VISIBLE);
                imageInstagram.setVisibility(View.VISIBLE);
                imageTwitter.setVisibility(View.VISIBLE);
                imageWechat.setVisibility(View.GONE);
                imageWeibo.setVisibility(View.GONE);
                imageQQ.setVisibility(View.GONE);
                imageFriends.setVisibility(View.GONE);
            } else {
                if (imageWechat.getVisibility() == View.VISIBLE) {
                    return;
                }
                imageFacebook.setVisibility(View.GONE);
                imageInstagram.setVisibility(View.GONE);
                imageTwitter.setVisibility(View.GONE);
                imageWechat.setVisibility(View.VISIBLE);
                imageWeibo.setVisibility(View.VISIBLE);
                imageQQ.setVisibility(View.VISIBLE);
                imageFriends.setVisibility(View.VISIBLE);
            }
        }

        /**
         * With isChange true the progress thread gets the current list again. The broadcast is
         * sent either way.
         */
        public void notifyDataChange(boolean isChange){
            if(isChange) {
                mUpdateProgressThread.setProgressData(mProductList);
            }
            context.sendBroadcast(new Intent("AKEY_CHECK_SEND_PRODUCT"));
        }

        /**
         * Redraws the row from info's status. Click listeners are rebound on every bind, so they
         * capture this info and position.
         */
        public void updateView(final StylizedResult info, final int position){
            Utils.Log(Utils.LogType.ERROR,"SENDWORK", info.featureId + "---" + position + "---" +
                    (info.isVideo ? info.mLocalVideoThumbForShare : info.mLocalTargetPath));
            // For a video, the QQ button is hidden after the button set is chosen. The thumbnail
            // comes from the saved share frame when there is one, or else it is taken from the
            // video file itself.
            if (info.isVideo) {
                checkInternational(false);
                imageQQ.setVisibility(View.GONE);
                if (StringUtils.isNotBlank(info.mLocalVideoThumbForShare)) {
                    ImageLoader.getInstance(context).fillImage(image, "file://" + info.mLocalVideoThumbForShare);
                } else {
                    ImageLoader.getInstance(context).fillVideoImage(image, info.mLocalTargetPath);
                }
            } else {
                checkInternational(InternationalUtils.isInternational(context));
                ImageLoader.getInstance(context).fillImage(image, "file://" + info.mLocalTargetPath);
            }
            // Only the three send statuses are handled here; any other status leaves the hint,
            // progress and buttons as they were.
            switch (info.status) {
                case StylizedResult.STATUS_SEND_START:
                    hint.setText(R.string.product_send);
                    hint.setTextColor(Color.parseColor("#333333"));
                    // While sending, the whole button group is hidden and the bar shows
                    // info.progress on the 0–1000 scale.
                    mButtonGroup.setVisibility(View.GONE);
                    mProgress.setProgress(info.progress);
                    break;
                case StylizedResult.STATUS_SEND_ERROR:
                    hint.setText(R.string.send_error);
                    hint.setTextColor(Color.parseColor("#FA4603"));
                    mProgress.setProgress(0);
                    mButtonGroup.setVisibility(View.VISIBLE);
                    mShareLayout.setVisibility(View.GONE);
                    mSendErrorLayout.setVisibility(View.VISIBLE);
                    // Close on error only collapses the row; no upload is retried.
                    ComboKiller.bindClickListener(imageClose, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeItem(position);
                        }
                    });
                    ComboKiller.bindClickListener(imageRefresh, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry sets the item back to sending with progress 1. That is above
                            // zero but below 1000, so removeComplete keeps it, and the row shows
                            // the progress bar again before the upload task is queued.
                            info.status = StylizedResult.STATUS_SEND_START;
                            info.progress = 1;
                            mSendRecyclerViewAdapter.notifyDataSetChanged();

                            notifyDataChange(true);
                            //重新上传
                            UploadProductManeger.getInstance().addTask(context, info);
                        }
                    });
                    break;
                case StylizedResult.STATUS_SEND_SUCCESS:
                    hint.setText(R.string.share_ok);
                    hint.setTextColor(Color.parseColor("#333333"));
                    // The full bar of 1000 is the same value removeComplete uses to treat an item
                    // as done.
                    mProgress.setProgress(1000);
                    mButtonGroup.setVisibility(View.VISIBLE);
                    mShareLayout.setVisibility(View.VISIBLE);
                    mSendErrorLayout.setVisibility(View.GONE);
                    // An image is shared directly as a WeChat image. A video first needs a
                    // thumbnail file, which is made on a background thread and then shared as a
                    // mini-program card.
                    ComboKiller.bindClickListener(imageWechat, new View.OnClickListener() {

                        // Shares the card with the work's target URL, the user name and the work
                        // description, then collapses the row.
                        private void shareVideoToMiniProgram(StylizedResult result, String bitmapPath, int position) {
                            ShareAdapter shareAdapter = ShareAdapter.newWechatMiniProgram(result.targetUrl, LoginState.getUserName(context), result.worksDesc, bitmapPath);
                            shareByAdapter(shareAdapter);
                            closeItem(position);
                        }


                        private void createThumbnailAndShare(StylizedResult result, int position) {
                            // A MINI_KIND frame is taken from the local video. If no frame can be
                            // read the method returns, so nothing is shared and the row stays
                            // open.
                            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(result.mLocalTargetPath, MediaStore.Images.Thumbnails.MINI_KIND);
                            if (bitmap == null) {
                                return;
                            }

                            // A random UUID file name keeps each new thumbnail from overwriting an
                            // earlier one.
                            String bitmapPath = StorageUtil.createGlobalFile(UUID.randomUUID().toString() + ".jpg");
                            File file = new File(bitmapPath);
                            try {
                                FileOutputStream out = new FileOutputStream(file);
                                // The frame is written as a JPEG at maximum quality, and that file
                                // path is what the mini-program card receives.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                            // Sharing shows dialogs and collapses the row, so it is posted back to
                            // the UI thread.
                            VersaExecutor.uiThread().execute(() -> shareVideoToMiniProgram(result, bitmapPath, position));
                        }

                        @Override
                        public void onClick(View v) {
                            if (!info.isVideo) {
                                ShareAdapter shareAdapter = ShareAdapter.newWechatImage(info.mLocalTargetPath);
                                shareByAdapter(shareAdapter);
                                closeItem(position);
                            } else {
                                VersaExecutor.background().execute(() -> createThumbnailAndShare(info, position));
                            }
                        }
                    });
                    ComboKiller.bindClickListener(imageFriends, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Builds a poster for the timeline share. It uses a QR code for the
                            // workId, the first video frame or the image as background, and the
                            // current author's nickname and avatar. Without a logged-in author the
                            // name is empty and the avatar URL is null; a blank avatar becomes an
                            // empty string.
                            TimelinePosterGenerator generator = new TimelinePosterGenerator();

                            Author author = LoginState.getCurrentAuthor(context);
                            String userName = "";
                            String userHeadUrl = null;
                            if (author != null) {
                                userName = author.realmGet$nickname();
                                userHeadUrl = TextUtils.isEmpty(author.realmGet$avatar()) ? "" : author.realmGet$avatar();
                            }

                            String qrCodeUrl = generator.qrCodeUrl(info.workId);

                            String bgPath = info.isVideo ? info.mLocalFirstFramePath : info.mLocalTargetPath;
                            // Sharing happens only when the poster is generated successfully; a
                            // generation error is ignored with no message.
                            generator.generate(context, qrCodeUrl, bgPath, userName, userHeadUrl, new OnPosterGenerateListener() {
                                @Override
                                public void onPosterGenerateSuccess(@NotNull File posterPicFile) {
                                    ShareAdapter shareAdapter = ShareAdapter.newTimelineImage(posterPicFile.getAbsolutePath());
                                    shareByAdapter(shareAdapter);
                                }

                                @Override
                                public void onPosterGenerateError() {}
                            });

                            // The row collapses right after generation starts, without waiting for
                            // the poster.
                            closeItem(position);
                        }
                    });
                    ComboKiller.bindClickListener(imageWeibo, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A video goes to Weibo as a link built from the local file path, and
                            // an image as an image; both have empty text.
                            ShareAdapter shareAdapter = info.isVideo ?
                                    ShareAdapter.newWeiboLink("", info.mLocalTargetPath) :
                                    ShareAdapter.newWeiboImage("", info.mLocalTargetPath);
                            shareByAdapter(shareAdapter);
                            closeItem(position);
                        }
                    });
                    ComboKiller.bindClickListener(imageQQ, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A video gets a null adapter here, so shareByAdapter returns
                            // immediately, yet the row still collapses.
                            ShareAdapter shareAdapter = info.isVideo ?
                                    null : ShareAdapter.newQqImage(info.mLocalTargetPath);
                            shareByAdapter(shareAdapter);
                            closeItem(position);
                        }
                    });
                    ComboKiller.bindClickListener(imageFacebook, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A video is shared to Facebook as a link from the local path, and an
                            // image as an image.
                            ShareAdapter shareAdapter = info.isVideo ?
                                    ShareAdapter.newFacebookLink(info.mLocalTargetPath) :
                                    ShareAdapter.newFacebookImage(info.mLocalTargetPath);
                            shareByAdapter(shareAdapter);
                            closeItem(position);
                        }
                    });
                    ComboKiller.bindClickListener(imageInstagram, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareAdapter shareAdapter = info.isVideo ?
                                    ShareAdapter.newTwitterLink(info.mLocalTargetPath) :
                                    ShareAdapter.newTwitterImage(info.mLocalTargetPath);
                            shareByAdapter(shareAdapter);
                            closeItem(position);
                        }
                    });
                    ComboKiller.bindClickListener(imageTwitter, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareAdapter shareAdapter = info.isVideo ?
                                    ShareAdapter.newTwitterLink(info.mLocalTargetPath) :
                                    ShareAdapter.newTwitterImage(info.mLocalTargetPath);
                            shareByAdapter(shareAdapter);
                            closeItem(position);
                        }
                    });
                    // Dismisses the share options by collapsing the row without sharing.
                    ComboKiller.bindClickListener(imageShareClose, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeItem(position);
                        }
                    });
                    break;
            }
        }

    }

    /**
     * Adapter over mProductList; every row uses the same layout and holder type.
     */
    public class SendRecyclerViewAdapter extends RecyclerView.Adapter<SendHolder> {

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return mProductList == null ? 0 : mProductList.size();
        }

        @Override
        public void onBindViewHolder(SendHolder holder, int position) {
            // The bind-time position is passed on and captured by the holder's click listeners and
            // closeItem.
            holder.updateView(mProductList.get(position), position);
        }

        @Override
        public SendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without a parent and not attached; RecyclerView attaches it
            // later.
            return new SendHolder(LayoutInflater.from(context).inflate(R.layout.layout_send_product, null));
        }

    }
}
