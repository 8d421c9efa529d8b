/*
 * Shows the country list for choosing a region, with a header row of recommended regions and a
 * letter sidebar for jumping through the list. requestRegion shows any cached list at once, always
 * refetches it, and caches the response. Tapping a region in either list opens a confirm dialog
 * whose wording depends on whether the region shares the app's current community flavor.
 * Confirming caches the region, saves its country code and broadcasts the change. Depending on the
 * flavors, it then either refreshes and closes or opens the matching home screen.
 */
package com.eltator.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.cache.ACache;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.base.activity.BaseActivity;
import com.eltator.base.activity.manager.immersion.ImmersionManager;
import com.eltator.model.RegionModel;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxLive;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriber;
import com.eltator.ui.helper.RequestHelper;
import com.eltator.ui.imageedit.config.Configs;
import com.eltator.ui.overseas.OverseasHomeActivity;
import com.eltator.ui.setting.RegionAdapter;
import com.eltator.ui.setting.RegionHelper;
import com.eltator.util.InternationalHelper;
import com.eltator.view.IndexSideBar;
import com.eltator.view.LinearLayoutForListView;
import com.eltator.view.OnScrollYListener;

import java.util.ArrayList;
import java.util.List;

public class SetRegionActivity extends BaseActivity {

  /**
   * Not bound by ButterKnife; initAddHead takes it from the inflated list header.
   */
  public ImageView ivClose;
  @BindView(R.id.list_region) public ListView mListRegion;
  @BindView(R.id.sidebar) public IndexSideBar mIndexSideBar;
  @BindView(R.id.progress) public ProgressBar mProgressBar;
  @BindView(R.id.toolbar_status) public View mStatus;

