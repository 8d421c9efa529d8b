package com.eltator.ui.login.auth;

/**
 * What a sign-in gave: a token string, a session or the provider's JSON answer, by provider.
 */
public class AuthoriseInfo {

    public Object data;

    public AuthoriseInfo(Object data) {
        this.data = data;
    }
}
