/*
 * Checks whether an image at a URL may be shared and reports the result through ILegalResult. When
 * media checking is turned off in ToolsConfigManager it reports legal at once. Otherwise it sends
 * the URL-decoded address to the server and maps the reply to onLegal or onIllegal, or to onErro
 * when the request fails. showILlegalDialog shows a notice that only its button can close.
 */
package com.eltator.ui.imageedit.share;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.model.imageedit.PicLegalModel;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriber;
import com.eltator.ui.workspce.ToolsConfigManager;
import com.eltator.view.VersaDialog;

import java.net.URLDecoder;

public class LegalHelper {
    public static void isPicLegal(String picUrl, final ILegalResult callBack) {
        // Every path checks callBack for null, so callers may pass none.
        if (!ToolsConfigManager.getInstance().isMediaCheckOpen()) {
            if (callBack != null) {
                callBack.onLegal();
            }
            return;
        }

        // The single-argument URLDecoder.decode uses the platform default charset.
        RetrofitInstance.getInstance().baseService.getPicLegal(URLDecoder.decode(picUrl))
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriber<PicLegalModel>(){

            @Override
            public void onFailure(String s, @Nullable String errZededMsg, @Nullable Throwable throwable) {
                if (callBack != null) {
                    // 请求失败
                    callBack.onErro();
                }
            }

            @Override
            public void onSuccess(PicLegalModel picLegalModel) {
                if (callBack != null) {
                    // Only the result's isLegal flag decides between onLegal and onIllegal.
                    if(picLegalModel.getResult().isLegal()){
                        // 合法
                        callBack.onLegal();
                    } else {
                        callBack.onIllegal();
                    }
                }
            }
        });

    }

    public interface ILegalResult {
        void onLegal();
        void onIllegal();
        void onErro();
    }

    /**
     * Back press and outside touches are disabled, so the button is the only way out. The dialog
     * is not shown on a finishing activity, whose window is going away.
     */
    public static void showILlegalDialog(Activity activity) {
        final VersaDialog versaDialog = VersaDialog.create(activity, null, activity.getResources().getString(R.string.pic_illegal_share), true);
        versaDialog.setCanceledOnTouchOutside(false);
        versaDialog.setCancelable(false);
        versaDialog.setOkText(activity.getResources().getString(R.string.got_it));
        versaDialog.setOkListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                versaDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        if (!activity.isFinishing()) {
            versaDialog.show();
        }
    }
}
