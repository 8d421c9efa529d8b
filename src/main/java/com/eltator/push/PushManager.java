/*
 * Reports push registration to the server. Each report overload builds a ReportPushInfoReq with
 * registration ids and a type. It then sends the request through the Retrofit base service on the
 * schedulers from RxUtil.applyScheduler and subscribes a VersaSubscriberAdapter to the result.
 */
package com.eltator.push;

import android.content.Context;

import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.newnet.model.ReportPushInfoReq;

public class PushManager {


    public static final String PUSH_STATE = "PUSH_STATE";


    public static String getPushIds(Context context){
        return "";
    }


    public static void init(Context context) {

    }



    /**
     * Takes the ids from getPushIds and fixes the type to "jpush".
     */
    public static void report(Context context){
        ReportPushInfoReq infoReq = new ReportPushInfoReq();
        infoReq.setRegistrationIds(getPushIds(context));
        infoReq.setTypes("jpush");
        RetrofitInstance.getInstance().baseService
                .reportPushInfo(infoReq)
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<>());
    }

    /**
     * The caller supplies both the registration id and the push type.
     */
    public static void report(Context context, String registrationId, String type) {
        ReportPushInfoReq infoReq = new ReportPushInfoReq();
        infoReq.setRegistrationIds(registrationId);
        infoReq.setTypes(type);
        RetrofitInstance.getInstance().baseService
                .reportPushInfo(infoReq)
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<>());

    }

    public static void togglePush(Context context,boolean isOn,boolean fromSettings){

    }

}
