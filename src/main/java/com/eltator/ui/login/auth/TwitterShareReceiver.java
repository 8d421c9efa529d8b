/*
 * Listens for the Twitter tweet composer's upload result actions and turns a successful upload
 * into an app-wide "SHARE_RESULT_SUCCESS" broadcast tagged with the "tw" share channel. Failure
 * and cancel are only logged, so receivers of that success broadcast hear nothing in those cases.
 */
package com.eltator.ui.login.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telmetor.baseframework.utils.Utils;

public class TwitterShareReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
            // Only success is relayed; the channel extra lets whoever handles SHARE_RESULT_SUCCESS
            // tell this channel apart from others.
            Intent resultIntent = new Intent("SHARE_RESULT_SUCCESS");
            resultIntent.putExtra("share_channel", "tw");
            context.sendBroadcast(resultIntent);
            Utils.LogE("Twitter share success : " + bundle.getLong("EXTRA_TWEET_ID"));
        } else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())) {
            Utils.Log("Twitter share failure : " + (Intent) bundle.getParcelable("EXTRA_RETRY_INTENT"));
        } else if ("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction())) {
            Utils.Log("Twitter share cancel");
        }
    }
}
