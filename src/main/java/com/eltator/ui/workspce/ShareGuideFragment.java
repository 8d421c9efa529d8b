/*
 * Shows a cancelable full-screen dialog that steps through three guide images in a ViewPager. A
 * tip text follows the selected page, and a confirm button tries to open WeChat. showShareGuide
 * adds the fragment through a transaction. onCreateView wires both buttons to onClick and gives
 * the pager an adapter that calls back into addView and getSize for its pages. Page changes call
 * updateTips, so the image and text mappings must stay in step. The lifecycle overrides forward
 * each event to the Sensors analytics helper after calling super.
 */
package com.eltator.ui.workspce;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.eltator.R;
import com.eltator.ui.helper.SimpleViewPagerAdapter;
import com.eltator.util.ComboKiller;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

public class ShareGuideFragment extends DialogFragment implements View.OnClickListener,
        SimpleViewPagerAdapter.OnPagerAdapterDataGetter{

    private TextView mTips;
    private View mConfirm;
    private View mClose;
    private ViewPager mVp;
    private static final String TAG = "WeixinDialogFragment";
    /**
     * Replaced in onCreate by 10 dp converted to pixels for the device density.
     */
    private int mPadding = 10;

    /**
     * Maps pages 0, 1 and 2 to their step images. Any other index falls back to the first image,
     * though getSize keeps the pager to 0..2.
     */
    private int getResByPosition(int position) {
        switch (position) {
            case 0:
                return R.drawable.guide_step1;
            case 1:
                return R.drawable.guide_step2;
            case 2:
                return R.drawable.guide_step3;
        }
        return R.drawable.guide_step1;
    }

    public static ShareGuideFragment newInstance() {
        return new ShareGuideFragment();
    }

    /**
     * Dismisses before doing anything else, so the dialog closes whether or not WeChat opens. If
     * WeChat is missing, a toast appears instead, and any exception is printed and swallowed.
     */
    private void openWechat() {
        try {
            dismiss();
            IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), Constant.APP_ID, false);
            boolean installWx = api.isWXAppInstalled();
            if (!installWx) {
                Utils.showToast(getActivity(), getResources().getString(R.string.uninstall_new_weixin));
            } else {
                api.openWXApp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the dialog with no container view, under the tag "shareGuideFragment". The commit runs
     * asynchronously, so the dialog shows once the transaction executes.
     */
    public static void showShareGuide(FragmentActivity fragmentActivity) {
        DialogFragment dialogFragment = newInstance();
        dialogFragment.setCancelable(true);
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        ft.add(dialogFragment, "shareGuideFragment");
        ft.commit();
    }

    /**
     * Pages 1 and 2 pick the step 2 and step 3 tips, and every other position, 0 included, shows
     * step 1, the same as the fallback in getResByPosition.
     */
    private void updateTips(int position) {
        if (position == 1) {
            mTips.setText(R.string.guide_step_2);
        } else if (position == 2) {
            mTips.setText(R.string.guide_step_3);
        } else {
            mTips.setText(R.string.guide_step_1);
        }
    }

    /**
     * Inflates one page with no parent, so its only layout params are the match-parent width and
     * wrap-content height set here. It sets the page's image, attaches the page to the pager's
     * container and returns it.
     */
    @Override
    public View addView(ViewGroup container, int position) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share_item, null, false);
        ImageView img = view.findViewById(R.id.share_guide_img);
        img.setImageResource(getResByPosition(position));
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(view, lp);
        return view;
    }

    /**
     * Fixed count that matches the three images and three tips above. Raising it without extending
     * both mappings repeats step 1.
     */
    @Override
    public int getSize() {
        return 3;
    }

    /**
     * The confirm button opens WeChat, and any other view routed here, such as the close button,
     * just dismisses. The click is tracked after the action either way.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.share_guide_to_open) {
            openWechat();
        } else {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1: no title
        setStyle(1, R.style.Dialog_Fullscreen);
        Utils.Log(TAG, ">>> onCreate");
        // A density conversion, so the stored value is in pixels rather than dp.
        mPadding = Utils.dip2px(10);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Utils.Log(TAG, ">>> onCreateView");
        View contentView = inflater.inflate(R.layout.dialog_share, container);
        mConfirm = contentView.findViewById(R.id.share_guide_to_open);
        mTips = contentView.findViewById(R.id.share_guide_step);
        mClose = contentView.findViewById(R.id.share_guide_close);
        // Both buttons send their clicks to this fragment's onClick through ComboKiller.
        ComboKiller.bindClickListener(mConfirm, this);
        ComboKiller.bindClickListener(mClose, this);
        mVp = contentView.findViewById(R.id.share_guide_vp);
        // The adapter gets this fragment as its data source, so the pages come from addView and
        // getSize.
        mVp.setAdapter(new SimpleViewPagerAdapter(this));
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTips(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is resized here because the dialog exists by the time onStart runs. It gets a
        // transparent background and the display's full pixel size, so on a 1080×2340 display it
        // becomes 1080 by 2340 pixels.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            DisplayMetrics dm = new DisplayMetrics();
            final FragmentActivity activity = getActivity();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = dm.widthPixels;
            params.height = dm.heightPixels;
            window.setAttributes(params);
        }

        Utils.Log(TAG, ">>> onStart");
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This override and the three below each call super first and then report the matching
        // fragment event to analytics.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
