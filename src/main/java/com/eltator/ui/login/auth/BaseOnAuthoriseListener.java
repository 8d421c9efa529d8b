package com.eltator.ui.login.auth;

import com.telmetor.baseframework.utils.Utils;

/**
 * An OnAuthoriseListener for callers that only act on success: a cancel is ignored, an error is
 * logged.
 */
public abstract class BaseOnAuthoriseListener implements OnAuthoriseListener {

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(AuthError authError) {
        Utils.LogE("authorise failed: " + authError.code + " " + authError.message);
    }
}
