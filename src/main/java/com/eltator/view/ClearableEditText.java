/*
 * Wraps a MentionEditText and a clear view inflated from a layout, and applies styled attributes
 * to the text field once at construction. bindEvents wires the behaviour: an optional IME action,
 * the clear button, and a watcher. The watcher forwards each change, switches the paint colour via
 * resetColor, and when a logged-in user types '@' it opens FollowActivity and removes the '@'. The
 * chosen author comes back through onActivityResult, which the host must forward, and is inserted
 * as a mention. The content getters delegate to the MentionEditText.
 */
package com.eltator.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telmetor.baseframework.utils.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.follow.FollowActivity;
import com.eltator.model.Author;
import com.eltator.model.CommentSplit;
import com.eltator.ui.home.OnClearableEditTextEventListener;
import com.eltator.ui.mine.LoginState;
import com.eltator.util.ComboKiller;
import com.eltator.view.ait.MentionEditText;

import java.util.ArrayList;

public class ClearableEditText extends FrameLayout {
    public static final int COLOR_NULL = 0xFFCCCCCC;
    private static final int COLOR_HIGHLIGHT = 0xFF000000;
    private MentionEditText mEditText;
    private View mClear;
    private int mTextColor = 0;
    /**
     * 文本的大小
     */
    private float mTextSize = 0;
    /**
     * 文本提示的颜色
     */
    private int mHintColor = 0;
    /**
     * 文本提示的内容
     */
    private String mHint = "";
    /**
     * 最大输入字符
     */
    private int mMaxEms = -1;
    /**
     * 是否是数字输入
     */
    private boolean mInputNum = false;
    /**
     * 是否水平居中
     */
    private boolean mAlignCenter = false;
    /**
     * 限制行数
     */
    private int mLines = -1;
    /**
     * 背景标志
     */
    private Paint mPaint;
    /**
     * 背景标志颜色
     */
    private int mCurrentColor = COLOR_NULL;

    private boolean isChangeLineColor = true;

    private Context mContext;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClearableEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by styleable index, so the attribute order in the ClearableEditText
        // declaration must match these indices.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ClearableEditText, defStyleAttr, 0);
        mTextColor = arr.getColor(1, 0);
        mTextSize = arr.getDimensionPixelSize(7, 0);
        mHint = arr.getString(2);
        mHintColor = arr.getColor(3, 0);
        // The defaults of 0 replace the -1 field initial values, and init treats any value not
        // above 0 as no limit.
        mMaxEms = arr.getInt(5, 0);
        mLines = arr.getInt(4, 0);
        mInputNum = arr.getBoolean(6, false);
        mAlignCenter = arr.getBoolean(0, false);
        arr.recycle();

