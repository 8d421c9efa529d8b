/*
 * Shows a sign-in notice panel, then flies it toward a point near the top-right of the screen
 * while shrinking it. setEndView measures this view and the given image to fix the start and end
 * points. show then makes the panel visible and, after a 2500 ms pause, runs a 1500 ms animation
 * whose BezierEvaluator yields the positions that onAnimationUpdate applies. The isStart flag,
 * shared by show, dismiss and the end listener, keeps one cycle running at a time, and the
 * callback is told when a cycle ends.
 */
package com.eltator.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.R;
import com.eltator.util.DisplayUtil;

/**
 * 签名提示视图，显示后沿贝塞尔曲线缩小移向终点
 */
public class VersaSignView extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {
    public VersaSignView(Context context) {
        this(context, null);
    }

    public VersaSignView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VersaSignView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private TextView titleView;
    private TextView contentView;
    /**
     * True from show until the animation ends, or until dismiss finds a point missing.
     */
    private boolean isStart = false;
    private int screenWidth;
    private int screenHeight;
    /**
     * Top-left corner the panel returns to after each flight; null until calcustartPotion runs.
     */
    private Point startPosition;
    private ValueAnimator bezierAnim;
    /**
     * Top-left target of the flight; null until setEndView runs, so show only clears isStart
     * before then.
     */
    private Point endPosition;
    private Context mContext;

    private void initView(Context mContext) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_sign_view, this);
        titleView = view.findViewById(R.id.sign_title);
        contentView = view.findViewById(R.id.sign_content);
        this.mContext = mContext;
        screenWidth = DisplayUtil.getScreenWidth(getContext());
        screenHeight = DisplayUtil.getScreenHeight(getContext());
    }

    /**
     * 计算起始点位置
     */
    public void calcustartPotion() {
        // Measures with UNSPECIFIED specs to get the natural size before layout, centres the panel
        // horizontally, and puts its bottom edge above the bottom bar height plus margin less 30
        // dp; e.g. a 1080 px screen and a 600 px panel give x = 240.
        int height, width;
        this.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        width = this.getMeasuredWidth();
        height = this.getMeasuredHeight();
        int bottomHeight = (int) (mContext.getResources().getDimension(R.dimen.bottom_home_height) + mContext.getResources().getDimension(R.dimen.bottom_home_height_marginBottom));
        bottomHeight -= DisplayUtil.dip2px(mContext, 30);
        int a[] = new int[2];
        a[0] = (screenWidth - width) / 2;
        a[1] = screenHeight - height - bottomHeight;
        startPosition = new Point(a[0], a[1]);
    }

    public void setEndView(ImageView view) {
        // Recomputed here so the start point follows the panel's current content.
        calcustartPotion();
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        int height, width;
        int a[] = new int[2];
        height = view.getMeasuredHeight();
        width = view.getMeasuredWidth();
        // The target sits the image width plus 80 dp in from the right edge, and the image height
        // plus 80 dp down from the top.
        a[0] = screenWidth - (width + DisplayUtil.dip2px(getContext(), 80));
        a[1] = (height + DisplayUtil.dip2px(getContext(), 80));
        endPosition = new Point(a[0], a[1]);
    }

    public void show() {
        // Calls are ignored while a cycle runs; isStart is cleared when the animation ends or
        // when the points are not yet set.
        if (isStart) {
            return;
        }
        isStart = true;
        dismiss();
    }

    private VersaSignViewCallback callback;

    public void setCallback(VersaSignViewCallback callback) {
        this.callback = callback;
    }

    private void dismiss() {
        if (startPosition == null || endPosition == null) {
            isStart = false;
            return;
        }
        // A control point at the end's x and the start's y makes the path leave sideways and then
        // bend toward the end.
        Point controllPoint = new Point(endPosition.x, startPosition.y);
        bezierAnim =
                ValueAnimator.ofObject(new BezierEvaluator(controllPoint), startPosition, endPosition);
        bezierAnim.addUpdateListener(VersaSignView.this);
        bezierAnim.setDuration(1500);
        bezierAnim.setInterpolator(new AccelerateInterpolator());
        bezierAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(INVISIBLE);
                // Returning to the start point at full size lets the next show begin from the same
                // place.
                setX(startPosition.x);
                setY(startPosition.y);
                setScaleX(1f);
                setScaleY(1f);
                invalidate();
                isStart = false;
                bezierAnim = null;
                if (callback != null) {
                    callback.onSignAnimationEnd();
                }
            }
        });
        // The panel appears at once and holds still for 2500 ms; isStart stays true meanwhile, so
        // no other show call replaces bezierAnim.
        postDelayed(() -> bezierAnim.start(), 2500);
        setVisibility(VISIBLE);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Point point = (Point) animation.getAnimatedValue();
        setX(point.x);
        setY(point.y);
        // Scale falls with the animated fraction, so the panel shrinks to nothing as it reaches
        // the end point.
        setScaleX(1 - animation.getAnimatedFraction());
        setScaleY(1 - animation.getAnimatedFraction());
        invalidate();
    }

    /**
     * 贝塞尔曲线
     */
    public class BezierEvaluator implements TypeEvaluator<Point> {

        private Point controllPoint;

        public BezierEvaluator(Point point) {
            controllPoint = point;
        }

        @Override
        public Point evaluate(float fraction, Point startValue, Point endValue) {
            // Quadratic Bezier with t = 1 - fraction; e.g. start (100,1000), control (900,1000),
            // end (900,200) at 0.5 give x = 25 + 450 + 225 = 700 and y = 250 + 500 + 50 = 800,
            // truncated to int.
            float t = 1 - fraction;
            float x = t * t * startValue.x + 2 * fraction * t * controllPoint.x + fraction * fraction * endValue.x;
            float y = t * t * startValue.y + 2 * fraction * t * controllPoint.y + fraction * fraction * endValue.y;
            return new Point((int) x, (int) y);
        }
    }

    public interface VersaSignViewCallback {
        void onSignAnimationEnd();
    }

    public void updateView(boolean unlock, String title, String content) {
        titleView.setText(title);
        if (unlock) {
            // ImageSpan draws the drawable within its bounds, so they are set to its minimum size
            // first.
            Drawable drawable = getResources().getDrawable(R.drawable.icon_eggshell_sign);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getResources().getString(R.string.eggs_earn));
            SpannableString contentBuilder = new SpannableString(String.format(getResources().getString(R.string.eggs_earn_content), content));
            // The icon covers the first three characters of the formatted text, which follows the
            // eggs_earn prefix, so that text must be at least three characters long.
            contentBuilder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(contentBuilder);
            contentView.setText(spannableStringBuilder);
        } else {
            contentView.setText(content);
        }
    }
}
