/*
 * Shows a two-button alert asking the user to turn notifications on; the positive button opens the
 * system notification settings, and the negative one only dismisses.
 */
package com.eltator.ui.home;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.eltator.R;
import com.eltator.push.NotificationPriorityCheck;

/**
 * Invites the user to allow notifications: the positive button opens the system setting.
 */
public class OpenPushFragment extends DialogFragment {

    /**
     * It takes no arguments: the dialog's title, message and buttons all come from string
     * resources.
     */
    public static DialogFragment newInstance() {
        return new OpenPushFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.open_push_title)
                .setMessage(R.string.open_push_content)
                .setPositiveButton(R.string.open_push_open, (dialog, which) ->
                        NotificationPriorityCheck.gotoSettingNotification(requireActivity()))
                .setNegativeButton(R.string.open_push_later, null)
                .create();
    }
}