        mContext = context;
        mPaint = new Paint();
        mPaint.setColor(mCurrentColor);
        mPaint.setAntiAlias(true);
        init();
    }

    private void init() {
        // Inflating with attach set to true adds the layout's views as children, so the lookups
        // below resolve inside this view; the field must be a MentionEditText or the cast fails.
        LayoutInflater.from(mContext).inflate(R.layout.view_clearableedittext, this, true);
        mEditText = (MentionEditText) findViewById(R.id.clearable_edittext);
        mClear = findViewById(R.id.clearable_clear);
        if (mAlignCenter) {
            mEditText.setGravity(Gravity.CENTER);
        }
        // A colour of 0 (fully transparent) counts as unset, and the hint colour is handled the
        // same way.
        if (mTextColor != 0) {
            mEditText.setTextColor(mTextColor);
        }
        if (mTextSize > 0) {
            // Sets the pixel size on the paint directly rather than through setTextSize, so no
            // unit conversion applies.
            mEditText.getPaint().setTextSize(mTextSize);
        }
        if (mInputNum) {
            mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (mHintColor != 0) {
            mEditText.setHintTextColor(mHintColor);
        }
        if (StringUtils.isNotBlank(mHint)) {
            mEditText.setHint(mHint);
        }
        if (mMaxEms > 0) {
            // 最多输入文字字数
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxEms)});
        }
        if (mLines > 0) {
            // 限制行数
            mEditText.setSingleLine(false);
            mEditText.setMaxLines(mLines);
        }
    }

    /**
     * listener is used without a null check in every callback, so it must be non-null; calling
     * this again adds a second text watcher alongside the first.
     */
    public void bindEvents(final int imeActionId, final OnClearableEditTextEventListener listener) {
        // An id of 0 leaves the IME options and editor-action handling untouched.
        if (imeActionId != 0) {
            mEditText.setImeOptions(imeActionId);
            mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Fires for Done or for a key event carrying Enter; returning true consumes
                    // every editor action, including those that do not fire.
                    if (actionId == EditorInfo.IME_ACTION_DONE
                            || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                        listener.onActionDone(mEditText);
                    }
                    return true;
                }
            });
        }
        ComboKiller.bindClickListener(mClear, new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Clears only while the button is shown; setText triggers the watcher below, so
                // listener.onTextChanged("") runs before listener.onClear.
                if (mClear.getVisibility() == View.VISIBLE) {
                    mEditText.setText("");
                    listener.onClear();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole current text rather than s, so the listener always gets the full
                // field.
                String text = mEditText.getEditableText().toString();
                listener.onTextChanged(text);
                if (isChangeLineColor) {
                    if (StringUtils.isBlank(text)) {
                        resetColor(COLOR_NULL);
                    } else {
                        resetColor(COLOR_HIGHLIGHT);
                    }
                }

                // 监听到@事件，弹出列表选择人
                if (count == 1 && !TextUtils.isEmpty(s)) {
                    // A count of 1 means one character was inserted at start, so charAt(start) is
                    // that character; deletions have count 0 and are skipped. Example: typing '@'
                    // after "hi" gives start 2 and cursor 3, and the delete below removes the
                    // range 2..3.
                    char symbol = s.toString().charAt(start);
                    int pos = mEditText.getSelectionStart();
                    // When the user is not logged in, the '@' stays as typed.
                    if (symbol == '@' && LoginState.isLogin(mContext)) {
                        //打开邀请Activity
                        FollowActivity.start(mContext);
                        // Assumes the cursor sits right after the inserted '@'; this edit
                        // re-enters the watcher with count 0, so the listener receives the text
                        // again without the '@'.
                        mEditText.getText().delete(pos - 1, pos);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void bindEvents(OnClearableEditTextEventListener listener) {
        bindEvents(0, listener);
    }

    public void setChangeLineColor(boolean changeLineColor) {
        isChangeLineColor = changeLineColor;
    }

    public void visibleClearView(boolean visible) {
        // INVISIBLE keeps the button's space in the layout, so the field does not shift when it
        // toggles.
        mClear.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void clearContent() {
        mEditText.setText("");
    }

    public EditText getEditText() {
        return this.mEditText;
    }

    public String getText() {
        return mEditText.getEditableText().toString();
    }

    public void disableInput() {
        mEditText.setEnabled(false);
    }

    public void enableInput() {
        mEditText.setEnabled(true);
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        Rect rootRect = new Rect();
        child.getHitRect(rootRect);
        return super.drawChild(canvas, child, drawingTime);
    }

    public void resetColor(int color) {
        // Skips a redundant invalidate when the colour is unchanged.
        if (mCurrentColor == color) return;
        mCurrentColor = color;
        mPaint.setColor(color);
        invalidate();
    }

    /**
     * Returns the same instance as getEditText.
     */
    public EditText getEditContent() {
        return mEditText;
    }

    /**
     * 接受弹出列表返回的逗回，组建
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on a successful result with data for FollowActivity.REQUEST_CODE; the author
        // is read from the "data" extra.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == FollowActivity.REQUEST_CODE) {
            Author item = data.getParcelableExtra("data");
            mEditText.insert(item);
        }
    }

    public ArrayList<CommentSplit> getCommentSplitsArray() {
        return mEditText.getCommentSplitsArray();
    }

    public String getTextExtra() {
        return mEditText.getTextExtra();
    }

    /**
     * 获取输入的内容
     * @return
     */
    public String getContent() {
        // Unlike getText, which returns the raw editable text, this returns the MentionEditText's
        // formatted sequence.
        return mEditText.getFormatCharSequence().toString();
    }
}
