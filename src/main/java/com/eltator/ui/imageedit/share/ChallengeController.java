/*
 * Manages the challenge tag area on the share screen around one list of selected tags that every
 * method reads or changes. requestChallenge fetches challenges from the server, appends them and
 * stores the challenge page URL. When the layout is available it then calls setChallengeViewData,
 * which decides visibility from the feature switch and cached region data. Deleting a tag, opening
 * the challenge page and a lock-release event for challenges each change the list and refresh the
 * view through updateChallengeView. addChallengeData and getCurrentChalleng turn the list into
 * comma-joined ids and names for the callback and the caller.
 */
package com.eltator.ui.imageedit.share;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.cache.ACache;
import com.google.gson.JsonSyntaxException;
import com.telmetor.baseframework.net.SimpleResponseListener;
import com.telmetor.baseframework.utils.LanguageUtils;
import com.eltator.R;
import com.eltator.model.Challenge;
import com.eltator.model.JsChanllengeInfo;
import com.eltator.model.RegionModel;
import com.eltator.model.TagVoV2;
import com.eltator.statistics.GsonUtils;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.WapActivity;
import com.eltator.ui.helper.RequestHelper;
import com.eltator.ui.workspce.lock.LockManager;
import com.eltator.util.InternationalUtils;
import com.eltator.view.HomeChallengeTagView;

import java.util.ArrayList;
import java.util.List;

public class ChallengeController {
    private ShareActivity activity;
    private boolean isFromH5;
    private RelativeLayout rlChallengeLayout;
    private HomeChallengeTagView mChallengeTagView;
    /**
     * This holds the selected challenge tags. It is created here and never reassigned, so the
     * methods share a single list.
     */
    private List<TagVoV2> mChallengeData=new ArrayList<>();
    private JsChanllengeInfo mJsChanllengeInfo;//H5的挑战
    // 挑战页地址
    private String mChallengeUrl;
    private ChallengeController.ChallengeControllerCallback callback;
    private boolean mLockListenerRegistered;

    /**
     * initViews runs right away, so the activity's layout must already be set for the two views to
     * be found.
     */
    public ChallengeController(ShareActivity activity,boolean isFromH5,JsChanllengeInfo mJsChanllengeInfo,ChallengeControllerCallback callback) {
        this.activity = activity;
        this.callback=callback;
        this.isFromH5=isFromH5;
        this.mJsChanllengeInfo=mJsChanllengeInfo;
        initViews();
    }




