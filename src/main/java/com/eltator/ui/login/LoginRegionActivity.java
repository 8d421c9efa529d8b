/*
 * Shows a searchable, letter-indexed list of regions and returns the chosen region's isoCode to
 * the caller under IKEY_REGION_CODE with RESULT_OK. onCreate binds views, sizes the status-bar
 * spacer, wires up the list, search box and side bar, adds a header for recommended regions, then
 * loads data. A cached RegionModel is shown at once when one exists. A fresh list is fetched in
 * either case, written to the same cache key and shown in place of the cached one. mList holds the
 * full list, while searching passes only a filtered list to the adapter.
 */
package com.eltator.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.cache.ACache;
import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.SysUtil;
import com.eltator.R;
import com.eltator.base.activity.BaseActivity;
import com.eltator.model.RegionModel;
import com.eltator.model.RegionModel.Reg;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxLive;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriber;
import com.eltator.ui.setting.RegionAdapter;
import com.eltator.ui.setting.RegionHelper;
import com.eltator.util.RCUtil;
import com.eltator.view.ClearEditText;
import com.eltator.view.IndexSideBar;
import com.eltator.view.LinearLayoutForListView;

import java.util.ArrayList;
import java.util.List;

public class LoginRegionActivity extends BaseActivity {

  /**
   * Full region list handed to mRegionAdapter and used as the source for search. It is refilled in
   * place and never replaced.
   */
  private List<Reg> mList = new ArrayList<>();
  private RegionAdapter mRegionAdapter;
  private LinearLayoutForListView mTopRegion;
  private View  mRegionLine;
  /**
   * Request code for starting this screen for a result, built by RCUtil from this class and 1.
   */
  public static final int REGION_CODE = RCUtil.create(LoginRegionActivity.class,  1);
  @BindView(R.id.toolbar_status) public View mStatus;
  @BindView(R.id.iv_close) public ImageView ivClose;
  @BindView(R.id.edit_search) public ClearEditText mSearchEt;
  @BindView(R.id.list_region) public ListView listRegion;
  @BindView(R.id.sidebar) public IndexSideBar mIndexSideBar;
  @BindView(R.id.ll_parent) public LinearLayout llParent;
  @BindView(R.id.progress) public ProgressBar mProgressBar;

