package com.eltator.ui.login.auth;

/**
 * The end of a sign-in with another app's account.
 */
public interface OnAuthoriseListener {

    void onComplete(AuthoriseInfo authoriseInfo);

    void onCancel();

    void onError(AuthError authError);
}
