/*
 * Runs a two-page home screen: a template page and a draft page in a ViewPager, switched by two
 * tab rows whose icon and label selection is kept in step with the current page. On creation it
 * also listens for login and logout broadcasts to refresh the draft list. It fetches a top banner
 * and downloads its first picture in the background, caching the file path in shared preferences.
 * It subscribes to EventBus for upgrade and operation events, with isActive, flipped in onResume
 * and onPause, deciding whether an operation event is acted on. When the draft page is current,
 * intents built through putAddtionIntentExtra carry the draft entity given to setDraftEntity.
 */
package com.eltator.ui.overseas;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.feng.lib.Engine;

import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.StorageUtil;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.model.AppUpdateEvent;
import com.eltator.model.OperationModel;
import com.eltator.model.feed.TopBannerModel;
import com.eltator.model.timeline.dynamictype.H5Banners;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.push.DispatchPushIntentActivity;
import com.eltator.ui.VersaHomeActivity;
import com.eltator.ui.adapter.CommonFragmentPagerAdapter;
import com.eltator.ui.draft.DraftEntity;
import com.eltator.ui.imageedit.util.AsyncToFutureUtil;
import com.eltator.ui.mine.Draft2Fragment;
import com.eltator.ui.mine.DraftFragment;
import com.eltator.ui.template.TemplateParserIntoEdit;
import com.eltator.ui.workspce.StylizeShortcut;
import com.eltator.util.UpgradeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class OverseasHomeActivity extends TemplateParserIntoEdit implements View.OnClickListener {
    @BindView(R.id.viewpager)
    public ViewPager mViewPager;
    @BindView(R.id.ll_template)
    public LinearLayout ll_template;
    @BindView(R.id.ll_draft)
    public LinearLayout ll_draft;
    @BindView(R.id.iv_draft)
    public ImageView iv_draft;
    @BindView(R.id.tv_draft)
    public TextView tv_draft;

    @BindView(R.id.iv_template)
    public ImageView iv_template;
    @BindView(R.id.tv_template)
    public TextView tv_template;

    private DraftEntity draftEntity;

    private BroadcastReceiver accountReceiver;

    private UpgradeUtil upgradeUtil;
    private boolean isActive = false;
    private boolean isOpenOperation = false;
    private OperationModel operationModel;
    private List<Fragment> list = new ArrayList<>();

    /**
     * Names the local file after the URL's last path segment, so "…/img/a.png" is stored as
     * "a.png" in the data directory, and records the downloaded path only on success. Any failure,
     * including a timeout, is swallowed and leaves the previous cached path in place.
     */
    private void dowloadTopBannerPic(final String url) {
        VersaExecutor.background().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String fileName = Uri.parse(url).getLastPathSegment();
                    String directory = StorageUtil.createDataFile(OverseasHomeActivity.this, fileName);
                    File file = new File(directory);
                    Future<String> future = AsyncToFutureUtil.downloadFile(url, file.getAbsolutePath());
                    // Blocks only the background thread; a download slower than 10 seconds throws
                    // and is ignored by the catch below.
                    String downloadPicPath = future.get(10, TimeUnit.SECONDS);
                    SharedPrefUtil.getInstance(OverseasHomeActivity.this).putString("KEY_TOOLS_TOP_BANNER_URL", downloadPicPath);
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Acts only when the banner type is "h5" (case-insensitive) and the data is a non-empty
     * H5Banners, and then uses the first entry's picture. A null result or any other type leaves
     * the cached path untouched, while an empty picture URL clears it.
     */
    private void handleTopBanner(TopBannerModel banner) {
        if (banner.getResult() == null) {
            return;
        }

        if ("h5".equalsIgnoreCase(banner.getResult().getBannerType())) {
            if (banner.getResult().getData() instanceof H5Banners && !((H5Banners) banner.getResult().getData()).isEmpty()) {
                String imageUrl = ((H5Banners) banner.getResult().getData()).get(0).getPic();
                // The cache check further down compares paths built from the file name alone, so
                // two URLs ending in the same file name count as already cached.
                String cache = SharedPrefUtil.getInstance(this).getString("KEY_TOOLS_TOP_BANNER_URL", null);
                if (!TextUtils.isEmpty(imageUrl)) {
                    // download only when the cached picture is missing or belongs to another url
                    if (!(cache != null && new File(cache).exists() && cache.equals(StorageUtil.createDataFile(this, Uri.parse(imageUrl).getLastPathSegment())))) {
                        dowloadTopBannerPic(imageUrl);
                    }
                } else {
                    SharedPrefUtil.getInstance(this).putString("KEY_TOOLS_TOP_BANNER_URL", null);
                }
            }
        }
    }

    /**
     * Failures go only to the base adapter handling, so the cached banner path stays as it was.
     */
    private void requestTopBanner() {
        RetrofitInstance.getInstance().feedService
                .getTopBanner()
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<TopBannerModel>() {
                    @Override
                    public void onFailure(String v, @Nullable String message, @Nullable Throwable e) {
                        super.onFailure(v, message, e);
                    }

                    @Override
                    public void onSuccess(TopBannerModel topBannerModel) {
                        super.onSuccess(topBannerModel);
                        handleTopBanner(topBannerModel);
                    }
                });
    }

    /**
     * The order matters here. The layout must be set before ButterKnife.bind so the bound views
     * exist. The order of the fragment list fixes the page indexes (0 template, 1 draft) that
     * onClick and putAddtionIntentExtra rely on.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overseas_home);
        // mRoot is a field inherited from the parent class; it is assigned from the layout's root
        // view.
        mRoot = findViewById(R.id.home_root);
        Engine.getInstance().init(this);
        ButterKnife.bind(this);

        ll_template.setOnClickListener(this);
        ll_draft.setOnClickListener(this);

        list.add(new OverseasTemplateFragment());
        final DraftFragment draftFragment = Draft2Fragment.Companion.newInstance(true,false);
        list.add(draftFragment);
        // With two pages, a limit equal to the list size keeps both fragments alive when switching
        // tabs.
        mViewPager.setOffscreenPageLimit(list.size());
        mViewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), list));
        iv_draft.setSelected(false);
        tv_draft.setSelected(false);
        iv_template.setSelected(true);
        tv_template.setSelected(true);
        // The receiver holds the draft fragment created above, and both actions trigger the same
        // refresh.
        accountReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("AKEY_LOGIN".equalsIgnoreCase(intent.getAction())) {
                    draftFragment.notifyDataSetChanged();
                }
                if ("AKEY_LOGOUT".equalsIgnoreCase(intent.getAction())) {
                    draftFragment.notifyDataSetChanged();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("AKEY_LOGIN");
        filter.addAction("AKEY_LOGOUT");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(accountReceiver, filter);
        upgradeUtil = new UpgradeUtil(this);
        requestTopBanner();
        // Registration comes after upgradeUtil is created. A pending sticky AppUpdateEvent can be
        // delivered to updateApp during this call, and updateApp uses upgradeUtil.
        EventBus.getDefault().register(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Any other view id skips both cases and only reaches the click tracking below.
        switch (v.getId()) {
            case R.id.ll_template: {
                mViewPager.setCurrentItem(0);
                iv_draft.setSelected(false);
                tv_draft.setSelected(false);
                iv_template.setSelected(true);
                tv_template.setSelected(true);
                break;
            }
            case R.id.ll_draft: {
                mViewPager.setCurrentItem(1);
                iv_draft.setSelected(true);
                tv_draft.setSelected(true);
                iv_template.setSelected(false);
                tv_template.setSelected(false);
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
        // Shows the stored operation dialog only if no dialog has been opened yet and a model has
        // been kept.
        if(!isOpenOperation && operationModel != null){
            isOpenOperation = true;
            upgradeUtil.showHomeContentDialog(operationModel);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        returnAnimFromEditActivity(requestCode, resultCode, data);
    }

    /**
     * Being sticky, an update event posted before this activity registered is still delivered.
     * Removing it stops the event from being delivered again on a later registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @Keep
    public void updateApp(AppUpdateEvent event) {
        upgradeUtil.executeUpgradeTask(true);
        EventBus.getDefault().removeStickyEvent(event);
    }



    @Override
    public void onPause(){
        super.onPause();
        isActive = false;
    }

    /**
     * Events arriving while paused are dropped. When active, the model is stored and
     * isOpenOperation is set before the what's-new content is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlOperation(OperationModel operationModel) {
        if(isActive){
            isOpenOperation = true;
            this.operationModel = operationModel;
            upgradeUtil.showWhatsNew(operationModel.result.app_news);
        }
    }


    @Override
    public void onDestroy() {
        // The receiver is unregistered before super.onDestroy, and EventBus is unregistered after
        // it.
        if (accountReceiver != null) {
            unregisterReceiver(accountReceiver);
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The stack-switch flag is checked first, so an intent carrying both flags only opens
        // VersaHomeActivity. Either branch finishes this activity.
        if (intent.getBooleanExtra("AKEY_SWITCH_STACK_BOTTOM", false)) {
            startActivity(new Intent(this, VersaHomeActivity.class));
            finish();
        } else if (intent.getBooleanExtra("AKEY_CHANGE_LANGUAGE", false)) {
            Intent intent1 = new Intent(this, DispatchPushIntentActivity.class);
            // The push dispatcher receives a JSON payload with type "photo".
            intent1.putExtra("INTENT_PUSH", "{\"type\":\"photo\"}");
            startActivity(intent1);
            finish();
        }
    }

    public static void restartWorkspace(Context context, StylizeShortcut stylizeShortcut) {
        // The context is cast to Activity to set the transition, so a non-Activity context throws
        // ClassCastException.
        context.startActivity(new Intent(context, OverseasHomeActivity.class));
        ((Activity) context).overridePendingTransition(R.anim.push_bottom_in, R.anim.invariant);

    }

    @Override
    public void putAddtionIntentExtra(@NotNull Intent intent) {
        // Page index 1 is the draft page. Its entity, possibly null, is attached once and then
        // cleared, so a second intent gets none until setDraftEntity is called again. Any other
        // page falls back to the parent's extras.
        if(mViewPager.getCurrentItem()==1){
            intent.putExtra("DRAFT_ENTITY", draftEntity);
            draftEntity = null;
        }else {
            super.putAddtionIntentExtra(intent);
        }
    }

    public void setDraftEntity(DraftEntity draftEntity) {
        this.draftEntity = draftEntity;
    }
}
