package com.eltator.ui.videocamera;

import android.app.Activity;
import android.content.Intent;

import com.eltator.base.activity.BaseActivity;

/**
 * The video camera screen, as far as the home block needs it (written by the feed part for the
 * block; the camera part fills it): the screens that open it and the web page that asks for a
 * clip and waits for its result.
 */
public class VideoCameraActivity extends BaseActivity {

    /** The request code a web page's camera request waits on (WapActivity.onActivityResult). */
    public static final int REQUEST_CODE_FOR_H5 = 0x3101;

    public static void enterForH5(Activity activity) {
        activity.startActivityForResult(new Intent(activity, VideoCameraActivity.class), REQUEST_CODE_FOR_H5);
    }
}
