/*
 * Plain public-field holder for QQ login result values such as the access token, openid and
 * expires_in.
 */
package com.eltator.ui.login.auth.model;

public class QQLoginInfo {
    public String msg;
    public String pf;
    public String pfkey;
    public String pay_token;
    public String access_token;
    public String openid;
    public int expires_in;
}
