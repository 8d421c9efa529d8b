/*
 * Shows a full-screen report dialog over a blurred backdrop, listing report reasons from a string
 * array and sending the chosen reason for the stored work id. The second-to-last reason swaps the
 * list for a free-text panel that fades in and then opens the keyboard, and the last reason only
 * closes the dialog. The show and dismissDialog methods pair slide and fade animations, and
 * dismissal waits for the blur fade to end. A layout listener watches the visible window height to
 * lift the text panel while the keyboard is up.
 */
package com.eltator.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmetor.baseframework.net.NetStateHelper;
import com.telmetor.baseframework.utils.SoftInputUtil;
import com.telmetor.baseframework.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.base.activity.manager.immersion.ImmersionManager;
import com.eltator.ui.adapter.CommonBaseAdapter;
import com.eltator.ui.adapter.ViewHolder;
import com.eltator.ui.helper.RequestHelper;
import com.eltator.util.AnimatorBuilder;

import java.util.Arrays;
import java.util.List;

/**
 * @Description: 举报弹框
 */
public class ReportDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private View mMenuView;
    private RealtimeBlurView mBlurringView;
    private FrameLayout fl_root;
    private ListView list_content;
    private EditText et_report_text;
    private TextView tv_cancel, tv_confirm;
    private View ll_input;
    private String workId;

    /**
     * Same setup as the work-id constructor but leaves workId null, so any report sent from this
     * instance carries a null id.
     */
    public ReportDialog(Context context, int themeResId) {
        super(context, R.style.Share_Dialog);
        this.context = context;
        init(context);
    }

    public ReportDialog(Context context, String workId) {
        super(context, R.style.Share_Dialog);
        this.context = context;
        this.workId = workId;
        init(context);
    }

    /**
     * The array order fixes the roles: with five entries, indices 0 to 2 send a report, index 3
     * opens the text panel and index 4 closes the dialog.
     */
    private void bindViewData() {
        List data = Arrays.asList(context.getResources().getStringArray(R.array.work_report_array));
        list_content.setAdapter(new CommonBaseAdapter<String>(context, data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, R.layout.list_item_text2);
                TextView tv_text = viewHolder.getView(R.id.tv_text);
                tv_text.setText(list.get(position));
                // The last entry, the close action, is drawn in the hint color to set it apart
                // from the real reasons.
                if (position == data.size() - 1) {
                    tv_text.setTextColor(context.getResources().getColor(R.color.hint_color));
                } else {
                    tv_text.setTextColor(context.getResources().getColor(R.color.title_large_color));
                }
                viewHolder.setTextForTextView(R.id.tv_text, list.get(position));
                return viewHolder.getConvertView();
            }
        });

        list_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The panel starts fully transparent and fades to alpha 1 over 300 ms; the list is
                // hidden at once instead of animated.
                if(position == data.size() - 2){
                    list_content.setVisibility(View.GONE);
                    ll_input.setAlpha(0);
                    ll_input.setVisibility(View.VISIBLE);
                    ll_input.animate().setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Focus and the keyboard are requested only after the fade ends, when
                            // the edit text is visible and focusable; dismissDialog clears this
                            // listener so its fade-out does not reopen the keyboard.
                            list_content.setFocusable(false);
                            et_report_text.setFocusable(true);
                            et_report_text.setFocusableInTouchMode(true);
                            et_report_text.requestFocus();
                            InputMethodManager inputManager = (InputMethodManager) et_report_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(et_report_text, 0);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    }).setDuration(300).alpha(1).start();
                }else if (position == data.size() - 1) {
                    dismissDialog();
                }else {
                    Utils.LogE("举报:" + data.get(position));
                    // With no network the dialog stays open; the analytics call is repeated here
                    // because the early return skips the one at the end.
                    if (!NetStateHelper.checkNetAndToast(context)) {
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        return;
                    }
                    Utils.showToast(context, context.getString(R.string.report_toast));
                    RequestHelper.requestReport(context, workId, (String) data.get(position));
                    // The keyboard is hidden only when the context is an Activity, since the
                    // helper needs one.
                    if (context instanceof Activity) {
                        SoftInputUtil.hideSoftInput((Activity) context);
                    }
                    dismissDialog();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    /**
     * Lookups go through the overridden findViewById, which searches the inflated layout, so this
     * works before setContentView is called.
     */
    private void bindViews() {
        mBlurringView = (RealtimeBlurView) findViewById(R.id.blurring);
        fl_root = (FrameLayout) findViewById(R.id.fl_root);
        list_content = (ListView) findViewById(R.id.list_content);
        et_report_text = (EditText) findViewById(R.id.et_report_text);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        ll_input = findViewById(R.id.ll_input);
        fl_root.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        mBlurringView.setOnClickListener(this);
        ll_input.setOnClickListener(this);
        setKeyBoardListener();
    }

    /**
     * The context must be an Activity, because it is cast for the immersion setup here and again
     * in onStop; any other context throws ClassCastException.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        mMenuView = inflater.inflate(R.layout.layout_report_dialog, null);
        bindViews();
        bindViewData();
        setCanceledOnTouchOutside(true);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(mMenuView, params);
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        // Dimming is turned off so the blur view alone forms the backdrop.
        p.dimAmount = 0.0f;
        window.setAttributes(p);
        ImmersionManager.initDialog((Activity) context, this);
    }

    /**
     * Side margins stay at the h_42 size; the bottom margin is added only while the keyboard is
     * shown, lifting the panel off the keyboard's edge.
     */
    private void setInputLayoutSize(boolean show){
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll_input.getLayoutParams();
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.h_42);
        layoutParams.setMargins(margin, 0, margin, show ? margin : 0);
        ll_input.setLayoutParams(layoutParams);
    }

    /**
     * A drop of more than 150 px in visible height counts as the keyboard opening and a rise of
     * more than 150 px as it closing; for example 1920 to 1100 adds the bottom margin and 1100
     * back to 1920 removes it, while smaller changes are ignored.
     */
    private void setKeyBoardListener() {
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastVisibleDecorViewHeight;
            private Rect windowVisibleDisplayFrame = new Rect();
            @Override
            public void onGlobalLayout() {
                decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
                int visibleDecorViewHeight = windowVisibleDisplayFrame.height();
                // The stored height starts at 0, so the first layout pass only records a baseline.
                if(lastVisibleDecorViewHeight != 0){
                    if(lastVisibleDecorViewHeight > visibleDecorViewHeight + 150){
                        setInputLayoutSize(true);
                    }else if(lastVisibleDecorViewHeight + 150 < visibleDecorViewHeight){
                        setInputLayoutSize(false);
                    }
                }
                lastVisibleDecorViewHeight = visibleDecorViewHeight;
            }
        });
    }

    /**
     * Only the views still visible are animated out; the window itself closes in the blur
     * animation's end callback, so the other 300 ms animations run before dismiss.
     */
    public void dismissDialog() {
        if(list_content.getVisibility() == View.VISIBLE){
            list_content.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);
            list_content.setAnimation(animation);
            animation.start();
        }
        if(ll_input.getVisibility() == View.VISIBLE){
            ll_input.animate().setListener(null).setDuration(300).alpha(0.0f).start();
        }
        AnimatorBuilder.startObjectFloatAnimator(mBlurringView, "alpha", new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator anim) {
                dismiss();
                // The blur view is left GONE after closing, which is why show makes it visible
                // again when its fade starts.
                mBlurringView.setVisibility(View.GONE);
            }
        }, 300, 1, 0);
    }

    /**
     * Searching the inflated menu view lets bindViews find the views before the content view is
     * set.
     */
    @Override
    public View findViewById(int id) {
        return mMenuView.findViewById(id);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the panel background clears focus from the text field and toggles the keyboard,
        // and does not close the dialog.
        if (id == R.id.ll_input) {
            et_report_text.clearFocus();
            SoftInputUtil.showOrHide(context);
        } else {
            // Any other registered view (root, backdrop, cancel or confirm) ends in dismissDialog;
            // confirm first sends the trimmed text as the reason.
            if (id == R.id.tv_confirm) {
                String input = et_report_text.getText().toString().trim();
                // empty input keeps the dialog open
                if (TextUtils.isEmpty(input)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Utils.LogE("举报:" + input);
                // When offline the dialog stays open so the typed text is kept.
                if (!NetStateHelper.checkNetAndToast(context)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Utils.showToast(context, context.getString(R.string.report_toast));
                RequestHelper.requestReport(context, workId, input);
            }
            dismissDialog();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onStop() {
        super.onStop();
        ImmersionManager.destroyDialog((Activity) context, this);
    }

    @Override
    public void show() {
        // The list slides in while the blur view fades in, and the window is shown right after
        // both animations are started.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
        list_content.setAnimation(animation);
        animation.start();
        AnimatorBuilder.startObjectFloatAnimator(mBlurringView, "alpha", new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mBlurringView.setCanvasInit(true);
                mBlurringView.invalidate();
                mBlurringView.setVisibility(View.VISIBLE);
                mBlurringView.setBlurOneTime(true);
            }
        }, 300, 0, 1);
        super.show();
    }
}
