/*
 * Draws the whole-picture menu row. ButterKnife binds the icon and label views, then bindData sets
 * the icon and the label color from the item's checked flag.
 */
package com.eltator.ui.imageedit.secondop.appendpaster.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eltator.R;
import com.eltator.ui.imageedit.secondop.appendpaster.AppendPasterMenuItem;

/**
 * 整张补充
 */
public class AppendAllVH extends AppendVH {
    @BindView(R.id.img)
    public ImageView imgView;

    @BindView(R.id.label)
    public TextView textView;

    public AppendAllVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindData(AppendPasterMenuItem appendPasterMenuItem) {
        // This runs on every bind, so a recycled row always shows the current item's checked
        // state. The icon and the label color follow the same flag.
        imgView.setImageResource(appendPasterMenuItem.isChecked() ? R.drawable.icon_all_on : R.drawable.icon_all);
        textView.setText(R.string.entire_pic);
        textView.setTextColor(Color.parseColor(appendPasterMenuItem.isChecked() ? "#ff3366" : "#ff999999"));
    }
}
