package com.eltator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltator.server.AppServer;
import com.telmetor.baseframework.net.OpenApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.MediaCodecInfoBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

/**
 * Start command, not a test (its name matches no surefire include): starts the server stand-in and
 * points the app's API address at it, boots the Application named in the manifest, then starts
 * the app the way a launcher does and follows the screens it opens by itself. The manifest's
 * runtime permissions are granted as an install with -g would.
 * -Dapp.start=ActivityClass (full name, or short name of an activity in the manifest) starts that one instead,
 * -Dapp.extras="key=value;key2=value2" adds string extras to it.
 * -Dapp.country=CN sets the phone's country (the server's region answer picks the home: a country
 * with the community, such as CN, opens the community home; others, such as the default US, the
 * template home).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppHost {
    static final int MAX_SCREENS = 8;
    static final Duration MAX_WAIT = Duration.ofSeconds(10);   // per screen, in steps of 100 ms
    static final long STEP_REAL_MS = 20;                       // real time per step, for server answers

    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start();
        OpenApi.setRouter(server.url());
        try {
            run();
        } finally {
            server.stop();
        }
    }

    private void run() throws Exception {
        ShadowChoreographer.setPaused(true);   // frames come as the clock is advanced below (endless animations end no wait)
        Application app = RuntimeEnvironment.getApplication();   // created and started here (lazy)
        android.content.pm.ConfigurationInfo gles = new android.content.pm.ConfigurationInfo();
        gles.reqGlEsVersion = 0x20000;   // the device reports OpenGL ES 2, as a phone does (the blur tool asks)
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles);
        registerVideoEncoder();
        String country = System.getProperty("app.country", "");
        if (!country.isEmpty()) Locale.setDefault(new Locale(Locale.getDefault().getLanguage(), country));
        PackageManager pm = app.getPackageManager();
        String pkg = app.getPackageName();
        ShadowApplication shadowApp = shadowOf(app);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        String[] permissions = pm.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (permissions != null) shadowApp.grantPermissions(permissions);
        File dir = new File("target/screens");
        dir.mkdirs();
        for (File f : dir.listFiles()) f.delete();

        Intent intent;
        String start = System.getProperty("app.start", "");
        if (start.isEmpty()) {                        // what the launcher does
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            List<ResolveInfo> found = pm.queryIntentActivities(main, 0);
            if (found.isEmpty()) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest of " + pkg);
            ActivityInfo ai = found.get(0).activityInfo;
            intent = Intent.makeMainActivity(new ComponentName(pkg, ai.targetActivity != null ? ai.targetActivity : ai.name))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        } else {
            String name = start, suffix = "." + start.replaceFirst("^\\.", "");
            for (ActivityInfo ai : pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities) {
                if (ai.name.equals(start) || ai.name.endsWith(suffix)) name = ai.name;
            }
            intent = new Intent().setClassName(pkg, name);
            for (String kv : System.getProperty("app.extras", "").split(";")) {
                String[] p = kv.split("=", 2);
                if (p.length == 2) intent.putExtra(p[0].trim(), p[1]);
            }
        }

        ActivityController<? extends Activity> previous = null;
        for (int n = 1; n <= MAX_SCREENS && intent != null; n++) {
            ComponentName cn = intent.resolveActivity(pm);
            if (cn == null || !cn.getPackageName().equals(pkg)) {
                System.out.println("== stops: started outside the app: " + intent);
                return;
            }
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("== stops: " + cn.getClassName() + " is in the manifest but not in the build; started with " + intent);
                return;
            }
            if (previous != null) previous.pause();
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent.setComponent(cn)).setup();
            if (previous != null) {
                previous.stop();
                if (previous.get().isFinishing()) previous.destroy();
            }
            Activity activity = screen.get();
            looper.idleFor(ShadowChoreographer.getFrameDelay());   // its first frame: laid out
            if (n == 1) assertTrue("first screen did not come up", activity.getWindow().getDecorView().getWidth() > 0);

            // let it run: posted and delayed tasks, until it starts something or MAX_WAIT has passed
            looper.idle();
            for (long t = 0; t < MAX_WAIT.toMillis() && shadowApp.peekNextStartedActivity() == null; t += 100) {
                Thread.sleep(STEP_REAL_MS);
                looper.idleFor(Duration.ofMillis(100));
            }

            String png = String.format("%02d-%s.png", n, cls.getSimpleName());
            StringBuilder out = new StringBuilder("== " + n + " " + cls.getName() + "  ->  target/screens/" + png + "\n");
            dump(activity.getWindow().getDecorView(), out);
            save(activity.getWindow().getDecorView(), new File(dir, png));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
                String dpng = String.format("%02d-%s-dialog.png", n, cls.getSimpleName());
                out.append("== ").append(n).append(" dialog ").append(dialog.getClass().getName())
                   .append("  ->  target/screens/").append(dpng).append("\n");
                dump(dialog.getWindow().getDecorView(), out);
                save(dialog.getWindow().getDecorView(), new File(dir, dpng));
            }
            System.out.print(out);

            previous = screen;
            intent = shadowApp.getNextStartedActivity();
        }
        if (intent != null) System.out.println("== stops: " + MAX_SCREENS + " screens shown, next was " + intent);
    }

    /**
     * The phone's video encoder (the recorder of an edit over a video background asks the codec list for one):
     * Robolectric's own MediaCodec, listed as an AVC encoder with surface input, up to 1920x1920, AVC High level 4.1
     * (the codec list takes its frame sizes and rates from the profile levels, as a phone's does).
     */
    public static void registerVideoEncoder() {
        MediaFormat sizes = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1920);
        MediaCodecInfo.CodecProfileLevel high = new MediaCodecInfo.CodecProfileLevel();
        high.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        high.level = MediaCodecInfo.CodecProfileLevel.AVCLevel41;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.robolectric.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(sizes).setIsEncoder(true)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{high})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build())
                .build());
    }

    /** One line per visible TextView (with its text) or visible view with an id. */
    static void dump(View v, StringBuilder out) {
        if (!v.isShown()) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " id/" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                id = " id/0x" + Integer.toHexString(v.getId());
            }
        }
        if (v instanceof TextView) {
            out.append("  ").append(v.getClass().getSimpleName()).append(id)
               .append(" \"").append(((TextView) v).getText()).append("\"\n");
        } else if (!id.isEmpty()) {
            out.append("  ").append(v.getClass().getSimpleName()).append(id).append("\n");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), out);
        }
    }

    static void save(View root, File png) throws Exception {
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