    private void initViews() {
        mChallengeTagView = (HomeChallengeTagView)activity. findViewById(R.id.share_challenge_tag);
        rlChallengeLayout = (RelativeLayout) activity.findViewById(R.id.share_challenge);
        rlChallengeLayout .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChanllengeActivity();
            }
        });
        // This sets only the initial state. setChallengeViewData may later hide the layout
        // regardless.
        if (InternationalUtils.isInternational(activity)) {
            setChanllengeVisible(false);
        }else {
            setChanllengeVisible(true);
        }

    }

    //当前国家是否为开启活动的国家
    private boolean isCurrentCountyIsActivity(RegionModel regionModel) {
        // Returns false for missing or empty region data. Otherwise the loop stops at the first
        // entry matching the device's country code, and that entry's isActivity decides the
        // result, so later entries with the same code are ignored.
        if (regionModel == null || regionModel.result == null || regionModel.result.countryInfoList == null) {
            return false;
        }
        if (regionModel.result.countryInfoList.isEmpty()) {
            return false;
        }
        for (RegionModel.Reg reg : regionModel.result.countryInfoList) {
            if (reg.countryCode.equals(LanguageUtils.getCountryCode(activity))) {
                if (reg.isActivity()) {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * 通过回调传出挑战id; an empty list hands on an empty id list, so a removed challenge is not sent
     */
    public void addChallengeData() {
        // Blank ids are skipped and i counts only appended ids, so commas fall only between them.
        // For example, ids "a", "", "b" give "a,b".
        StringBuilder sb = new StringBuilder();
        if (!mChallengeData.isEmpty()) {
            int i = 0;
            for (TagVoV2 tagVoV2 : mChallengeData) {
                if (!TextUtils.isEmpty(tagVoV2.activityId)) {
                    if (i != 0) {
                        sb.append(",");
                    }
                    sb.append(tagVoV2.activityId);
                    i++;
                }
            }
        }
        callback.onAddChallengeData(sb.toString());
    }


    public boolean getChanllengeDataEmpty(){
        return mChallengeData.isEmpty();
    }

    /**
     * 拼接当前挑战名称并返回，同时通过回调传出挑战id
     */
    public String getCurrentChalleng() {
        // Each named tag becomes "#name", with a comma while i is below the last index. Names "x"
        // and "y" give "#x,#y", and the ids are reported only when the list is non-empty.
        StringBuilder sb = new StringBuilder();
        if (!mChallengeData.isEmpty()) {
            int i = 0;
            for (TagVoV2 tagVoV2 : mChallengeData) {
                if (!TextUtils.isEmpty(tagVoV2.name)) {
                    sb.append("#");
                    sb.append(tagVoV2.name);
                    if (i != mChallengeData.size() - 1) {
                        sb.append(",");
                    }
                    i++;
                }
            }
            addChallengeData();
        }
        return sb.toString();
    }


    public List<TagVoV2> getmChallengeData() {
        // The live list is returned, so callers that change it change the controller's selection.
        return mChallengeData;
    }


    public boolean isChallengeEmpty(){
        return mChallengeData==null ||mChallengeData.isEmpty();
    }




    public void openChanllengeActivity() {
        if (!TextUtils.isEmpty(mChallengeUrl)) {
            // The selection is cleared before the page opens, which lets the lock-release listener
            // add the tag chosen there, since it adds only into an empty list.
            mChallengeData.clear();
            mChallengeTagView.setSelectTagView();
            WapActivity.startWapActivity(activity, mChallengeUrl, null);
        }
    }

    /**
     * 获取挑战
     */
    public void requestChallenge(String resourceId,
                                 final boolean isShareLayoutAvalible) {
        // No request is made when the challenge feature is off.
        if (!RequestHelper.isOpenChallenge()) return;
        RequestHelper.requestChallenge(activity, resourceId,new SimpleResponseListener<Challenge>() {

            @Override
            public void onResponse(Challenge response) {
                super.onResponse(response);
                if (response != null&&response.success()) {
                    if (response.result == null)
                        return;
                    // The URL is stored even when the activity list is empty.
                    mChallengeUrl = response.result.url;
                    List<TagVoV2> listTagVoV2 = response.result.activityList;
                    if (listTagVoV2 != null && !listTagVoV2.isEmpty()) {
                        // Tags are appended, not replaced, so repeated responses add to the list.
                        mChallengeData.addAll(listTagVoV2);
                        if (isShareLayoutAvalible) {
                            setChallengeViewData();
                        }
                        addChallengeData();
                    }
                }


            }
        });
    }


    /**
     * 设置挑战显示数据
     */
    public boolean  setChallengeViewData() {
        // Every path that returns false also hides the layout.
        if (!RequestHelper.isOpenChallenge()) {
            rlChallengeLayout.setVisibility(View.GONE);
            return false;
        }

        // Region data comes only from the cache. A missing entry or null object hides the
        // challenge area.
        ACache.CacheFeed cacheFeed= ACache.get(activity).getAsObject("PKEY_REGION_DATA_V2");
        if(cacheFeed!=null){
            Object ob= cacheFeed.object;
            RegionModel regionModel =null;
            if(ob!=null)
               regionModel=(RegionModel)ob;
            else {
                rlChallengeLayout.setVisibility(View.GONE);
                return false;
            }
            if (isCurrentCountyIsActivity(regionModel )) {
                // The private text is hidden while challenges are shown, and a delete below
                // restores it.
                callback.onPrivateTextViewVisible(false);
                rlChallengeLayout.setVisibility(View.VISIBLE);
                mChallengeTagView.setOnItemClickListener(new HomeChallengeTagView.OnItemClickListener() {

                    @Override
                    public void onItemClick(int position, HomeChallengeTagView.Mode mode, TagVoV2 data) {
                        switch (mode) {
                            case DELETE:
                                if (data != null) {
                                    mChallengeData.remove(data);
                                }
                                callback.onPrivateTextViewVisible(true);
                                updateChallengeView();
                                break;
                            case SELECT:
                                openChanllengeActivity();
                                break;
                            default:
                                break;
                        }
                    }
                });

                // An H5 challenge is added only when it carries an activity id.
                if (isFromH5) {
                    if ( mJsChanllengeInfo!= null) {
                        if (!TextUtils.isEmpty(mJsChanllengeInfo.getActivityId())) {
                            TagVoV2 tagVoV2 = new TagVoV2();
                            tagVoV2.activityId = mJsChanllengeInfo.getActivityId();
                            tagVoV2.type = mJsChanllengeInfo.getActivityType();
                            tagVoV2.name = mJsChanllengeInfo.getActivityName();
                            mChallengeData.add(tagVoV2);
                        }
                    }
                }
                updateChallengeView();
                // The listener is registered only on the first call that reaches this point.
                if (!mLockListenerRegistered) {
                mLockListenerRegistered = true;
                LockManager.getInstance().registLockReleaseListener(new LockManager.OnLockReleaseListener() {
                    @Override
                    public void onLockReleased(String featureInfo) {
                        // Only the CHALLENGE feature is handled. Its data is JSON read from
                        // LockManager, and a parse failure leaves tagVoV2 null, so nothing
                        // changes.
                        if ("CHALLENGE".equalsIgnoreCase(featureInfo)) {
                            String data = LockManager.getInstance().mData;
                            if (!TextUtils.isEmpty(data)) {
                                TagVoV2 tagVoV2 = null;
                                try {
                                    tagVoV2 = GsonUtils.mGson.fromJson(data, TagVoV2.class);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                                if (tagVoV2 != null) {
                                    // A fixed URL prefix is swapped for another base while the
                                    // rest of the address is kept.
                                    if (tagVoV2.url != null && tagVoV2.url.startsWith("http://203.0.113.10:30020")) {
                                        tagVoV2.url = tagVoV2.url.replace("http://203.0.113.10:30020", "https://activity.example");
                                    }
                                    // A tag is added only to an empty list, so an existing
                                    // selection wins. The refresh, the private-text change and the
                                    // statistic report still run.
                                    if (mChallengeData.isEmpty()) {
                                        mChallengeData.add(tagVoV2);
                                    }
                                    updateChallengeView();
                                    callback.onPrivateTextViewVisible(false);
                                    StatisticWrapper.report(activity, "Photo_DONE_ChallengeTag", tagVoV2.activityId);
                                }

                            }
                        }
                    }

                    @Override
                    public void onLockTipUpdate(String featureInfo, String tipContent) {

                    }
                });
                }
                return true;
            } else {
                rlChallengeLayout.setVisibility(View.GONE);
                return false;
            }
        }else {
            rlChallengeLayout.setVisibility(View.GONE);
            return false;
        }
    }

    public void setChanllengeVisible(boolean visible) {
        rlChallengeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    public void updateChallengeView() {
        // An empty list shows the selection prompt. Otherwise the tags show in editable form.
        if (mChallengeData.isEmpty()) {
            mChallengeTagView.setSelectTagView();
        } else {
            mChallengeTagView.setShowOrEditTagView(true,mChallengeData);
        }
    }



    /*
    挑战回调
     */
    public  interface ChallengeControllerCallback {
        /**
         * Receives true when challenges are removed and false when they are shown.
         */
        void onPrivateTextViewVisible(boolean visible);
        /**
         * Receives the comma-joined activity ids, which is an empty string when none are selected.
         */
        void onAddChallengeData( String activityId);
    }
}
