/*
 * A LinearLayout that slides itself up and down by changing its translationY, driven by direct
 * drags and by nested scrolls of a child. Translation 0 is fully open, and the measured height is
 * closed. When a gesture or nested scroll ends, the view snaps to one of those positions and
 * reports through ScrollCallback. A LinearLayoutManager, internal unless one is supplied, decides
 * whether content counts as vertical. For vertical content, pulling down moves the sheet only when
 * the first completely visible item was position 0 at scroll start. onInterceptTouchEvent decides
 * per gesture whether the sheet or its children receive the moves.
 */
package com.eltator.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.core.view.NestedScrollingParent2;

/**
 * 能够滑动的Layout
 */
public class BottomSheetView extends LinearLayout implements NestedScrollingParent2{
    private static final String TAG = "BottomSheetView";
    /**
     * Fraction of the measured height past which a released sheet closes instead of reopening.
     */
    public static final float DEFAULT_THRESHOLD = 0.5f;
    private boolean dragAble = true;//是否能够拖拽
    private float lastDownX ;
    private float oldX;
    private float oldY;
    private float lastX;
    /**
     * Last translation reported to the callback; starts at -1 so the first report, even 0, goes
     * through.
     */
    private float currentY = -1;

    private float lastDownY;
    private float lastY;

    private boolean isAllowHorizontalScroll = true;
    private boolean isAllowPointerIntercepted = true;
    private boolean isCurrentPointerIntercepted = false;
    /**
     * Set when a drag pins the sheet at the top, letting onInterceptTouchEvent pass moves on to
     * vertical content.
     */
    private boolean isVecneedScloll = false;

    /**
     * First completely visible item position captured when a nested scroll starts; 0 means the
     * content is at its start.
     */
    public int startScollPosition = 0;

    private float threshold = DEFAULT_THRESHOLD;
    private ScrollCallback callback = null;
    private LinearLayoutManager layoutManager;
    public BottomSheetView(@NonNull Context context) {
        this(context,null,0);
    }

    public BottomSheetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BottomSheetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init(){
        // The default manager is horizontal; setVertical or setLayoutManager change how nested and
        // intercepted scrolls are treated.
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    }

    public void setDragAble(boolean dragAble) {
        this.dragAble = dragAble;
    }

    public void setCallback(ScrollCallback callback) {
        this.callback = callback;
    }

    /**
     * 监听view滚动
     */
    public interface ScrollCallback{
        /**
         * 滚动时回调当前位移
         */
        void onScroll(float currentTranslate);

        /**
         * 关闭,滑到了底部
         */
        void onClose();