  private void initEvents() {
    mIndexSideBar.setDefaultColor("#ffffff");
    mIndexSideBar.setSelectColor("#4cffffff");
    mIndexSideBar.setOnTouchLetterListener(new IndexSideBar.OnTouchLetterListener() {
      @Override public void onTouchingLetterListener(String s) {
        // The first letter of the touched index maps to a list position. -1 means no region starts
        // with that letter, and the list stays where it is.
        int index = mRegionAdapter.getPositionForSection(s.charAt(0));
        if (index != -1) {
          listRegion.setSelection(index);
        }
      }

      @Override public void onTouchedLetterListener() {

      }
    });

    mRegionAdapter = new RegionAdapter(this, mList);
    mRegionAdapter.setRegister(true);
    listRegion.setAdapter(mRegionAdapter);
    mRegionAdapter.setOnRegionListener(new RegionAdapter.OnRegionListener() {
      @Override public void onRegion(int position, RegionModel.Reg region) {
        // Picking a region ends the screen with that region's isoCode as the result.
        Intent intent = new Intent();
        intent.putExtra("IKEY_REGION_CODE", region.isoCode);
        setResult(RESULT_OK, intent);
        finish();
      }
    });

    mSearchEt.addTextChangedListener(new ClearEditText.MiddleTextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filtering always starts from the full mList, so deleting characters widens the results
        // again.
        List<Reg> mFilterList = RegionHelper.contactsFilter(s.toString(), mList);
        mRegionAdapter.updateContactInfoList(mFilterList);
      }
    });
  }

  private void initHead() {
    // The header holds the recommended-region strip and its divider, which setTopRegion fills in
    // later.
    View view = LayoutInflater.from(context).inflate(R.layout.list_item_top_region_head, null);
    mTopRegion = (LinearLayoutForListView) view.findViewById(R.id.ll_top_region);
    mRegionLine = view.findViewById(R.id.v_region_line);
    listRegion.addHeaderView(view);
  }

  private void initRegionAdapter(List<Reg> regionList) {
    // A null list leaves the current entries in place.
    if (regionList == null) {
      return;
    }
    // Entries pass through RegionHelper.setupContactInfoList before they replace mList's contents;
    // the adapter is then told to redraw.
    List<Reg> contactList = RegionHelper.setupContactInfoList(regionList);
    mList.clear();
    mList.addAll(contactList);

    mRegionAdapter.notifyDataSetChanged();
  }

  private void requestRegion() {
    // Data cached under PKEY_REGION_DATA_V2 is shown first. The spinner appears only when the
    // cache is empty.
    ACache cache = ACache.get(context);
    ACache.CacheFeed cacheFeed = cache.getAsObject("PKEY_REGION_DATA_V2");
    if (cacheFeed != null && cacheFeed.object != null) {
      RegionModel regionModel  =((RegionModel)(cacheFeed.object));
      setTopRegion(regionModel.result.recommendList);
      initRegionAdapter(regionModel.result.countryInfoList);
    } else {
      mProgressBar.setVisibility(View.VISIBLE);
    }

    // The network request runs whether or not the cache had data. The subscription is given this
    // activity through RxLive.bindLifeCycle.
    RetrofitInstance.getInstance().baseService
        .getCountryList()
        .compose(RxUtil.applyScheduler())
        .compose(RxLive.bindLifeCycle(this))
        .subscribe(new VersaSubscriber<RegionModel>() {
          @Override
          public void onSuccess(RegionModel regionModel) {
            // Returns without touching the screen once mProgressBar has been cleared.
            if(null == mProgressBar){
              return;
            }

            // The fresh model overwrites the cache before it is displayed.
            ACache.get(context)
                .put("PKEY_REGION_DATA_V2", regionModel);
            setTopRegion(regionModel.result.recommendList);
            initRegionAdapter(regionModel.result.countryInfoList);
          }

          @Override public void onEnd() {
            super.onEnd();
            // The spinner is hidden when the request ends, but only if the view is still bound.
            if(null != mProgressBar){
              mProgressBar.setVisibility(View.GONE);
            }
          }

          // On failure nothing changes: cached data stays on screen, or the list stays empty.
          @Override public void onFailure(String msg, @Nullable String code,
              @Nullable Throwable e) {

          }
        });

  }

  private void setTopRegion(List<Reg> list) {
    // A non-empty recommended list gets its own adapter, whose clicks return a region in the same
    // way as the main list. A null or empty list hides only the divider.
    if (list != null && !list.isEmpty()) {
      mTopRegion.setVisibility(View.VISIBLE);
      mRegionLine.setVisibility(View.VISIBLE);
      RegionAdapter regionAdapter = new RegionAdapter(context, list, true);
      regionAdapter.setRegister(true);
      regionAdapter.setOnRegionListener(new RegionAdapter.OnRegionListener() {
        @Override public void onRegion(int position, Reg region) {
          Intent intent = new Intent();
          intent.putExtra("IKEY_REGION_CODE", region.isoCode);
          setResult(RESULT_OK, intent);
          finish();
        }
      });
      mTopRegion.setAdapter(regionAdapter);
    } else {
      mTopRegion.setVisibility(View.VISIBLE);
      mRegionLine.setVisibility(View.GONE);
    }
  }

  @Override public void finish() {
    super.finish();
    // The screen slides out downward as it closes.
    overridePendingTransition(0, R.anim.push_bottom_out);
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_region);
    ButterKnife.bind(this);

    AppUtil.setTranslucentStatus(this, true);
    // The status bar is translucent, so the spacer view takes its height. This cast requires the
    // spacer's layout params to be LinearLayout params.
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mStatus.getLayoutParams();
    params.height = SysUtil.getStatusBarHeight(context);
    mStatus.setLayoutParams(params);

    // initEvents creates mRegionAdapter and initHead creates mTopRegion and mRegionLine.
    // requestRegion uses all three, so it must run last.
    initEvents();
    initHead();

    requestRegion();
  }

  @OnClick(R.id.iv_close)
  public void onClickItem(View view) {
    switch (view.getId()) {
      case R.id.iv_close:
        finish();
        break;
      default: break;
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // The same exit animation is applied again when the activity is destroyed.
    overridePendingTransition(0, R.anim.push_bottom_out);
  }
}
