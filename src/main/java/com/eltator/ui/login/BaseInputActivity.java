/*
 * Base screen for the login input steps. It inflates a shared layout and exposes its views as
 * public fields for subclasses. It routes the next button and the get-code text to the empty hooks
 * onClickNext and onClickCode, which subclasses override. Subclasses enable the next button
 * through updateCheck. A tap then goes on only when the button is enabled, isRequest is false and
 * the network check passes; the button then turns into a spinning progress icon. Closing the
 * screen plays a slide-down exit animation.
 */
package com.eltator.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telmetor.baseframework.net.NetStateHelper;
import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.SoftInputUtil;
import com.telmetor.baseframework.utils.SysUtil;
import com.eltator.R;
import com.eltator.base.activity.BaseActivity;
import com.eltator.ui.helper.AnimatorHelper;
import com.eltator.util.ComboKiller;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 输入界面
 */
public class BaseInputActivity extends BaseActivity {

    public EditText etInput01;
    public EditText etInput02;
    public TextView tvHint;
    public TextView tvProtocol, mTvGetCode;
    public ImageView ivNext;
    public View mStatus;
    /**
     * Set only through updateCheck. It decides whether a next tap does anything.
     */
    public boolean isNext;
    public LoginRequest mLoginRequest;
    /**
     * Read here to ignore next taps while it is true. This class never sets it, so the code that
     * sends the request owns setting and clearing it.
     */
    public AtomicBoolean isRequest = new AtomicBoolean(false);
    public ImageView iv_versa;
    public View v_line2;
    public TextView tv_forget_title;
    public LinearLayout ll_input_02;
    public ImageView iv_close;
    public LinearLayout ll_parent;

    @Override
    public boolean needStatusFontBlack() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_input);
        mStatus = findViewById(R.id.toolbar_status);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        etInput01 = (EditText) findViewById(R.id.et_input_01);
        etInput02 = (EditText) findViewById(R.id.et_input_02);
        tvProtocol = (TextView) findViewById(R.id.tv_protocol);
        mTvGetCode = (TextView) findViewById(R.id.tv_get_code);
        ivNext = (ImageView) findViewById(R.id.iv_next);
        iv_versa = (ImageView) findViewById(R.id.iv_versa);
        v_line2 = findViewById(R.id.v_line2);
        tv_forget_title = (TextView) findViewById(R.id.tv_forget_title);
        ll_input_02 = (LinearLayout) findViewById(R.id.ll_input_02);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        mLoginRequest = new LoginRequest(context);

        AppUtil.setTranslucentStatus(BaseInputActivity.this, true);//隐藏状态栏
        // The status bar is made translucent just above, so this placeholder gets the status bar's
        // height to keep the content below it. The cast requires mStatus to sit inside a
        // LinearLayout.
        LinearLayout.LayoutParams statusParams = (LinearLayout.LayoutParams) mStatus.getLayoutParams();
        statusParams.height = SysUtil.getStatusBarHeight(context);
        mStatus.setLayoutParams(statusParams);

        //下一步
        ComboKiller.bindClickListener(ivNext, new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // This check runs before the zoom animation, so a tap while disabled or busy plays
                // no animation at all.
                if (isRequest.get() || !isNext) {
                    return;
                }
                AnimatorHelper.setClickZoom(ivNext, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //请求登录
                        if (isNext && NetStateHelper.checkNetAndToast(context)) {
                            // The progress icon stays until a subclass calls updateCheck, which
                            // sets the image again.
                            ivNext.setImageResource(R.drawable.ic_ios_white_progress);
                            AnimatorHelper.rotateView(ivNext);
                            onClickNext();
                        }
                    }
                });
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoftInputUtil.hideSoftInput(context);
            }
        });

        //重新获取验证码
        mTvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCode();
            }
        });
    }

    /**
     * Empty hook that subclasses override. The get-code text calls it on every tap, with no
     * gating.
     */
    public void onClickCode() {

    }

    public void onClickNext() {

    }

    /**
     * Stores the flag and picks the matching image. For example, updateCheck(false) shows
     * btn_nextopac and makes the next tap return at once.
     */
    public void updateCheck(boolean isNext) {
        this.isNext = isNext;
        ivNext.setImageResource(isNext ? R.drawable.btn_next : R.drawable.btn_nextopac);
    }

    /**
     * Running the animation override after super.finish() replaces the default closing transition
     * with a slide out through the bottom.
     */
    @Override
    public void finish() {
        super.finish();
        //自定义退出动画
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //自定义退出动画
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

}
