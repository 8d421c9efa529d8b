package com.eltator.follow;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.eltator.util.PageUtils;

/**
 * A mentioned user's name in a text (the mention colour, no underline); a tap opens their page.
 */
public class FollowClickSpan extends ClickableSpan {
    private final String mUid;
    private final Context mContext;

    public FollowClickSpan(String uid, Context context) {
        mUid = uid;
        mContext = context;
    }

    @Override
    public void onClick(View widget) {
        PageUtils.startPersonalActivity(mContext, mUid);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor(Color.parseColor("#4990E2"));
    }
}
