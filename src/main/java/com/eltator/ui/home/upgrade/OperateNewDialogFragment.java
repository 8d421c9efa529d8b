/*
 * Shows one promotional image inside the AbsDialogFragment frame and sends a tap to the link
 * carried by a WhatsNew model. newInstance stores the model in the fragment arguments, and
 * onCreate reads it back before onCreateView calls onContainerView. Two static helpers keep a JSON
 * list of ids in shared preferences under a single key. Callers read that list with getOperateNew
 * and extend it with saveOperateNew.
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

public class OperateNewDialogFragment extends AbsDialogFragment {
    private WhatsNew mInfo;
    public static final String OPERATE_NEW_MODEL = "OPERATE_NEW_MODEL";
    private static final String PKEY_OPERATE_NEW = "PKEY_OPERATE_NEW";

    public static OperateNewDialogFragment newInstance(WhatsNew info) {
        OperateNewDialogFragment fragment = new OperateNewDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(OPERATE_NEW_MODEL, info);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 获取存储的 OperateNew 的 urlID
     */
    public static List<String> getOperateNew(Context context) {
        // An absent or empty stored string gives a fresh empty list rather than null.
        String pre = SharedPrefUtil.getInstance(context).getString(PKEY_OPERATE_NEW);
        if (TextUtils.isEmpty(pre)) {
            return new ArrayList<>();
        }

        List<String> result = GsonUtils.mGson.fromJson(pre, new TypeToken<List<String>>() {
        }.getType());
        // Gson returns null for JSON such as null. Replacing it keeps the result a list that
        // saveOperateNew can append to.
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * 存储 OperateNew 的 urlID
     */
    public static void saveOperateNew(Context context, String urlID) {
        if (TextUtils.isEmpty(urlID)) {
            return;
        }

        // The whole list is reloaded, appended to and rewritten. Duplicates are not filtered, so
        // saving the same id twice stores it twice.
        List<String> last = getOperateNew(context);
        last.add(urlID);
        String pre = GsonUtils.parse(last);
        SharedPrefUtil.getInstance(context).putString(PKEY_OPERATE_NEW, pre);
    }

    @Override
    public View onContainerView() {
        FixedImageView iv = new FixedImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Aspect ratio is the model's width over its height. The image is fetched from the
        // compressed form of the model URL with Glide's disk cache turned off.
        iv.setAspectRatio(mInfo.width / mInfo.height);
        ImageLoader.getInstance(getContext().getApplicationContext()).fillImageByBitmap(iv, ImageSizeUtils.getCompressImageUrl(mInfo.url), DiskCacheStrategy.NONE);
        // The listener sits on the whole container, not the image. A tap anywhere in it dismisses
        // first, then dispatches the link only when it is non-empty.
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
        // onContainerView reads mInfo, and the fragment lifecycle runs onCreate before
        // onCreateView.
        mInfo = (WhatsNew) getArguments().getSerializable(OPERATE_NEW_MODEL);
    }
}
