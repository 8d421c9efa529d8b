/*
 * Connects the share buttons of ShareActivity to a callback that receives a fixed integer for each
 * button. On construction it looks up both share layouts and eight buttons and attaches this
 * listener to each button. Depending on InternationalUtils, it then shows only the international
 * layout or only the domestic one. onClick turns the clicked id into its integer, then records the
 * click for analytics.
 */
package com.eltator.ui.imageedit.share;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.util.ComboKiller;
import com.eltator.util.InternationalUtils;

public class ShareController implements View.OnClickListener {

    /**
     * Implemented by the host to perform the share. id is the integer chosen for the clicked
     * button in onClick.
     */
    public interface ShareControllerCallback {
        void share(int id);
    }

    private View shareFriends;
    private View shareWechat;
    private View shareWeibo;
    private View shareLine;
    private View shareFacebook;
    private View shareTwitter;
    private View shareIns;
    private View shareQQ;
    private View mLayoutShare;
    private View mLayoutEnShare;

    private ShareActivity activity;

    private ShareControllerCallback callback;

    public ShareController(ShareActivity activity, ShareControllerCallback callback) {
        this.callback = callback;
        this.activity = activity;
        initViews();
    }

    /**
     * All views are found in the activity's layout, so its content must be set before the
     * controller is built. Exactly one of the two layouts ends up visible.
     */
    private void initViews() {
        mLayoutShare = activity.findViewById(R.id.ll_share);
        mLayoutEnShare = activity.findViewById(R.id.ll_en_share);
        shareWechat = activity.findViewById(R.id.share_wechat);
        shareFriends = activity.findViewById(R.id.share_friends);
        shareWeibo = activity.findViewById(R.id.share_weibo);
        shareQQ = activity.findViewById(R.id.share_qq);
        shareFacebook = activity.findViewById(R.id.share_facebook);
        shareIns = activity.findViewById(R.id.share_ins);
        shareTwitter = activity.findViewById(R.id.share_twitter);
        shareLine = activity.findViewById(R.id.share_line);
        ComboKiller.bindClickListener(shareWechat, this);
        ComboKiller.bindClickListener(shareFriends, this);
        ComboKiller.bindClickListener(shareWeibo, this);
        ComboKiller.bindClickListener(shareQQ, this);
        ComboKiller.bindClickListener(shareFacebook, this);
        ComboKiller.bindClickListener(shareIns, this);
        ComboKiller.bindClickListener(shareTwitter, this);
        ComboKiller.bindClickListener(shareLine, this);

        if (InternationalUtils.isInternational(activity)) {
            mLayoutEnShare.setVisibility(View.VISIBLE);
            mLayoutShare.setVisibility(View.GONE);
        }else{
            mLayoutEnShare.setVisibility(View.GONE);
            mLayoutShare.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides only the QQ button. Its click listener stays attached.
     */
    public void hideQQ() {
        shareQQ.setVisibility(View.GONE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each button maps to one distinct integer from 1 to 8; for example, share_facebook sends
        // 4 and share_qq sends 8. Changing a value changes what the callback receives. Unlisted
        // ids send nothing, but their clicks are still tracked below.
        switch (v.getId()) {
            case R.id.share_wechat:
                callback.share(5);
                break;
            case R.id.share_friends:
                callback.share(6);
                break;
            case R.id.share_weibo:
                callback.share(7);
                break;
            case R.id.share_facebook:
                callback.share(4);
                break;
            case R.id.share_line:
                callback.share(1);
                break;
            case R.id.share_twitter:
                callback.share(2);
                break;
            case R.id.share_ins:
                callback.share(3);
                break;
            case R.id.share_qq:
                callback.share(8);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