  /**
   * Backing list shared with mRegionAdapter. initRegionAdapter replaces its contents in place, so
   * the adapter sees the change.
   */
  private List<RegionModel.Reg> mList = new ArrayList<>();
  private RegionAdapter mRegionAdapter;
  private View head;
  private LinearLayoutForListView mTopRegion;
  private View mRegionLine;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_set_region, true);
    ButterKnife.bind(this);
    ImmersionManager.statusBar(mStatus);
    initAddHead();
    initEvents();
    requestRegion();
  }

  private void initEvents() {
    getToolView().setToolBarTitle(getString(R.string.setting_region));
    mListRegion.setOnScrollListener(new OnScrollYListener(mListRegion) {
      @Override public void onScrollY(int y) {
        // Example: scrolling to y = 251 shows the toolbar, while y = 250 or less hides it again.
        if (y > 250) {
          SetRegionActivity.this.showToolBar(true);
        } else {
          SetRegionActivity.this.showToolBar(false);
        }
        Utils.LogE("onScrollY :" + y);
      }
    });
    mIndexSideBar.setOnTouchLetterListener(new IndexSideBar.OnTouchLetterListener() {
      @Override public void onTouchedLetterListener() {
      }

      @Override public void onTouchingLetterListener(String letter) {
        // Looks up the list position for the touched letter's first character. A result of -1 is
        // skipped, so the list stays where it is.
        int section = mRegionAdapter.getPositionForSection(letter.charAt(0));
        if (section != -1) {
          mListRegion.setSelection(section);
        }
      }
    });
  }

  private void initRegionAdapter(List<RegionModel.Reg> countryList) {
    // A null list leaves the current entries untouched. Otherwise the entries are replaced with
    // RegionHelper's processed list, and the adapter is notified.
    if (countryList == null) return;
    mList.clear();
    mList.addAll(RegionHelper.setupContactInfoList(countryList));
    mRegionAdapter.setFlagSelect(true);
    mRegionAdapter.notifyDataSetChanged();
  }

  private void initAddHead() {
    // Inflated with no parent, then added as a header before setAdapter, which ListView requires
    // on older platforms.
    head = LayoutInflater.from(context).inflate(R.layout.list_item_region_head, null);
    ivClose = head.findViewById(R.id.iv_close);
    mTopRegion = head.findViewById(R.id.ll_top_region);
    mRegionLine = head.findViewById(R.id.v_region_line);
    ivClose.setOnClickListener(new View.OnClickListener() {
      @SensorsDataInstrumented
      @Override
      public void onClick(View v) {
        SetRegionActivity.this.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    mListRegion.addHeaderView(head);
    mRegionAdapter = new RegionAdapter(SetRegionActivity.this, mList);
    mListRegion.setAdapter(mRegionAdapter);
    // The same listener is reused by the top-region adapter in setTopRegion, so both lists share
    // one confirm path.
    mRegionAdapter.setOnRegionListener(onRegionSelectListener);
  }

  private RegionAdapter.OnRegionListener onRegionSelectListener =
          (pos, reg) -> showSwitchConfirmDialog(pos, reg);

  private void showSwitchConfirmDialog(int pos, RegionModel.Reg reg) {
    // The flag only picks the dialog wording. switchRegion works out its own route from the same
    // two flavor values.
    final boolean isFlavorSame = isFlavorSame(reg);

    final String title = getDialogTitle(reg, isFlavorSame);

    new AlertDialog.Builder(this).setTitle(title)
            .setPositiveButton(getString(R.string.confirm2), (dialogInterface, i) -> {
              onSwitchConfirmed(reg, dialogInterface, i);
            })
            .setNegativeButton(getString(R.string.cancel2), (dialogInterface, i) -> {
              dialogInterface.dismiss();
              SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
            })
            .show();
  }

  /**
   * Caches the chosen Reg under PKEY_SELECT_REGION_NEW before switching. This is the same key
   * SetLanguageActivity refreshes after a language change.
   */
  @SensorsDataInstrumented private void onSwitchConfirmed(RegionModel.Reg reg, DialogInterface dialogInterface, int i) {
    ACache.get(this.context).put("PKEY_SELECT_REGION_NEW", reg);
    switchRegion(reg);
    SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
  }

  private String getDialogTitle(RegionModel.Reg reg, boolean isFlavorSame) {
    return isFlavorSame ?
            getString(R.string.change_to_same_version_area, reg.countryName) :
            getString(R.string.change_to_different_version_area, reg.countryName);
  }

  private boolean isFlavorSame(RegionModel.Reg reg) {
    // True when the region and the running app are both community, or both not.
    return reg.isCommunity() == InternationalHelper.isCommunity() ;
  }

  private void requestRegion() {
    // Cached data is shown first while the request runs. The progress bar appears only when
    // nothing is cached.
    ACache.CacheFeed cacheFeed = ACache.get(context).getAsObject("PKEY_REGION_DATA_V2");

    if (cacheFeed != null && cacheFeed.object != null) {
      RegionModel model = (RegionModel) cacheFeed.object;
      setTopRegion(model.result.recommendList);
      initRegionAdapter(model.result.countryInfoList);
    } else {
      mProgressBar.setVisibility(View.VISIBLE);
    }

    // The request runs even when cached data was shown, so the list is redrawn from the response.
    RetrofitInstance.getInstance()
            .baseService
            .getCountryList()
            .compose(RxUtil.applyScheduler())
            .compose(RxLive.bindLifeCycle(this))
            .subscribe(new VersaSubscriber<RegionModel>() {

              @Override public void onEnd() {
                super.onEnd();
                // The null check covers views already cleared by unbinding.
                if (mProgressBar != null) {
                  mProgressBar.setVisibility(View.GONE);
                }
              }

              @Override public void onFailure(String code, @Nullable String code1, @Nullable Throwable throwable) {

              }

              @Override public void onSuccess(RegionModel data) {
                // The views are gone once the activity has been unbound
                if (mProgressBar == null) return;

                // The fresh response replaces the cache that SetLanguageActivity clears, and then
                // both lists are redrawn.
                ACache.get(SetRegionActivity.this.context).put("PKEY_REGION_DATA_V2", data);
                setTopRegion(data.result.recommendList);
                initRegionAdapter(data.result.countryInfoList);
              }
            });
  }

  private void setTopRegion(List<RegionModel.Reg> list) {
    // A null or empty recommend list hides only the divider line. The header row stays visible and
    // keeps whatever adapter it had before.
    if (list == null || list.isEmpty()) {
      mTopRegion.setVisibility(View.VISIBLE);
      mRegionLine.setVisibility(View.GONE);
    } else {
      mTopRegion.setVisibility(View.VISIBLE);
      mRegionLine.setVisibility(View.VISIBLE);
      RegionAdapter adapter = new RegionAdapter(context, list, true);
      adapter.setOnRegionListener(onRegionSelectListener);
      mTopRegion.setAdapter(adapter);
    }
  }

  /**
   * There are four routes by flavor. Community to community broadcasts shop and home refreshes and
   * closes this page. Community to other sets flavor 2 and opens VersaHomeActivity with
   * FLAG_ACTIVITY_CLEAR_TOP and the stack-bottom extra. Other to community sets flavor 1 and opens
   * OverseasHomeActivity the same way. Other to other just opens OverseasHomeActivity.
   */
  private void switchRegion(RegionModel.Reg reg) {
    final boolean regionFlavorCommunity = reg.isCommunity();
    final boolean curFlavorCommunity = InternationalHelper.isCommunity();

    // Save the selected region and notify listeners
    SharedPrefUtil.getInstance(context).putString("PKEY_REGION_COUNTRYCODE_NEW", reg.countryCode);
    // Dropped on a region change, just as SetLanguageActivity drops it on a language change.
    RequestHelper.mShopOpenModel = null;
    sendBroadcast(new Intent("CHANGE_REGION"));

    // Switch to the home screen matching the region's flavor
    if (curFlavorCommunity) {
      if (regionFlavorCommunity) {
        sendBroadcast(new Intent("AKEY_REFRESH_SHOP"));
        sendBroadcast(new Intent("AKEY_REFRESH_HOME"));
        finish();
      } else {
        InternationalHelper.setUtilFlavor(2);
        Intent intent1 = new Intent(this, VersaHomeActivity.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent1.putExtra("AKEY_SWITCH_STACK_BOTTOM", true);
        startActivity(intent1);
      }

    } else {
      if (regionFlavorCommunity) {
        InternationalHelper.setUtilFlavor(1);
        Intent intent1 = new Intent(this, OverseasHomeActivity.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent1.putExtra("AKEY_SWITCH_STACK_BOTTOM", true);
        startActivity(intent1);
      } else {
        startActivity(new Intent(this, OverseasHomeActivity.class));
      }
    }

    // Runs on every route, after the home screen is started or this page is finished.
    Configs.get().restart();
  }
}
