/*
 * Edit text whose right compound drawable acts as a clear button: the icon shows while there is
 * text and hides when the field is empty, and a release in the right-hand strip wipes the text.
 * Each constructor loads the icon from the first ClearEditText styled attribute, falling back to a
 * default. init then sets the initial icon state and registers a watcher. Every watcher added
 * through addTextChangedListener is wrapped so the icon is re-evaluated after each change.
 */
package com.eltator.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.eltator.R;

public class ClearEditText extends EditText {
    //获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
    private Drawable imgDel_Bule;
    private Drawable imgDel_Gray;
    //控件是否有焦点
    public View.OnFocusChangeListener changeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };
    private Context mContext;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.ClearEditText);
        // This path reads the attribute as a drawable, whereas the three-argument constructor
        // reads it as a resource id; either way both fields get the same icon.
        Drawable d = array.getDrawable(0);
        if (null != d) {
            imgDel_Gray = d;
            imgDel_Bule = d;
        } else {
            imgDel_Gray = mContext.getResources().getDrawable(R.drawable.icon_invite_close);
            imgDel_Bule = mContext.getResources().getDrawable(R.drawable.icon_invite_close);
        }
        init();
        array.recycle();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        //获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.ClearEditText);
        int id = array.getResourceId(0, 0);
        if (id != 0) {
            imgDel_Gray = mContext.getResources().getDrawable(id);
            imgDel_Bule = mContext.getResources().getDrawable(id);
        } else {
            imgDel_Gray = mContext.getResources().getDrawable(R.drawable.icon_invite_close);
            imgDel_Bule = mContext.getResources().getDrawable(R.drawable.icon_invite_close);
        }
        init();
        array.recycle();
    }

    @Override
    public void addTextChangedListener(final TextWatcher watcher) {
        // Each registration adds its own wrapper, so with n watchers setDrawble runs n times per
        // edit; a null watcher yields a wrapper that only refreshes the icon.
        super.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, final int count) {
                if (watcher != null) {
                    watcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (watcher != null) {
                    watcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (watcher != null) {
                    watcher.afterTextChanged(s);
                }
                setDrawble();
            }
        });
    }

    public void init() {
        setDrawble();
        // Registers the icon-refreshing wrapper with no delegate, so the icon tracks the text even
        // if no caller ever adds a watcher.
        addTextChangedListener(null);
        // The listener does nothing on focus changes.
        setOnFocusChangeListener(changeListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only releases are handled, and the icon's visibility is not checked, so a release in the
        // strip clears the text even while the icon is hidden.
        if (imgDel_Bule != null && event.getAction() == MotionEvent.ACTION_UP) {
            int eventX = (int) event.getX();
            int eventY = (int) event.getY();
            Rect rect = new Rect();
            getLocalVisibleRect(rect);
            // The hit zone is the rightmost 80 pixels of the visible area over its full height;
            // for example, a visible span of 0..600 gives 520..600.
            rect.left = rect.right - 80;
            if (rect.contains(eventX, eventY)) {
                // Consumes the release so it is not handled as a normal tap; the emptied text then
                // hides the icon through the watcher.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    public void setClearIconVisible(boolean visible) {
        // Both branches replace all four compound drawables, so any left, top or bottom drawable
        // is removed.
        if (visible) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, imgDel_Bule, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public void setDrawble() {
        if (length() < 1) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, imgDel_Bule, null);
        }
    }

    /**
     * No-op watcher to subclass when only some callbacks are needed.
     */
    public static class MiddleTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
