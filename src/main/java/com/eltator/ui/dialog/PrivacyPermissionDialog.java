/*
 * Permission-explanation dialog: it shows the permission text without a title and widens the
 * disagree button, with no link in the message.
 */
package com.eltator.ui.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.eltator.R;

public class PrivacyPermissionDialog extends PrivacyCommonDialog {


    public PrivacyPermissionDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void init(OnAgreeListener listener) {
        super.init(listener);
        String content = getContext().getString(R.string.privacy_permission);
        // The SpannableString carries no spans, so the message is shown as plain text.
        SpannableString spanString = new SpannableString(content);
        tvMsg.setText(spanString);

        tvTitle.setVisibility(View.GONE);
        // The cast needs a LinearLayout parent; weight 2 widens the disagree button.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvDisagree.getLayoutParams();
        params.weight = 2;
        tvDisagree.setLayoutParams(params);
    }
}
