/*
 * Tints an ImageView's drawable. loadFromAttributes sets the source drawable and the view-level
 * tint from XML. The support setters store a tint list or mode in imageTint. applyTint then picks
 * one tint source: first the view-level tint read back by applyViewTint, when
 * isFrameworkTintAvailable allows it; otherwise imageTint; otherwise fallbackTint. Each setter,
 * and setImageResourceById, ends with applyTint, so any change is applied at once.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.appcompat.R;
import androidx.core.view.ViewCompat;

@RestrictTo
public class ImageViewTintHelper {

    /**
     * Created on the first support setter call and ranked above fallbackTint in applyTint.
     */
    public TintState imageTint;
    /**
     * Last tint choice in applyTint. On API levels above 21 its presence also decides whether
     * applyViewTint is tried.
     */
    public TintState fallbackTint;
    /**
     * Reused on every applyViewTint call, so no TintState is allocated per tint pass.
     */
    public TintState viewTint;
    @NonNull
    public final ImageView imageView;

    public ImageViewTintHelper(@NonNull ImageView view) {
        this.imageView = view;
    }

    public void loadFromAttributes(AttributeSet attributeSet, int defStyleAttr) {
        int resourceId;
        Context context = this.imageView.getContext();
        int[] styleable = R.styleable.AppCompatImageView;
        TintTypedArray attributes = TintTypedArray.obtainStyledAttributes(context, attributeSet, styleable, defStyleAttr, 0);
        ImageView imageView = this.imageView;
        // Records the resolved attribute data on the view for attribute inspection. It uses the
        // wrapped typed array, so it has to run before the recycle in finally.
        ViewCompat.saveAttributeDataForStyleable(imageView, imageView.getContext(), styleable, attributeSet, attributes.getWrappedTypeArray(), defStyleAttr, 0);
        try {
            Drawable drawable = this.imageView.getDrawable();
            // srcCompat is only read when the view has no drawable yet; a resource id of -1 means
            // the attribute is absent. The assignment inside the condition carries the loaded
            // drawable on to fixDrawable below.
            if (drawable == null && (resourceId = attributes.getResourceId(R.styleable.AppCompatImageView_srcCompat, -1)) != -1 && (drawable = DrawableLoader.getDrawable(this.imageView.getContext(), resourceId)) != null) {
                this.imageView.setImageDrawable(drawable);
            }
            if (drawable != null) {
                DrawableHelper.fixDrawable(drawable);
            }
            if (attributes.hasValue(R.styleable.AppCompatImageView_tint)) {
                ImageTintHelper.setTintList(this.imageView, attributes.getColorStateList(R.styleable.AppCompatImageView_tint));
            }
            if (attributes.hasValue(R.styleable.AppCompatImageView_tintMode)) {
                // A missing tintMode value reads as -1, and the null argument is the fallback
                // passed to parseTintMode.
                ImageTintHelper.setTintMode(this.imageView, DrawableHelper.parseTintMode(attributes.getInt(R.styleable.AppCompatImageView_tintMode, -1), null));
            }
        } finally {
            // Runs in finally, so the typed array is recycled even when a lookup throws.
            attributes.recycle();
        }
    }

    /**
     * API 21 gives true, API levels above 21 give true only when fallbackTint is set, and lower
     * levels give false.
     */
    public final boolean isFrameworkTintAvailable() {
        int sdkInt = Build.VERSION.SDK_INT;
        return (sdkInt > 21) ? this.fallbackTint != null : sdkInt == 21;
    }

    /**
     * Copies the tint list and mode from the view into viewTint and applies them to the drawable
     * using the view's current drawable state. It returns false when the view has neither, so
     * applyTint can fall back to imageTint.
     */
    public final boolean applyViewTint(@NonNull Drawable drawable) {
        if (this.viewTint == null) {
            this.viewTint = new TintState();
        }
        TintState tintState = this.viewTint;
        // Called first because the same TintState object serves every call.
        tintState.reset();
        ColorStateList tintList = ImageTintHelper.getTintList(this.imageView);
        if (tintList != null) {
            tintState.hasTintList = true;
            tintState.tintList = tintList;
        }
        PorterDuff.Mode tintMode = ImageTintHelper.getTintMode(this.imageView);
        if (tintMode != null) {
            tintState.hasTintMode = true;
            tintState.tintMode = tintMode;
        }
        if (!tintState.hasTintList && !tintState.hasTintMode) {
            return false;
        }
        DrawableTintManager.tintDrawable(drawable, tintState, this.imageView.getDrawableState());
        return true;
    }

    /**
     * A resId of 0 clears the image. A resource that loads as null is also set, which leaves the
     * view without a drawable.
     */
    public void setImageResourceById(int resId) {
        if (resId != 0) {
            Drawable drawable = DrawableLoader.getDrawable(this.imageView.getContext(), resId);
            if (drawable != null) {
                DrawableHelper.fixDrawable(drawable);
            }
            this.imageView.setImageDrawable(drawable);
        } else {
            this.imageView.setImageDrawable(null);
        }
        applyTint();
    }

    /**
     * hasTintList becomes true even for a null list, so the stored state still counts as set.
     */
    public void setSupportImageTintList(ColorStateList colorStateList) {
        if (this.imageTint == null) {
            this.imageTint = new TintState();
        }
        TintState tintState = this.imageTint;
        tintState.tintList = colorStateList;
        tintState.hasTintList = true;
        applyTint();
    }

    public ColorStateList getSupportImageTintList() {
        TintState tintState = this.imageTint;
        if (tintState != null) {
            return tintState.tintList;
        }
        return null;
    }

    public void setSupportImageTintMode(PorterDuff.Mode mode) {
        if (this.imageTint == null) {
            this.imageTint = new TintState();
        }
        TintState tintState = this.imageTint;
        tintState.tintMode = mode;
        tintState.hasTintMode = true;
        applyTint();
    }

    public PorterDuff.Mode getSupportImageTintMode() {
        TintState tintState = this.imageTint;
        if (tintState != null) {
            return tintState.tintMode;
        }
        return null;
    }

    /**
     * Gives false only on API 21 or later when the background is a RippleDrawable; otherwise true.
     */
    public boolean hasOverlappingRendering() {
        Drawable background = this.imageView.getBackground();
        return Build.VERSION.SDK_INT < 21 || !(background instanceof RippleDrawable);
    }

    public void applyTint() {
        Drawable drawable = this.imageView.getDrawable();
        if (drawable != null) {
            DrawableHelper.fixDrawable(drawable);
        }
        if (drawable != null) {
            if (!isFrameworkTintAvailable() || !applyViewTint(drawable)) {
                TintState tintState = this.imageTint;
                if (tintState != null) {
                    DrawableTintManager.tintDrawable(drawable, tintState, this.imageView.getDrawableState());
                    // The return keeps fallbackTint from overriding imageTint once imageTint has
                    // been applied.
                    return;
                }
                TintState fallbackState = this.fallbackTint;
                if (fallbackState != null) {
                    DrawableTintManager.tintDrawable(drawable, fallbackState, this.imageView.getDrawableState());
                }
            }
        }
    }
}
