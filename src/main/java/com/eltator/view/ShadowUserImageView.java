/*
 * Draws a circular frame with a drop shadow: a shadow circle shifted by two dimension offsets,
 * then a black disc and a smaller white disc on top, leaving a black ring. setDark and setLight
 * swap only the shadow color, which shows the next time the view draws.
 */
package com.eltator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.eltator.R;

public class ShadowUserImageView extends View {

    private Paint mPaint = new Paint();
    private int transelateX;
    private int transelateY;
    private Paint modifyPaint;
    private int strokeWidth;
    private int diameter;

    public ShadowUserImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.circle_image_shadow));

        modifyPaint = new Paint();
        modifyPaint.setAntiAlias(true);

        transelateX = getResources().getDimensionPixelSize(R.dimen.h_3);
        transelateY = getResources().getDimensionPixelOffset(R.dimen.h_2);
        strokeWidth = getResources().getDimensionPixelOffset(R.dimen.h_half);

        diameter = getResources().getDimensionPixelSize(R.dimen.circle_img_diameter);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Radius comes from the diameter resource, not the measured view size; a 40px diameter
        // gives radius 20 and circles centered at (20, 20).
        float radiums = diameter / 2f;
        // 保存画布状态
        canvas.save();
        // 移动画布到指定偏移
        canvas.translate(transelateX, transelateY);
        // 画阴影
        canvas.drawCircle(radiums, radiums, radiums, mPaint);
        // 恢复画布状态
        canvas.restore();

        // Black is drawn first so the white disc, smaller by strokeWidth, covers all but an outer
        // ring of that width.
        modifyPaint.setColor(getResources().getColor(R.color.black));
        canvas.drawCircle(radiums, radiums, radiums, modifyPaint);
        modifyPaint.setColor(getResources().getColor(R.color.white));
        canvas.drawCircle(radiums, radiums, radiums - strokeWidth, modifyPaint);
    }

    /**
     * Only mPaint changes here, so only the shadow color changes.
     */
    public void setDark() {
        mPaint.setColor(getResources().getColor(R.color.font_gray));
    }

    public void setLight() {
        mPaint.setColor(getResources().getColor(R.color.circle_image_shadow));
    }

}
