/*
 * First-launch privacy dialog: after the common setup it fixes the message area's height, then
 * makes the first bracketed phrase of the welcome text a link to the bundled protocol page. The
 * title and button weights stay as in the layout.
 */
package com.eltator.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telmetor.baseframework.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.ui.WapActivity;

public class PrivacyDialog extends PrivacyCommonDialog {

    public PrivacyDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void init(OnAgreeListener listener) {
        super.init(listener);

        // The scroll area is pinned to 300dp so a long message scrolls inside the dialog; if the
        // view has no params yet, new ones are created at full width.
        ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(300));
        }
        // The height is set again even on freshly built params, so both branches end at 300dp.
        layoutParams.height = Utils.dip2px(300);
        scrollView.setLayoutParams(layoutParams);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                // Same protocol page as the deny dialog, but passes an extra false flag to
                // startWapActivity.
                WapActivity.startWapActivity(getContext(), getContext().getString(R.string.user_protocol),
                        "file:///android_asset/protocol.htm", true, true, false);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {//去除下划线
                // Pink, no underline and a transparent background keep the link from looking like
                // a default hyperlink or flashing on press.
                ds.setColor(Color.parseColor("#ff3366"));
                ds.setUnderlineText(false);
                ds.bgColor = Color.TRANSPARENT;
            }
        };
        String content = getContext().getString(R.string.privacy_welcome);
        SpannableString spanString = new SpannableString(content);
        // Covers the first 《 through the first 》; the string resource must contain both or the
        // span range is invalid.
        spanString.setSpan(clickableSpan,
                content.indexOf("《"),
                content.indexOf("》") + 1,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is what delivers taps on the span to onClick.
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        tvMsg.setText(spanString);

    }
}
