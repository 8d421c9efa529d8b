/*
 * Draws an action bar container's background by delegating to the container's own background
 * drawables, picking which ones by the container's split and stacked flags. In split mode only the
 * split background is painted; otherwise the main background is painted and then, when stacked,
 * the stacked background. The outline follows the same split choice but never uses the stacked
 * background. Alpha and color filter requests are ignored.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.ActionBarContainer;

public class ActionBarBackgroundDrawable extends Drawable {
    public final ActionBarContainer container;

    public ActionBarBackgroundDrawable(ActionBarContainer container) {
        this.container = container;
    }

    @Override
    public void draw(Canvas canvas) {
        if (container.mIsSplit) {
            if (container.mSplitBackground != null) {
                container.mSplitBackground.draw(canvas);
            }
        } else {
            if (container.mBackground != null) {
                container.mBackground.draw(canvas);
            }
            // Drawn after the main background so the stacked background ends up on top of it; it
            // is skipped unless both the drawable exists and the container is stacked.
            if (container.mStackedBackground != null && container.mIsStacked) {
                container.mStackedBackground.draw(canvas);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Empty implementation
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Empty implementation
    }

    @Override
    public int getOpacity() {
        // Reports unknown opacity instead of asking the delegate drawables, since which delegates
        // are drawn changes with the container's flags.
        return PixelFormat.UNKNOWN;
    }

    @RequiresApi(21)
    @Override
    public void getOutline(@NonNull Outline outline) {
        // Unlike draw, the non-split branch takes the outline from the main background alone, so a
        // stacked background never shapes the outline.
        if (container.mIsSplit) {
            if (container.mSplitBackground != null) {
                container.mSplitBackground.getOutline(outline);
            }
        } else {
            if (container.mBackground != null) {
                container.mBackground.getOutline(outline);
            }
        }
    }

}
