/*
 * Wraps a PreviewPresenter for an Activity. The constructor registers a receiver that dismisses
 * the preview on an "AKEY_LOGIN" broadcast, and destroy unregisters it. init must run next: it
 * finds the blur overlay in the root, makes a tap on it dismiss the preview, and creates the
 * presenter. Most other methods forward to the presenter and do nothing before init, but
 * startPreview needs init to have run.
 */
package com.eltator.ui.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.model.RecommandItem;
import com.eltator.ui.home.PreviewPresenter;
import com.eltator.util.ComboKiller;
import com.eltator.video.ExoVideoView;
import com.eltator.view.RealtimeBlurView;

public class PreViewHelper {
    private Activity context;
    private ViewGroup mRoot;
    private RealtimeBlurView mBlurringView;

    private PreviewPresenter mPreviewPresenter;

    public PreViewHelper(Activity context) {
        this.context = context;
        // The receiver field is set by its initializer before this constructor body runs, so it is
        // not null when it is registered.
        IntentFilter permit = new IntentFilter();
        permit.addAction("AKEY_LOGIN");
        // Context.RECEIVER_NOT_EXPORTED exists from API 33 on and keeps broadcasts sent by other
        // apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            this.context.registerReceiver(receiver, permit, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(receiver,permit);
        }
    }

    public void destroy(){
        // unregisterReceiver throws if the receiver is not registered, for example when destroy is
        // called twice; that error is only printed.
        try {
            context.unregisterReceiver(receiver);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void init(ViewGroup root, PreviewPresenter.OnPreViewListener listener) {
        this.mRoot = root;
        mBlurringView = (RealtimeBlurView) root.findViewById(R.id.preview_overlay_blur_view);
        // The click handler reads mPreviewPresenter when the tap happens, and by then the next
        // statement has already set it.
        ComboKiller.bindClickListener(mBlurringView, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                mPreviewPresenter.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mPreviewPresenter = new PreviewPresenter(context, mRoot, mBlurringView, listener);
    }

    /**
     * Returns false before init; after init it returns whatever the presenter's dismiss returns.
     */
    public boolean dismiss() {
        if (mPreviewPresenter == null)
            return false;
        return mPreviewPresenter.dismiss();
    }

    public void dismissAll() {
        if (mPreviewPresenter != null) {
            mPreviewPresenter.dismissAll();
        }
    }

    public void showThumbnail(boolean show) {
        if (mPreviewPresenter != null) {
            mPreviewPresenter.showThumbnail(show);
        }
    }

    public void startPreview(RecommandItem recommandItem, View view, ExoVideoView thumbnailview, boolean isMine) {
        // Unlike the other forwards, this one does not check the presenter, so init must have run
        // before it is called.
        if (recommandItem != null && view != null) {
            mPreviewPresenter.startPreview(recommandItem.clickItemposition, view, recommandItem, thumbnailview, isMine);
        }
    }

    public void setDismissListener(PopupMenu.OnDismissListener listener) {
        if (mPreviewPresenter != null) {
            mPreviewPresenter.setDismissListener(listener);
        }
    }

    public void setNeedLongClick(boolean needLongClick) {
        if (mPreviewPresenter != null) {
            mPreviewPresenter.setNeedLongClick(needLongClick);
        }
    }

    public void setOnlyShowImage(boolean onlyShowImage) {
        if (mPreviewPresenter != null) {
            mPreviewPresenter.setOnlyShowImage(onlyShowImage);
        }
    }

    /**
     * Any open preview is dismissed when the login broadcast arrives; a broadcast that arrives
     * before init is ignored.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("AKEY_LOGIN".equals(intent.getAction()) && mPreviewPresenter != null) {
                mPreviewPresenter.dismiss();
            }
        }
    };

}