        /**
         * 打开,回到初始位置
         */
        void onOpen();
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // 向上滑动时先由自身消费，直到完全展开
        if(dy>0){
            // Example: translation 300 and dy 50 gives 250 and consumes 50; translation 30 and dy
            // 50 clamps to 0, consumes 30 and leaves 20 for the child.
            float currentTranslate = getTranslationY()-dy;
            if(currentTranslate<0){
                currentTranslate = 0;
            }
            float dis = -(currentTranslate - getTranslationY());
            setTranslationY(currentTranslate);
            onScroll(currentTranslate);
            consumed[1] = (int) dis;
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        //有未消费的应该传递给当前view滑动
        if(dyUnconsumed <= 0){
            // Negative dyUnconsumed means the child reached its top while pulling down, so
            // subtracting it moves the sheet down; for example -40 adds 40 to the translation.
            if(layoutManager.getOrientation() == LinearLayoutManager.VERTICAL){
                int firstPos = startScollPosition;
                // Vertical content moves the sheet only if it started the nested scroll at its
                // first item.
                if(firstPos == 0){
                    float currentTranslate = getTranslationY()-dyUnconsumed;
                    setTranslationY(currentTranslate);
                    onScroll( getTranslationY() );
                }
            }else {
                float currentTranslate = getTranslationY()-dyUnconsumed;
                setTranslationY(currentTranslate);
                onScroll( getTranslationY() );
            }
        }

    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int nestedScrollAxes, int type) {
        startScollPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        // Accepts every nested scroll on any axis, recording the start position first.
        return true;
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        // Clears the drag anchor so the next touch drag starts from a fresh point.
        oldY = 0;
        int measuredHeight = getMeasuredHeight();
        // Example: height 800 and translation 450 gives 0.5625, at least the 0.5 threshold, so the
        // sheet closes.
        float pos = getTranslationY()/measuredHeight;
        if(pos >=threshold){
            setClose();
        }else{
            setOpen();
        }
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    private void onScroll(float currentTranslate){
        // Reports only changes, so repeated equal translations do not fire the callback twice.
        if(callback != null && currentY != currentTranslate){
            currentY = currentTranslate;
            callback.onScroll( currentTranslate);
        }
    }
    private void onClose(){
        if(callback != null){
            callback.onClose();
        }
    }
    private void onOpen(){
        if(callback != null){
            callback.onOpen();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!dragAble){
            return false;
        }
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                oldX = event.getX();
                oldY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Zero marks an unset anchor, since release and nested scroll stop both reset oldY
                // to 0.
                if(oldY==0){
                    oldY = y;
                }
                float ofset = y -oldY;
                float currentTranslate = getTranslationY()+ofset;
                // The sheet cannot rise above its open position; reaching 0 flags that further
                // upward movement belongs to the content.
                if(currentTranslate<0){
                    currentTranslate = 0;
                    isVecneedScloll = true;
                }else{
                    isVecneedScloll = false;
                }
                setTranslationY( currentTranslate );
                onScroll( getTranslationY() );
                break;
            case MotionEvent.ACTION_UP:
        		oldY = 0;
                int measuredHeight = getMeasuredHeight();
                float a = getTranslationY();
                // Touch release uses a fixed 200-pixel translation, not the height fraction used
                // by nested scroll stop and intercept release.
                if(a >=200){
                    setClose();
                }else{
                    setOpen();
                }
                break;
        }
        // Consumes every event while dragging is enabled.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                if(layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL){
                    isVecneedScloll = false;
                }
                lastX = ev.getX();
                lastY = ev.getY();
                lastDownX = lastX;
                lastDownY = lastY;
                // Each new gesture starts undecided and allowed to be intercepted.
                isAllowPointerIntercepted = true;
                isCurrentPointerIntercepted = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Once a gesture is handed to the children, it stays with them until UP or CANCEL.
                if(!isAllowPointerIntercepted){
                    return false;
                }

                if(isCurrentPointerIntercepted){
                    return true;
                }
                if(isVecneedScloll && layoutManager.getOrientation() == LinearLayoutManager.VERTICAL){
                    return false;
                }
                int dy = (int) (ev.getY() - lastDownY);
                int dx = (int) (ev.getX() - lastDownX);
                // Moves under 10 pixels vertically from the down point are left to the children
                // without deciding.
                if (Math.abs(dy) < 10) {
                    return false;
                }

                // Example: dy 30 and dx 20 gives 30 < 40, a mostly horizontal move, so the whole
                // gesture goes to the children; dy 50 and dx 20 is intercepted.
                if (Math.abs(dy) < Math.abs(dx) * 2 && isAllowHorizontalScroll) {
                    isAllowPointerIntercepted = false;
                    isCurrentPointerIntercepted = false;
                    return false;
                }
                // From here the rest of the gesture goes to onTouchEvent.
                isCurrentPointerIntercepted = true;
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isAllowPointerIntercepted = true;
                isCurrentPointerIntercepted = false;
                int measuredHeight = getMeasuredHeight();
                float a = getTranslationY();
                float pos = a/measuredHeight;
                // Snaps on release even when the gesture was not intercepted.
                if(pos>=threshold){
                    setClose();
                }else{
                    setOpen();
                }
                break;
        }
        return false;
    }

    /**
     * 关闭后划入页面底部
     */
    public void setClose(){
        // Slides down by its full measured height, the closed position.
        setTranslationY(getMeasuredHeight());
        onClose();
    }
    /**
     * 打开后置于页面顶部
     */
    public void setOpen(){
        // Reports 0 before moving; if 0 was already the last report, onScroll drops it.
        onScroll(0);
        setTranslationY(0);
        onOpen();
    }

    /**
     * 直接打开，不触发回调
     */
    public void justOpen(){
        setTranslationY(0);
    }

    public void setVertical(boolean isVertical){
        // Vertical orientation turns on the start-position check in nested scrolls and the
        // pinned-top pass-through in intercept.
        layoutManager.setOrientation(isVertical?LinearLayoutManager.VERTICAL:LinearLayoutManager.HORIZONTAL);
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        // Replaces the internal manager, so nested scrolls read its orientation and first visible
        // position.
        this.layoutManager = layoutManager;
    }
}
