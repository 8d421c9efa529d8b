/*
 * Sets and reads an ImageView's image tint list and tint mode across API levels: from API 21 the
 * framework ImageView calls are used, and below it only views implementing TintableImageView are
 * tinted, while other views are left unchanged and read back as null.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ImageTintHelper {

    public static void setTintList(@NonNull ImageView imageView, @Nullable ColorStateList colorStateList) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView.setImageTintList(colorStateList);
            // On API 21 exactly, after the new tint is set, the drawable's state is synced to the
            // view's and the drawable is set on the view again; this happens only when both a
            // drawable and a tint list are present.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                Drawable drawable = imageView.getDrawable();
                if (drawable != null && imageView.getImageTintList() != null) {
                    if (drawable.isStateful()) {
                        drawable.setState(imageView.getDrawableState());
                    }

                    imageView.setImageDrawable(drawable);
                }
            }
        } else if (imageView instanceof TintableImageView) {
            ((TintableImageView)imageView).setSupportImageTintList(colorStateList);
        }

    }

    @Nullable
    public static ColorStateList getTintList(@NonNull ImageView imageView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return imageView.getImageTintList();
        } else {
            // Views that don't implement TintableImageView have no tint to report below API 21.
            return imageView instanceof TintableImageView ? ((TintableImageView)imageView).getSupportImageTintList() : null;
        }
    }

    public static void setTintMode(@NonNull ImageView imageView, @Nullable PorterDuff.Mode mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView.setImageTintMode(mode);
            // Same API 21 step as in setTintList; it requires a tint list to be present, so
            // changing the mode on a view without one skips the step.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                Drawable drawable = imageView.getDrawable();
                if (drawable != null && imageView.getImageTintList() != null) {
                    if (drawable.isStateful()) {
                        drawable.setState(imageView.getDrawableState());
                    }

                    imageView.setImageDrawable(drawable);
                }
            }
        } else if (imageView instanceof TintableImageView) {
            ((TintableImageView)imageView).setSupportImageTintMode(mode);
        }

    }

    @Nullable
    public static PorterDuff.Mode getTintMode(@NonNull ImageView imageView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return imageView.getImageTintMode();
        } else {
            return imageView instanceof TintableImageView ? ((TintableImageView)imageView).getSupportImageTintMode() : null;
        }
    }
}
