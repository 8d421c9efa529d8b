/*
 * Privacy dialog shown after a refusal: it reuses the common layout, hides the title, makes the
 * first bracketed phrase of its message a tappable link to the bundled protocol page, and widens
 * the disagree button.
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
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.ui.WapActivity;

public class PrivacyDenyDialog extends PrivacyCommonDialog {

    public PrivacyDenyDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void init(OnAgreeListener listener) {
        super.init(listener);
        // Tapping the span opens the protocol page from the app's assets with the user_protocol
        // string as its title.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                WapActivity.startWapActivity(getContext(), getContext().getString(R.string.user_protocol),
                        "file:///android_asset/protocol.htm", true, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {//去除下划线
                ds.setColor(Color.parseColor("#ff3366"));
                ds.setUnderlineText(false);
                ds.bgColor = Color.TRANSPARENT;
            }
        };
        String content = getContext().getString(R.string.privacy_welcome_deny);
        SpannableString spanString = new SpannableString(content);
        // The span runs from the first 《 through the first 》 inclusive; e.g. 《 at 3 and 》 at 8
        // gives 3..9, so both brackets are tappable. The string resource must contain both
        // characters in that order, otherwise setSpan gets an invalid range.
        spanString.setSpan(clickableSpan,
                content.indexOf("《"),
                content.indexOf("》") + 1,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the link would not react.
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        tvMsg.setText(spanString);

        tvTitle.setVisibility(View.GONE);
        // The cast requires tvDisagree's parent to be a LinearLayout; weight 2 gives it twice the
        // share of a weight-1 sibling.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvDisagree.getLayoutParams();
        params.weight = 2;
        tvDisagree.setLayoutParams(params);
    }
}
