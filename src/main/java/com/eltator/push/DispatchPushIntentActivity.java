/*
 * Receives a push JSON string from its launching intent and hands it to a PageDispatcher, which
 * opens the target screen and then finishes this one. A broadcast with the login action re-runs
 * the same dispatch with the stored payload, so a target that needed login can be opened after the
 * user signs in. A new intent replaces the payload and dispatches again.
 */
package com.eltator.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.eltator.R;
import com.eltator.base.activity.BaseActivity;
import com.eltator.util.InitializeUtil;

/**
 * 分发推送的中间页
 * 做登录后继续跳转
 */
public class DispatchPushIntentActivity extends BaseActivity {

    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens only while this screen
     * exists.
     */
    private BroadcastReceiver receiver;

    private String mPushStr;

    /** Read before this screen's own creation, which starts the app's init (ApplicationHelper's callback). */
    private final boolean mAppInitStarted = InitializeUtil.appInitStarted;

    private static final String TAG = "DispatchPushIntent";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dispatchpush);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("AKEY_LOGIN".equalsIgnoreCase(intent.getAction())) {
                    //做登录后继续分发跳转
                    initSchemaArgs();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("AKEY_LOGIN");
        registerReceiver(receiver, filter);

        mPushStr = getIntent().getStringExtra(PageIndex.INTENT_PUSH);
        initSchemaArgs();
    }

    private void initSchemaArgs() {
        // With no payload, nothing is dispatched.
        if (TextUtils.isEmpty(mPushStr)) {
            return;
        }
        PageDispatcher pageDispatcher = new PageDispatcher(this, true);
        // Passes on the flag captured when this screen was constructed. In its isUtil branch,
        // dispatchPush uses it to decide whether to start the splash screen first.
        pageDispatcher.mAppInitStarted = mAppInitStarted;
        pageDispatcher.dispatchPush(mPushStr);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Stored so that later getIntent calls see this intent rather than the first one.
        setIntent(intent);
        mPushStr = intent.getStringExtra(PageIndex.INTENT_PUSH);
        initSchemaArgs();
    }

}
