/*
 * Login listener with an interception hook that LoginRequest checks after a successful login; by
 * default it declines.
 */
package com.eltator.ui.login;

import com.telmetor.baseframework.net.SimpleResponseListener;
import com.eltator.model.UserInfo;

public class OnLoginRequestListener extends SimpleResponseListener<UserInfo> {
    /**
     * 可拦截
     * @return 是否拦截
     */
    public boolean onIntercepted() {
        return  false;
    }
}
