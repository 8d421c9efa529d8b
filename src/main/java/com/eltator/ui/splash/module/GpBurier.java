/*
 * Reports the Play install referrer to statistics while a stored flag is unset. gpBuryingPoint
 * returns early once the flag says the report was sent. Otherwise it connects an
 * InstallReferrerClient and, on a successful setup, reads the referrer URL and timestamps. It then
 * reports them, sets the flag and ends the connection.
 */
package com.eltator.ui.splash.module;

import android.app.Activity;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.eltator.statistics.StatisticWrapper;

import java.util.HashMap;
import java.util.Map;

public class GpBurier {

    private Activity mActivity;

    public GpBurier(Activity activity) {
        this.mActivity = activity;
    }

    public void gpBuryingPoint(){
        // The flag is written only after a successful report, so any failed or refused attempt is
        // tried again on the next call.
        if (SharedPrefUtil.getInstance(mActivity).getBool("HAS_REPORTED_INSTALL_REFFERER", false)) {
            return;
        }

        InstallReferrerClient mReferrerClient = InstallReferrerClient.newBuilder(mActivity).build();
        mReferrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    // 0 is the library's OK response; other codes fall through with no report and
                    // no flag.
                    case 0 :
                        // Connection established
                        try {
                            ReferrerDetails response = mReferrerClient.getInstallReferrer();
                            String referrerUrl = response.getInstallReferrer();
                            long referrerClickTime = response.getReferrerClickTimestampSeconds();
                            long appInstallTime = response.getInstallBeginTimestampSeconds();

                            Map<String, String> param = new HashMap<>();
                            param.put("from", referrerUrl);
                            // Both timestamps are in seconds and are sent as decimal strings.
                            param.put("ClickTimes", referrerClickTime + "");
                            param.put("BeginTimes", appInstallTime + "");
                            StatisticWrapper.report(mActivity, "InstallReferrerClient", param);
                            SharedPrefUtil.getInstance(mActivity.getApplicationContext()).putBool("HAS_REPORTED_INSTALL_REFFERER", true);

                            // A RemoteException skips the report, the flag and this call, leaving
                            // only a printed stack trace.
                            mReferrerClient.endConnection();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // A disconnect is only logged; no reconnect is tried.
                Log.v("ReferrerDemo", "onInstallReferrerServiceDisconnected");
            }
        });
    }

}
