package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.eltator.rn.RNActivity;
import com.eltator.ui.WapActivity;

import java.util.Set;

import okhttp3.HttpUrl;

public final class UrlRouter {

    public static boolean openUrl(Context context, String title, String url, boolean isShare) {
        // Any "http" prefix, so https too, opens the web screen; other schemes return false and
        // open nothing.
        if(url == null) return false;
        if(url.startsWith("http")) {
            WapActivity.startWapActivity(context, title, url, isShare);
            return true;
        } else if(url.startsWith("versa://reactnative")) {
            openReactNative(context, url);
            return true;
        }
        return false;
    }

    public static void openReactNative(Context context, String url) {
        try {
            HttpUrl httpUrl = HttpUrl.parse("http://" + url.replace("versa://", ""));
            String moduleName = httpUrl.queryParameter("module");
            String initRouteName = httpUrl.queryParameter("route");

            Bundle bundle = null;
            Set<String> keys = httpUrl.queryParameterNames();
            // module and route are left out of the bundle. If they are the only keys the bundle is
            // empty, and with no query it stays null. A repeated key keeps its first value.
            if(keys.size() > 0) {
                bundle = new Bundle();
                for(String key : keys) {
                    if("module".equals(key) || "route".equals(key)) {
                        continue;
                    }
                    bundle.putSerializable(key, httpUrl.queryParameter(key));
                }
            }
            RNActivity.start(context, moduleName, initRouteName, bundle);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

}
