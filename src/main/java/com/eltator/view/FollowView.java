/*
 * A text button that shows a follow state in one of two looks picked by mStyle: style 0 uses the
 * filled background with white text, style 1 the outlined one. The constructor applies the
 * unfollowed look and installs the click wrapper. On each click the wrapper flips the state
 * through the setter that matches the style, then calls any caller listener. That listener
 * therefore already sees the new value from isFollow().
 */
package com.eltator.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.eltator.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class FollowView extends TextView {

    private int mStyle;
    private AtomicBoolean mFollow = new AtomicBoolean(false);

    public boolean isChange = true;

    public FollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.FollowViewStyle);
        mStyle = typeArray.getInt(0, 0);
        // Any style other than 0 or 1 gets no initial look and is never toggled on click.
        if (mStyle == 0) {
            setFollowFull(false);
        } else if (mStyle == 1) {
            setFollow(false);
        }
        setGravity(Gravity.CENTER);
        setPadding(getResources().getDimensionPixelOffset(R.dimen.follow_padding), 0, getResources().getDimensionPixelOffset(R.dimen.follow_padding), 0);
        typeArray.recycle();

        // Passing null still installs the wrapper below, so clicks toggle the state even when no
        // caller listener is set.
        setOnClickListener(null);

    }

    public boolean isFollow() {
        return mFollow.get();
    }


    public void setClickChange(boolean isChange) {
        this.isChange = isChange;
    }

    public void setFollow(boolean follow) {
        mFollow.set(follow);
        if (follow) {
            setBackgroundResource(R.drawable.black_line);
            setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_check_focus), null, null, null);
            setText(R.string.y_follow);
            setTextColor(Color.parseColor("#333333"));
            setTag(true);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            setBackgroundResource(R.drawable.red_line);
            setText(R.string.add_follow);
            setTextColor(Color.parseColor("#FF3366"));
            setTag(false);
        }
    }

    public void setFollowFull(boolean follow) {
        mFollow.set(follow);
        if (follow) {
            setBackgroundResource(R.drawable.black_line);
            setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_check_focus), null, null, null);
            setText(R.string.y_follow);
            setTextColor(Color.parseColor("#333333"));
            setTag(true);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            setBackgroundResource(R.drawable.red_fill_line);
            setText(R.string.add_follow);
            setTextColor(Color.parseColor("#FFFFFF"));
            setTag(false);
        }
    }

    public void setFollowStyle(int style) {
        // Changes only which setter later clicks use; the current look is not redrawn.
        mStyle = style;
    }

    @Override
    public void setOnClickListener(final OnClickListener clickListener) {
        super.setOnClickListener(v -> {
            // With isChange false the state stays as it is, but the caller listener still runs.
            if (isChange) {
                if (mStyle == 0) {
                    setFollowFull(!isFollow());
                } else if (mStyle == 1) {
                    setFollow(!isFollow());
                }
            }
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });
    }
}
