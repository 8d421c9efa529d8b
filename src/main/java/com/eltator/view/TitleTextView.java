/*
 * A TextView that applies the shared title font style through FontUtils as soon as it is inflated.
 */
package com.eltator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.eltator.util.FontUtils;

public class TitleTextView extends TextView {
  public TitleTextView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    FontUtils.setTitleFontTextStyle(this);
  }
}
