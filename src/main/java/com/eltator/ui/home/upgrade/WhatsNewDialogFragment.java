/*
 * Shows a what's-new image inside the AbsDialogFragment frame, opens the model's link on tap, and
 * tells an optional callback whenever this fragment's dismiss() runs. The WhatsNew model travels
 * through the fragment arguments. The callback is a plain field set by newInstance or setCallback
 * and is not in any saved bundle, so a fragment recreated by the system has none. Static helpers
 * keep a JSON list of ids in shared preferences under their own key, separate from the one used
 * for operate-new items.
 */
package com.eltator.ui.home.upgrade;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.eltator.model.WhatsNew;
import com.eltator.push.PageDispatcher;
import com.eltator.statistics.GsonUtils;
import com.eltator.util.ImageSizeUtils;
import com.eltator.view.FixedImageView;

import java.util.ArrayList;
import java.util.List;

public class WhatsNewDialogFragment extends AbsDialogFragment {
    private WhatsNew mInfo;

    public static final String WHATS_NEW_MODEL = "WHATS_NEW_MODEL";
    private static final String PKEY_WHATS_NEW = "PKEY_WHATS_NEW";

    /**
     * The order of setCallback and setArguments does not matter, since neither value is read until
     * the lifecycle starts.
     */
    public static WhatsNewDialogFragment newInstance(WhatsNew info, WhatsNewDialogFragmentCallback callback) {
        WhatsNewDialogFragment fragment = new WhatsNewDialogFragment();
        fragment.setCallback(callback);
        Bundle bundle = new Bundle();
        bundle.putSerializable(WHATS_NEW_MODEL, info);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 获取存储的 WhatsNew 的 urlID
     */
    public static List<String> getWhatsNew(Context context) {
        String pre = SharedPrefUtil.getInstance(context).getString(PKEY_WHATS_NEW);
        // A missing or empty preference gives a new empty list rather than null.
        if (TextUtils.isEmpty(pre)) {
            return new ArrayList<>();
        }

        List<String> result = GsonUtils.mGson.fromJson(pre, new TypeToken<List<String>>() {
        }.getType());
        // Gson yields null for JSON such as null. The fallback keeps the list mutable for
        // saveWhatsNew.
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * 存储 WhatsNew 的 urlID
     */
    public static void saveWhatsNew(Context context, String urlID) {
        if (TextUtils.isEmpty(urlID)) {
            return;
        }

        // Reloads, appends and rewrites the whole list. Duplicates are kept, so the same id saved
        // twice is stored twice.
        List<String> last = getWhatsNew(context);
        last.add(urlID);
        String pre = GsonUtils.parse(last);
        SharedPrefUtil.getInstance(context).putString(PKEY_WHATS_NEW, pre);
    }

    @Override
    public void dismiss() {
        // The callback runs after the removal is requested. Closing the dialog by back press or an
        // outside touch goes through DialogFragment's own dismiss path, not this override, so it
        // does not notify the callback.
        super.dismiss();

        if (null != callback)
            callback.onDissmissWhatsNewDialog();
    }

    @Override
    public View onContainerView() {
        FixedImageView iv = new FixedImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setAspectRatio(mInfo.width / mInfo.height);
        ImageLoader.getInstance(getContext().getApplicationContext()).fillImageByBitmap(iv, ImageSizeUtils.getCompressImageUrl(mInfo.url), DiskCacheStrategy.NONE);
        // The tap calls the overridden dismiss first, so the callback fires before the link is
        // dispatched.
        getContainerView().setOnClickListener(v -> {
            dismiss();
            if (!TextUtils.isEmpty(mInfo.getLink())) {
                new PageDispatcher(getActivity()).dispatch(mInfo.getLink());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return iv;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInfo = (WhatsNew) getArguments().getSerializable(WHATS_NEW_MODEL);
    }

    /**
     * Held only in memory; when it is null, dismissal notifies no one.
     */
    private WhatsNewDialogFragmentCallback callback;

    public interface WhatsNewDialogFragmentCallback {
        void onDissmissWhatsNewDialog();
    }

    public void setCallback(WhatsNewDialogFragmentCallback callback) {
        this.callback = callback;
    }
}
