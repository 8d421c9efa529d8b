/*
 * Drives the toolbar's close control. It finds the close icon and its layout under the given root
 * view, routes their clicks to the presenter, and gates clicks with a flag that setAlpha and
 * setAlphaBy turn on only at exactly 1. A click on the close layout always finishes the presenter.
 * Any other click is dropped without camera permission, and while clicks are disabled it sends the
 * presenter back to preview.
 */
package com.eltator.ui.photo;

import android.view.View;
import android.widget.ImageView;

import com.eltator.R;
import com.eltator.util.ComboKiller;

import java.util.concurrent.atomic.AtomicBoolean;

public class ToolBarCompat implements View.OnClickListener {

    private ICameraPreviewPresenter mPresenter;
    /**
     * Read in onClick and starts enabled.
     */
    private AtomicBoolean mEnableClickEvent = new AtomicBoolean(true);
    private View mCloseLayout;
    private View mRoot;

    private ImageView mClose;

    public ToolBarCompat(ICameraPreviewPresenter presenter, View rootView) {
        mPresenter = presenter;
        mRoot = rootView;
        mClose = (ImageView) findViewById(R.id.workspace_tool_close);
        mCloseLayout = findViewById(R.id.workspace_tool_close_layout);
        ComboKiller.bindClickListener(mCloseLayout, this);
    }

    private void disableClick() {
        mEnableClickEvent.set(false);
    }

    private void enableClick() {
        mEnableClickEvent.set(true);
    }

    private View findViewById(int model) {
        return mRoot.findViewById(model);
    }

    /**
     * Maps orientation codes 1 to 4 to 0, -90, 90 and 180 degrees; any other code gives -1.
     */
    private int getAngle(int orientation) {
        switch (orientation) {
            case 1:
                return 0;
            case 2:
                return -90;
            case 3:
                return 90;
            case 4:
                return 180;
            default:
                return -1;
        }
    }

    public void changeCloseImg(boolean white) {
        mClose.setImageResource(white ? R.drawable.icon_closew : R.drawable.icon_closeb);
    }

    public void changeOrientation(int oldOrientation, int newOrientation) {
        oldOrientation = getAngle(oldOrientation);
        newOrientation = getAngle(newOrientation);
        int deltaAngle = Math.abs(newOrientation - oldOrientation);
    }

    public boolean onBackPressed() {
        return false;
    }

    public void setVisibility(int visibility) {
        mRoot.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close layout enters this branch even while clicks are disabled, so it finishes the
        // screen at any alpha.
        if (mEnableClickEvent.get() || id == R.id.workspace_tool_close_layout) {
            if (!mPresenter.cameraPermissionGranted() && v.getId() != R.id.workspace_tool_close_layout) {
                return;
            }
            if (id == R.id.workspace_tool_close_layout) {
                mPresenter.finish();
            }
        } else {
            mPresenter.backToPreview();
        }
    }

    /**
     * Only the click flag changes here and mRoot's alpha is left as is, unlike setAlphaBy. A value
     * such as 0.99 still disables clicks.
     */
    public void setAlpha(float v) {
        if (v == 1) {
            enableClick();
        } else {
            disableClick();
        }
    }

    public void setAlphaBy(float v) {
        mRoot.setAlpha(v);
        if (v == 1) {
            enableClick();
        } else {
            disableClick();
        }
    }

    public void hideClose() {
        if (mCloseLayout != null) {
            mCloseLayout.setVisibility(View.GONE);
        }
    }

}
