package com.eltator.ui.imageedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.eltator.base.activity.BaseActivity;
import com.eltator.pay.bind.IBind;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * The image editor. What the screens that open it use: a picture and its pending uploads are
 * handed over by key (pushPack, read back with popPack), the first-start guide has its own intent,
 * and editing starts once no Pro purchase waits to be bound to the account. The editor screen
 * itself is its own part of the app.
 */
public class ImageEditActivity extends BaseActivity {

    public static final String EXTRA_PACK_KEY = "image_pack_key";
    public static final String EXTRA_GUIDE = "IS_GUIDE";
    public static final String EXTRA_GUIDE_FROM_SHARE = "IS_GUIDE_FROM_SHARE";

    /** What one editor start gets: the picture, its file, its upload address and its sky mask. */
    public static class Pack {
        public final Bitmap bitmap;
        public final Future<File> file;
        public final Future<String> ossUploadUrl;
        public final Future<Bitmap> skyMask;

        Pack(Bitmap bitmap, Future<File> file, Future<String> ossUploadUrl, Future<Bitmap> skyMask) {
            this.bitmap = bitmap;
            this.file = file;
            this.ossUploadUrl = ossUploadUrl;
            this.skyMask = skyMask;
        }
    }

    private static final Map<String, Pack> sPacks = new HashMap<>();

    public static synchronized void pushPack(String key, Bitmap bitmap, Future<File> file,
                                             Future<String> ossUploadUrl, Future<Bitmap> skyMask) {
        sPacks.put(key, new Pack(bitmap, file, ossUploadUrl, skyMask));
    }

    /** The pack under key, taken out; null when there is none. */
    public static synchronized Pack popPack(String key) {
        return sPacks.remove(key);
    }

    public static Intent createGuideIntent(Context context, boolean fromShare) {
        Intent intent = new Intent(context, ImageEditActivity.class);
        intent.putExtra(EXTRA_GUIDE, true);
        intent.putExtra(EXTRA_GUIDE_FROM_SHARE, fromShare);
        return intent;
    }

    /**
     * Editing may start at once unless a Pro purchase made on this device still waits to be bound
     * to the signed-in account; this install has no billing service, so none waits.
     */
    public static void checkVipOrder(Activity activity, IBind.OnCheckBindListener listener) {
        if (listener != null) {
            listener.onUnNeedBind();
        }
    }
}
