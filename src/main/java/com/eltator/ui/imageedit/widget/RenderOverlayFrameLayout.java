package com.eltator.ui.imageedit.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eltator.ui.imageedit.IImageEditView;

import java.util.ArrayList;
import java.util.List;

/**
 * A tool's overlay over the editor's surface. The views it follows (followRenderView) lie exactly
 * over the picture on screen, and stay there as the picture moves or the bars change its room.
 * Subclasses add their views in init(), which the constructor runs.
 */
public class RenderOverlayFrameLayout extends FrameLayout implements IImageEditView.OnContentRectChangeListener {

    protected IImageEditView mImageEditView;
    private final List<View> mFollowers = new ArrayList<>();

    public RenderOverlayFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public RenderOverlayFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
    }

    public void setup(IImageEditView imageEditView) {
        mImageEditView = imageEditView;
        imageEditView.addOnContentRectChangeListener(this);
        refreshFollowers();
    }

    /** The view is laid exactly over the picture on screen from now on. */
    public void followRenderView(View view) {
        if (!mFollowers.contains(view)) {
            mFollowers.add(view);
        }
        follow(view);
    }

    @Override
    public void onContentRectChanged(RectF contentRect, RectF displayRectOnImage) {
        refreshFollowers();
    }

    protected void refreshFollowers() {
        for (View view : mFollowers) {
            follow(view);
        }
    }

    private void follow(View view) {
        if (mImageEditView == null) {
            return;
        }
        Rect rect = mImageEditView.getContentRect();
        LayoutParams params = view.getLayoutParams() instanceof LayoutParams
                ? (LayoutParams) view.getLayoutParams() : new LayoutParams(0, 0);
        params.width = rect.width();
        params.height = rect.height();
        params.leftMargin = rect.left;
        params.topMargin = rect.top;
        view.setLayoutParams(params);
    }
}
