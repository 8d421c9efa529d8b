/*
 * Sends an invite code to the server once and keeps the success state and the code in shared
 * preferences. A failed send is retried up to three more times from the failure callback. If all
 * attempts fail, the state is stored as false along with the code, and uploadUnFinishWork can
 * later resend it with a fresh budget. The retry count is a static field shared by every call.
 */
package com.eltator.util;

import android.content.Context;

import androidx.annotation.Nullable;

import com.telmetor.baseframework.model.BaseModel;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.newnet.model.InviteReq;

public class UploadTask {


    /**
     * Retries left; starting from 3, one code gets at most four attempts: the first plus three
     * retries.
     */
    private static int retryCount = 3;
    private static final String INVITE_STATE = "INVITE_STATE";
    private static final String INVITE_UID = "INVITE_UID";


    public static void uploadInviteCode(Context context, String uId) {
        // Each public call starts with a full budget of three retries.
        retryCount = 3;
        sendInviteCode(context, uId);
    }

    // Retries go through here so that the retry budget is not reset on each attempt
    private static void sendInviteCode(Context context, String uId) {
        // The callbacks below capture only the application context.
        context = context.getApplicationContext();

        // Once a send has succeeded, nothing more is sent.
        if (SharedPrefUtil.getInstance(context).getBool(INVITE_STATE)){
            return;
        }

        // A null or empty id sends nothing and leaves the stored state as it is.
        if (uId != null && !uId.isEmpty()){
           final Context applicationContext = context;
           final String uIdFinal = uId;
            InviteReq req = new InviteReq(uId);
            RetrofitInstance.getInstance().baseService.invite(req)
                    .compose(RxUtil.applyScheduler())
                    .subscribe(new VersaSubscriberAdapter<BaseModel>() {

                        @Override
                        public void onSuccess(BaseModel model) {
                            super.onSuccess(model);
                            SharedPrefUtil.getInstance(applicationContext).putBool(INVITE_STATE,true);
                            SharedPrefUtil.getInstance(applicationContext).putString(INVITE_UID,uIdFinal);
                        }

                        @Override
                        public void onFailure(String statusCode, @Nullable String message, @Nullable Throwable throwable) {
                            super.onFailure(statusCode, message, throwable);
                            // Example: the first failure drops the count from 3 to 2 and resends;
                            // after the fourth failure the count is 0 and the else branch stores
                            // the outcome.
                            if (retryCount > 0){
                                retryCount--;
                                sendInviteCode(applicationContext,uIdFinal);
                            }else {
                                // Storing the id lets uploadUnFinishWork resend it later.
                                SharedPrefUtil.getInstance(applicationContext).putBool(INVITE_STATE,false);
                                SharedPrefUtil.getInstance(applicationContext).putString(INVITE_UID,uIdFinal);
                            }
                        }
                    });
        }
    }

    /**
     * Resends the stored id whenever the state is not true, going through uploadInviteCode so the
     * retry budget is refilled.
     */
    public static void uploadUnFinishWork(Context context){
        context = context.getApplicationContext();
        if (!SharedPrefUtil.getInstance(context).getBool(INVITE_STATE)){
            uploadInviteCode(context,SharedPrefUtil.getInstance(context).getString(INVITE_UID));
        }
    }


}
