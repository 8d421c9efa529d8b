/*
 * Turns touches on the image into menu choices once recognition has ended: a press and a release
 * that land on the same character select it, and a press and a release that both miss every
 * character select the whole-picture entry.
 */
package com.eltator.ui.imageedit.secondop.appendpaster;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.eltator.ui.imageedit.secondop.appendpaster.adapter.AppendPasterMenuAdapter;

public class PasterGesturer {
    private AppendPasterCharacter mTouchDownCharacter = null;
    private IAppendPasterPresenter mPasterPresenter;
    private boolean recognizeEnd = false;
    private RectF tempRectF = new RectF();

    public PasterGesturer(IAppendPasterPresenter pasterPresenter) {
        mPasterPresenter = pasterPresenter;
    }

    public void onRecognizeEnd() {
        recognizeEnd = true;
    }

    public boolean onTouchImage(View view, MotionEvent motionEvent, AppendPasterMenuAdapter adapter) {
        // Before recognition ends the presenter has no characters to test, so touches are refused;
        // returning false on the down event also stops the rest of that gesture from arriving.
        if (!recognizeEnd) {
            return false;
        }
        tempRectF.set(0, 0, view.getWidth(), view.getHeight());
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN :
                mTouchDownCharacter = mPasterPresenter.findTarget(motionEvent.getX(), motionEvent.getY(), tempRectF);
                break;
            case MotionEvent.ACTION_UP :
            case MotionEvent.ACTION_CANCEL :
                AppendPasterCharacter target = mPasterPresenter.findTarget(motionEvent.getX(), motionEvent.getY(), tempRectF);
                // Moves are ignored, and a cancelled gesture is treated like a release; a release
                // on a different character than the press selects nothing.
                if (mTouchDownCharacter == target) {
                    // 点击操作
                    if (mTouchDownCharacter != null) {
                        adapter.chooseCharacter(mTouchDownCharacter);
                    } else {
                        adapter.chooseEntire();
                    }
                }
                break;
        }
        return true;
    }
}
