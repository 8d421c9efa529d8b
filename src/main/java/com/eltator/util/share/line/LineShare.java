/*
 * Configures NativeShare for the jp.naver.line.android package with two chat-selection activities,
 * which checkIfAppIsInstalledOrActivityIsAvailable tries in the order returned here.
 */
package com.eltator.util.share.line;

import com.eltator.util.share.NativeShare;

import java.util.ArrayList;
import java.util.List;

public class LineShare extends NativeShare {

    private static final String LINE_PACKAGE_NAME = "jp.naver.line.android";
    /**
     * The launch variant is listed first, so the plain SelectChatActivity is used only when it
     * does not resolve, and any activity of the package only when neither does.
     */
    private static final String NEW_LINE_ACTIVITY = "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity";
    private static final String OLD_LINE_ACTIVITY = "jp.naver.line.android.activity.selectchat.SelectChatActivity";

    public LineShare(String authority) {
        super(authority);
    }

    @Override
    public String getPackageName() {
        return LINE_PACKAGE_NAME;
    }

    @Override
    public List<String> getShareActivityNames() {
        List<String> names = new ArrayList<>(2);
        names.add(NEW_LINE_ACTIVITY);
        names.add(OLD_LINE_ACTIVITY);
        return names;
    }
}
