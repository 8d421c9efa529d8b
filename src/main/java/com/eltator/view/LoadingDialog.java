/*
 * Modal loading dialog built from the loading_dialog layout with the LoadingDialogStyle theme. Its
 * image view shows a frame animation that starts as soon as the dialog is constructed, before show
 * is called.
 */
package com.eltator.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.eltator.R;
import com.eltator.ui.imageedit.misc.FrameAnimation;

public class LoadingDialog extends Dialog {

    private Context mContext;
    private View mContentView;
    private ImageView mImageCat;

    @SuppressLint("InflateParams")
    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialogStyle);
        mContext = context;
        mContentView = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        setContentView(mContentView);
        mImageCat = findViewById(R.id.image_cat);
        // An empty ColorDrawable replaces the window background, so only the layout's own content
        // is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setCanceledOnTouchOutside(false);

        FrameAnimation frameAnimation = FrameAnimation.createLoadingAnim(getContext());
        mImageCat.setImageDrawable(frameAnimation);
        frameAnimation.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mImageCat.clearAnimation();
    }
}
