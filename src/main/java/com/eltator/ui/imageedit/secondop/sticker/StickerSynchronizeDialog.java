/*
 * Shows a small fixed-size dialog that reports sticker synchronization with an icon and a message,
 * which setStates switches between uploading, success and failure. Success and failure show the
 * dialog if it is hidden and dismiss it two seconds later: a background thread sleeps, then
 * dismisses on the UI thread. Every dismissal also removes the upload-finish listener from
 * UploadStickerTask.
 */
package com.eltator.ui.imageedit.secondop.sticker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.R;

public class StickerSynchronizeDialog extends Dialog {
    public static final int STATE_UPLOADING = 0;

    public static final int STATE_UPLOAD_SUC = 1;

    public static final int STATE_UPLOAD_FAILD = 2;

    private Context mContext;

    private View mContentView;

    private ImageView mImageCat;

    private TextView mTv;

    @SuppressLint("InflateParams")
    public StickerSynchronizeDialog(Context context) {
        super(context, R.style.LoadingDialogStyle);
        mContext = context;
        mContentView = LayoutInflater.from(context).inflate(R.layout.sticker_loading_dialog, null);

        setContentView(mContentView);
        // Read after setContentView, which gives the root its layout params; both sides are then
        // set to 140 dp.
        ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
        lp.width = (int) dp2px(140);
        lp.height = (int) dp2px(140);
        mContentView.setLayoutParams(lp);

        mImageCat = findViewById(R.id.iv_sticker);
        mTv = findViewById(R.id.tv_sticker);

        // An empty ColorDrawable is transparent, so only the 140 dp content shows.
        getWindow().setBackgroundDrawable(new ColorDrawable());

        mImageCat.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_cloud_ok));

        setCanceledOnTouchOutside(false);
    }

    /**
     * The uploading state only changes the icon and text and does not call show. Unknown states
     * are ignored.
     */
    public void setStates(int state) {
        switch (state) {
            case STATE_UPLOADING:
                ImageLoader.getInstance(getContext()).fillImage(mImageCat, R.drawable.icon_cloud_ing);
                mTv.setText(R.string.synchronizing);
                break;

            case STATE_UPLOAD_SUC:
                mImageCat.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_cloud_ok));
                mTv.setText(R.string.synchronize_suc);

                dissmiss2SecondLater();
                break;

            case STATE_UPLOAD_FAILD:
                mImageCat.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_cloud_fail));
                mTv.setText(R.string.synchronize_faild);
                dissmiss2SecondLater();
                break;
        }
    }

    private void dissmiss2SecondLater() {
        if (!isShowing()) {
            show();
        }

        VersaExecutor.background().execute(this::dismissAfterDelay);
    }

    /**
     * If the sleep is interrupted, the trace is printed and the dismiss is posted at once.
     */
    private void dismissAfterDelay() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        VersaExecutor.uiThread().execute(this::dismissDialog);
    }

    private void dismissDialog() {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        UploadStickerTask.getInstance().removeUploadFinishListener();
    }

    public float dp2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds before the caller's int cast: at density 3, 140 dp gives 420.5, stored
        // as 420.
        return dpValue * scale + 0.5f;
    }
}
