/*
 * Base screen for editing user details. It inflates one shared form layout with up to three input
 * rows, a code button, a next arrow and a save button. Subclasses show or hide those rows and
 * override OnClickSaveButton and OnClickNextButton. Clicks on save and next reach those hooks only
 * after setSaveButton or setNextButton has enabled them, which also swaps the button's look. The
 * back arrow finishes the screen, and tapping the background hides the soft keyboard.
 */
package com.eltator.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmetor.baseframework.utils.SoftInputUtil;
import com.eltator.R;
import com.eltator.base.activity.BaseActivity;
import com.eltator.view.ClearEditText;

/**
 * 修改用户信息
 */
public class BaseEditActivity extends BaseActivity {

    @BindView(R.id.tv_big_title)
    public TextView tvTitle;
    @BindView(R.id.tv_line_text)
    public TextView tv_line_text;
    @BindView(R.id.tv_hint)
    public TextView tvHint;

    @BindView(R.id.et_input_01)
    public ClearEditText etInput01;
    @BindView(R.id.v_line1)
    public View vLine1;

    @BindView(R.id.et_input_02)
    public ClearEditText etInput02;
    @BindView(R.id.tv_get_code)
    public TextView tvGetCode;

    @BindView(R.id.v_line2)
    public View vLine2;
    @BindView(R.id.v_line3)
    public View vLine3;

    @BindView(R.id.iv_next)
    public ImageView ivNext;
    @BindView(R.id.ll_code)
    public LinearLayout ll_code;
    @BindView(R.id.ll_input03)
    public LinearLayout ll_input03;
    @BindView(R.id.et_input_03)
    public ClearEditText etInput03;

    @BindView(R.id.ll_input_01)
    public LinearLayout ll_input_01;

    @BindView(R.id.btn_save)
    public Button btnSave;

    /**
     * Created in onCreate, so it is null until super.onCreate has returned.
     */
    public UserRequest mUserRequest;
    /**
     * Both flags start false, so save and next do nothing until a subclass enables them.
     */
    private boolean isSaveClick = false;
    private boolean isNextClick = false;


    @OnClick({R.id.btn_save, R.id.iv_next, R.id.iv_left})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                if (isSaveClick) {
                    OnClickSaveButton();
                }
                break;
            case R.id.iv_next:
                if (isNextClick) {
                    OnClickNextButton();
                }
                break;
            case R.id.iv_left:
                finish();
                break;
        }
    }

    /**
     * Empty hooks for subclasses; on the base screen, save and next do nothing.
     */
    public void OnClickSaveButton() {

    }

    public void OnClickNextButton() {

    }

    public BaseEditActivity() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_edit, true);
        // Binding must follow setContentView so the views exist; subclasses may touch the bound
        // fields only after calling super.onCreate.
        ButterKnife.bind(this);
        mUserRequest = new UserRequest(context);
    }

    @OnClick(R.id.ll_parent)
    public void dismissInput() {
        SoftInputUtil.hideSoftInput(context);
    }

    /**
     * Keeps the flag, the clickable state and the pink or grey image in step, so call it rather
     * than changing ivNext directly.
     */
    public void setNextButton(boolean isNext) {
        isNextClick = isNext;
        if (isNext) {
            ivNext.setClickable(true);
            ivNext.setImageResource(R.drawable.btn_nextpink);
        } else {
            ivNext.setClickable(false);
            ivNext.setImageResource(R.drawable.btn_nextgrey);
        }
    }

    public void setSaveButton(boolean isSave) {
        isSaveClick = isSave;
        if (isSave) {
            btnSave.setClickable(true);
            btnSave.setBackgroundResource(R.drawable.red_fill_line);
        } else {
            btnSave.setClickable(false);
            btnSave.setBackgroundResource(R.drawable.gray_fill_line);
        }
    }

}
