/*
 * Turns two-finger touches on a camera preview surface into zoom events for every registered
 * listener. The finger positions captured when the second pointer goes down are the baseline. Each
 * later multi-pointer move reports the ratio of the current finger spacing to that baseline, and
 * lifting a non-final pointer reports that the zoom has ended.
 */
package com.eltator.ui.videocamera.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ZoomTextureView extends TextureView {
    public interface OnZoomListener {
        void onZoom(float d);

        void onZoomEnd();
    }

    /**
     * Listeners are kept in the order they were added and are never removed, so a listener added
     * twice is called twice.
     */
    private List<OnZoomListener> mZoomListeners = new ArrayList<>();
    private float x1, y1, x2, y2;

    public ZoomTextureView(@NonNull Context context) {
        super(context);
    }

    public ZoomTextureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomTextureView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addOnZoomListener(OnZoomListener zoomListener) {
        mZoomListeners.add(zoomListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isHandled = super.onTouchEvent(event);
        // Returning true for the first finger makes the view keep receiving the rest of the
        // gesture.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            x1 = event.getX();
            y1 = event.getY();
            return true;
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            // The baseline stays fixed until the next pointer-down, so the reported scale is
            // relative to the start of the gesture, not to the previous move. For example, fingers
            // 100 px apart at the start and 150 px apart now give a scale of 1.5.
            x1 = event.getX(0);
            y1 = event.getY(0);
            x2 = event.getX(1);
            y2 = event.getY(1);
            return true;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (event.getPointerCount() > 1) {
                float sd = (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));

                float nsd = (float) Math.sqrt(Math.pow(event.getX(1) - event.getX(0), 2) + Math.pow(event.getY(1) - event.getY(0), 2));
                float scale = 1.0F * nsd / sd;

                for (int i = 0; i < mZoomListeners.size(); i++) {
                    mZoomListeners.get(i).onZoom(scale);
                }
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            for (int i = 0; i < mZoomListeners.size(); i++) {
                mZoomListeners.get(i).onZoomEnd();
            }
        }
        return isHandled;
    }
}
