/*
 * Tracks the app's activities and whether the app is in the foreground, as an Application activity
 * lifecycle callback. Each created activity goes into three lists: a strong list of live
 * activities, a name history, and a weak-reference list. A destroyed activity leaves the strong
 * list, and the history gains a "_f" entry for it. Each started activity, and each resumed support
 * fragment except Glide's request manager fragment, is reported by simple name to VersaStatistic.
 * The first resume, and any resume after the delayed pause check has marked the app as background,
 * sends an ordered ACTION_RETURN_FOREGROUND broadcast.
 */
package com.eltator;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.telmetor.baseframework.utils.Utils;
import com.eltator.statistics.versa.VersaStatistic;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VersaLifeCirleCallback implements Application.ActivityLifecycleCallbacks {
    private Context mContext;
    private FragmentManager.FragmentLifecycleCallbacks mFragmentLifecycleCallbacks;

    /**
     * History of simple names in creation order, plus a "Name_f" entry when an activity is
     * removed; entries are only ever appended.
     */
    private List<String> activityNames = new ArrayList<>();
    /**
     * Strong references to live activities in creation order. It is set to null when the last one
     * is removed and recreated lazily by addActivity, so every reader checks for null first.
     */
    private List<Activity> activities = new LinkedList<>();
    /**
     * Weak references appended once per added activity and never removed; reportUnReleaseActivity
     * reads which of them still resolve.
     */
    private List<WeakReference<Activity>> refs = new ArrayList<>();

    //用于判断是否在退后台
    private boolean foreground = false;
    /**
     * Starts true so that a delayed check can only report background after some pause;
     * onActivityResumed clears it and onActivityPaused sets it.
     */
    private boolean paused = true;
    private Handler handler = new Handler();
    /**
     * The pending delayed check, kept so that a later resume or pause can cancel it before it
     * runs.
     */
    private Runnable check;
    private static final long CHECK_DELAY = 500;
    private static final String TAG = "ActivityLifecycleCallbacks";
    public static final String ACTION_RETURN_FOREGROUND = "ACTION_RETURN_FOREGROUND";

    /**
     * Removes every occurrence of "Activity", e.g. "MainActivity" becomes "Main" and
     * "ActivityDetailActivity" becomes "Detail".
     */
    private String formatName(String src) {
        return src.replace("Activity", "");
    }

    private VersaLifeCirleCallback(Context context) {
        mContext = context;
        // One fragment callback instance is shared by every FragmentActivity; it is registered in
        // onActivityCreated and unregistered in onActivityDestroyed.
        mFragmentLifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                super.onFragmentResumed(fm, f);
                if (!(f instanceof SupportRequestManagerFragment)) {
                    VersaStatistic.reportPage(f.getClass().getSimpleName());
                }
            }
        };
    }

    private static VersaLifeCirleCallback sInstance;

    /**
     * Lazy singleton without synchronization; only the first caller's context is kept, and later
     * context arguments are ignored. That context is the one used for the foreground broadcast.
     */
    public static VersaLifeCirleCallback get(Context context) {
        if (sInstance == null) {
            sInstance = new VersaLifeCirleCallback(context);
        }

        return sInstance;
    }

    public void addActivity ( Activity activity ) { //新建Activity时调用
        if ( activities == null ) {
            activities = new LinkedList<> ();
        }
        // contains() keeps an activity that is added twice, for example by the created callback
        // and a manual call, from being stored twice in any of the three lists.
        if (!activities.contains( activity ) ) {
            activities.add ( activity );
            activityNames.add(activity.getClass().getSimpleName());
            refs.add( new WeakReference<> (activity));
        }
    }

    /**
     * Joins the whole history with a trailing ">", e.g. MainActivity, DetailActivity,
     * DetailActivity_f gives "Main>Detail>Detail_f>"; it returns "" when nothing was added.
     */
    public String getActivityNames() {
        StringBuilder builder = new StringBuilder();
        for (String name : activityNames) {
            builder.append(formatName(name)).append(">");
        }
        return builder.toString();
    }

    /**
     * Lists only activities still in the stack; after the last removal nulls the list, this
     * returns "".
     */
    public String getActivityStackNames() {
        StringBuilder builder = new StringBuilder();
        if (activities != null) {
            for (Activity activity : activities) {
                builder.append(formatName(activity.getClass().getSimpleName())).append(">");
            }
        }
        return builder.toString();
    }

    public boolean isActivityInStack(@NonNull Class<? extends Activity> clazz) {
        if (activities == null) {
            return false;
        }
        for (Activity activity : activities) {
            // Requires an exact class match, so an instance of a subclass of clazz does not count.
            if (activity.getClass() == clazz) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        addActivity(activity);
        // Passing true also reports resumed child fragments nested inside other fragments.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity)activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(mFragmentLifecycleCallbacks, true);
        }
    }


    @Override
    public void onActivityStarted(Activity activity) {
        VersaStatistic.reportPage(activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        paused = false;
        // The old foreground value must be read before it is overwritten, because it decides
        // whether this resume counts as a return to the foreground.
        boolean wasBackground = !foreground;
        foreground = true;

        // Cancelling the pending check means a pause followed quickly by a resume, as when
        // switching between two activities, never reports background.
        if (check != null)
            handler.removeCallbacks(check);

        if (wasBackground) {
            Utils.Log(TAG, "went foreground");
            onBecameForeground();
        } else {
            Utils.Log(TAG, "still foreground");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;

        if (check != null)
            handler.removeCallbacks(check);

        // If no resume cancels this runnable within CHECK_DELAY (500 ms), paused is still true and
        // the app is marked background. For example, if A pauses and B resumes 50 ms later, the
        // check is removed before it runs.
        handler.postDelayed(check = new Runnable(){
            @Override
            public void run() {
                if (foreground && paused) {
                    foreground = false;
                    Utils.Log(TAG, "went background");
                    onBecameBackground();
                } else {
                    Utils.Log(TAG, "still foreground");
                }
            }
        }, CHECK_DELAY);
    }

    private void onBecameForeground() {
        mContext.sendOrderedBroadcast(new Intent(ACTION_RETURN_FOREGROUND), null);
    }

    private void onBecameBackground() {
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    /**
     * An unknown activity is ignored. Removal adds a "_f" history entry, but refs keeps its weak
     * reference.
     */
    public void removeActivity (Activity activity) {//关闭Acitivyt时调用
        if( activities.contains( activity ) ) {
            activities.remove( activity );
            activityNames.add(activity.getClass().getSimpleName() + "_f");
        }
        // An empty stack becomes null, which the readers and addActivity handle.
        if( activities.size() == 0 ) {
            activities = null;
        }
    }

    /**
     * Only asks each activity to finish; the list is not changed here, and entries leave it only
     * through onActivityDestroyed.
     */
    public void removeAllActivities() {
        if (activities == null) {
            return;
        }
        for (Activity activity : activities) {
            if( activity != null){
                activity.finish();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes the activity first, then detaches the shared fragment callback from its fragment
        // manager.
        removeActivity(activity);
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity)activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(mFragmentLifecycleCallbacks);
        }
    }

    /**
     * Lists every added activity that has not yet been garbage collected, destroyed ones included,
     * in the same "Name>" format.
     */
    public String reportUnReleaseActivity() {
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < refs.size(); index++) {
            Activity activity = refs.get(index).get();
            if (activity != null) {
                builder.append(formatName(activity.getClass().getSimpleName())).append(">");
            }
        }
        return builder.toString();
    }
}
