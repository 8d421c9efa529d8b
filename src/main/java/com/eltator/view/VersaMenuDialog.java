/*
 * A bottom pop-up menu with a title, one action text and a cancel text; callers build it with
 * create and then chain the setters. The views are looked up in generateCustomView, and the
 * constructor and the setters all assume those lookups are already done.
 */
package com.eltator.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;

public class VersaMenuDialog extends BottomPushPopupWindow<Void> {
    private TextView tvDelete;
    private TextView tvTitle;

    public VersaMenuDialog(Context context, String title) {
        super(context, null);
        // tvTitle is assigned only in generateCustomView, so this line needs the superclass
        // constructor to have built the content view first.
        tvTitle.setText(title);
    }

    public static VersaMenuDialog create(Context context, String title) {
        return new VersaMenuDialog(context, title);
    }

    @Override
    public View generateCustomView(Void data) {
        View contentView = View.inflate(context, R.layout.layout_delete_works, null);
        tvDelete = contentView.findViewById(R.id.tv_delete);
        tvTitle = contentView.findViewById(R.id.tv_title);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return contentView;
    }

    public VersaMenuDialog setOkListener(View.OnClickListener listener) {
        // The menu is dismissed before the caller's listener runs; a null listener just dismisses
        // it.
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return this;
    }

    public VersaMenuDialog setOkText(String text) {
        tvDelete.setText(text);
        return this;
    }

    public void setOkTextColor(String hex) {
            // Color.parseColor accepts strings such as "#FF3366" or "#80FF3366" and throws
            // IllegalArgumentException on any other format.
            tvDelete.setTextColor(Color.parseColor(hex));
    }
}
