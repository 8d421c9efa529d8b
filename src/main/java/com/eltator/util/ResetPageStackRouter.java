/*
 * Static helpers that start the home or workspace screens, picking the target by the mode
 * InternationalHelper reports. Each helper only fires intents or broadcasts and keeps no state.
 */
package com.eltator.util;

import android.content.Context;
import android.content.Intent;

import com.eltator.ui.VersaHomeActivity;
import com.eltator.ui.overseas.OverseasHomeActivity;
import com.eltator.ui.selectphoto.SelectPhotoActivity;
import com.eltator.ui.workspce.StylizeShortcut;

public class ResetPageStackRouter {


    /**
     * activity重设底部，并且首页跳转到对应tab;
     * @param tabIndex
     */
    public static void resetHome(Context context, int tabIndex){
        // Outside community mode nothing is started; inside it, only tab indexes 0 and 3 have a
        // target and any other index is ignored.
        if(InternationalHelper.isCommunity()) {
            switch (tabIndex) {
                case 0:
                    //跳转到首页
                    Intent intent = new Intent(context, VersaHomeActivity.class);
                    intent.putExtra("IKEY_TAB_INDEX", 0);
                    context.startActivity(intent);
                    break;
                case 3:
                    //跳转到个人中心
                    Intent userCenterIntent = new Intent(context, VersaHomeActivity.class);
                    // Tab 3 is reached through a boolean extra rather than the tab index extra.
                    userCenterIntent.putExtra("INTENT_TO_USERCENTER", true);
                    context.startActivity(userCenterIntent);
                    break;
            }
        }
    }

    /**
     * 重新设置任务栈底
     * @param context
     */
    public static void resetStackBottom(Context context){
        if(InternationalHelper.isCommunity()) {
            //跳转到首页
            Intent intent = new Intent(context, VersaHomeActivity.class);
            // CLEAR_TOP finishes any activities above an existing home instance, so home becomes
            // the bottom of the back stack again; the broadcast follows for any receiver
            // registered for that action.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            context.sendBroadcast(new Intent("AKEY_RESTART_HOME"));
        }else {
            Intent intent = new Intent(context, OverseasHomeActivity.class);
            intent.putExtra("AKEY_CHANGE_LANGUAGE", true);
            context.startActivity(intent);
        }

    }

    /**
     * 带指定风格进入工作区
     * @param currentIndex
     * @param tagName
     * @param isGif
     */
    public static void startWorkSpaceWithStyle(Context context, String currentIndex, String  tagName, String isGif){
        if(InternationalHelper.isUtil()) {
            // Both branches build the same shortcut; tagName and isGif count as true only when
            // exactly "1", so null or any other text means false.
            OverseasHomeActivity.restartWorkspace(context, new StylizeShortcut(currentIndex, "1".equals(tagName), "1".equals(isGif)));
        }else {
           SelectPhotoActivity.startWorkspace(context, new StylizeShortcut(currentIndex, "1".equals(tagName), "1".equals(isGif)));
        }
    }


}
