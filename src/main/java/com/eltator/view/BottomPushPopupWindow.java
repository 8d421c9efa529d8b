/*
 * A bottom sheet as a PopupWindow: the constructor asks the subclass for its content view once,
 * with the given data, then fixes size, focus and the slide animation. show() dims the activity
 * window to 60% and dismiss() brings it back to full, both only when the context is an Activity.
 */
package com.eltator.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.eltator.R;

/**
 * A popup that slides up from the bottom of the screen and dims the window behind it. Subclasses
 * build its content from the data passed to the constructor.
 */
public abstract class BottomPushPopupWindow<T> extends PopupWindow {

    protected Context context;

    public BottomPushPopupWindow(Context context, T data) {
        super(context);
        this.context = context;
        setContentView(generateCustomView(data));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // An empty ColorDrawable is transparent; with outside touch on, having a background lets a
        // tap outside close the popup.
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(R.style.BottomPushAnim);
    }

    public abstract View generateCustomView(T data);

    public void show() {
        // The decor view of the activity is the anchor, so a non-Activity context or a finishing
        // activity shows nothing.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        Activity activity = (Activity) context;
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        setWindowAlpha(activity, 0.6f);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (context instanceof Activity) {
            setWindowAlpha((Activity) context, 1f);
        }
    }

    private static void setWindowAlpha(Activity activity, float alpha) {
        // The window attributes are read, changed and set back, since changing the returned params
        // alone does not apply them.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
