package unnamed;

import android.animation.Animator;
import android.content.Context;

import com.eltator.base.activity.BaseActivity;

/**
 * Starts an animator for a screen: on one of the app's screens it is cancelled if still running
 * when the screen goes (BaseActivity.startRegisterAnimator); elsewhere it simply starts.
 */
public class AnimatorHelper2 {

    public static void start(Context context, Animator animator) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startRegisterAnimator(animator);
        } else {
            animator.start();
        }
    }

    public static void play(Context context, Animator animator) {
        start(context, animator);
    }
}
