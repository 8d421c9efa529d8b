package com.eltator.ui.login.auth;

import android.content.Context;
import android.content.Intent;

/**
 * Sign-in through another app's account (Weibo, QQ, Facebook, Instagram, Twitter): set up with
 * initAuthorise, started with startAuthorise, and fed the activity results of its screens.
 */
public abstract class Authorise {

    protected OnAuthoriseListener mListener;

    public void initAuthorise(Context context) {
    }

    public void startAuthorise(Context context, OnAuthoriseListener listener) {
        mListener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
