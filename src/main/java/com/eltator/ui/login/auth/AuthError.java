package com.eltator.ui.login.auth;

/**
 * Why a sign-in failed, as the provider put it.
 */
public class AuthError {

    public int code;
    public String message;

    public AuthError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
