/*
 * A non-cancellable-by-outside-touch loading dialog that shows a fixed layout.
 */
package com.eltator.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import androidx.annotation.NonNull;

import com.eltator.R;

/**
 * show dialog style like ios
 */
public class IosLoadingDialog extends Dialog {

    public IosLoadingDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.view_default_loading);
        // A ColorDrawable with no colour draws transparent, removing the default window
        // background.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setCanceledOnTouchOutside(false);
    }
}
