/*
 * Converts a progress bar's styled drawables so that bitmap pieces draw as rounded, horizontally
 * tiled shapes. applyStyle reads the two attributes in TINT_ATTRS. It passes the indeterminate
 * drawable through convertAnimationDrawable and the progress drawable through wrapDrawable, then
 * sets the results back on the bar. wrapDrawable walks wrappers and layer lists recursively and
 * clips bitmap layers that are marked as progress, so their level controls how much of them shows.
 * The first bitmap met during any conversion is kept in firstBitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

public class ProgressBarTinter {
    /**
     * Order matters: applyStyle reads index 0 as the indeterminate drawable and index 1 as the
     * progress drawable.
     */
    public static final int[] TINT_ATTRS = {
            android.R.attr.indeterminateDrawable, android.R.attr.progressDrawable
    };
    public final ProgressBar progressBar;

    /**
     * Set by wrapDrawable only while still null, so it holds the first bitmap ever converted; it
     * stays null until a BitmapDrawable has been seen.
     */
    public Bitmap firstBitmap;

    public ProgressBarTinter(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Eight radii of 5, one x and one y value for each of the four corners, with no inner cut-out,
     * so every converted bitmap gets the same rounded outline.
     */
    public final Shape createRoundRectShape() {
        float left = 5;
        return new RoundRectShape(new float[]{left, left, left, left, left, left, left, left}, null, null);
    }

    public Bitmap getFirstBitmap() {
        return firstBitmap;
    }

    /**
     * Reads the indeterminate and progress drawables from the given attributes and sets
     * their converted versions on the progress bar.
     *
     * @param attrs        The attributes to read
     * @param defStyleAttr The default style attribute
     */
    public void applyStyle(AttributeSet attrs, int defStyleAttr) {
        TintTypedArray typedArray = TintTypedArray.obtainStyledAttributes(progressBar.getContext(),
                attrs, TINT_ATTRS, defStyleAttr, 0);

        Drawable indeterminateDrawable = typedArray.getDrawable(0);
        if (indeterminateDrawable != null) {
            indeterminateDrawable = convertAnimationDrawable(indeterminateDrawable);
            progressBar.setIndeterminateDrawable(indeterminateDrawable);
        }

        Drawable progressDrawable = typedArray.getDrawable(1);
        if (progressDrawable != null) {
            progressDrawable = wrapDrawable(progressDrawable, false);
            progressBar.setProgressDrawable(progressDrawable);
        }

        typedArray.recycle();
    }

    /**
     * Returns a drawable tree of the same shape with every bitmap leaf replaced; tint only decides
     * whether a bitmap leaf is also wrapped in a left-anchored ClipDrawable. A wrapper is updated
     * and returned itself, a layer list is rebuilt, and any other drawable type comes back
     * untouched.
     */
    public final Drawable
    wrapDrawable(Drawable drawable, boolean tint) {
        if (drawable instanceof DrawableWrapper) {
            final DrawableWrapper wrapper = (DrawableWrapper) drawable;
            final Drawable inner = wrapper.getWrappedDrawable();
            if (inner != null) {
                wrapper.setWrappedDrawable(wrapDrawable(inner, tint));
            }
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable background = (LayerDrawable) drawable;
            final int N = background.getNumberOfLayers();
            final Drawable[] outDrawables = new Drawable[N];

            // Only layers whose id is progress or secondaryProgress get clipped; a background
            // layer gets tint false whatever the caller passed.
            for (int i = 0; i < N; i++) {
                final int id = background.getId(i);
                outDrawables[i] = wrapDrawable(background.getDrawable(i),
                        (id == android.R.id.progress || id == android.R.id.secondaryProgress));
            }

            LayerDrawable tBackground = new LayerDrawable(outDrawables);
            // The array constructor leaves every layer id unset, so the ids are copied back and
            // the bar can still find its progress layers.
            for (int i = 0; i < N; i++) {
                tBackground.setId(i, background.getId(i));
            }

            return tBackground;

        } else if (drawable instanceof BitmapDrawable) {
            final BitmapDrawable bitmap = (BitmapDrawable) drawable;
            final Bitmap tileBitmap = bitmap.getBitmap();
            if (firstBitmap == null) {
                firstBitmap = tileBitmap;
            }
            final ShapeDrawable shapeDrawable = new ShapeDrawable(createRoundRectShape());
            drawable = shapeDrawable;
            // REPEAT tiles the bitmap along x to fill any width, while CLAMP extends its edge
            // pixels along y.
            final BitmapShader bitmapShader = new BitmapShader(tileBitmap,
                    Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            shapeDrawable.getPaint().setShader(bitmapShader);
            shapeDrawable.getPaint().setColorFilter(bitmap.getPaint().getColorFilter());

            if (tint) {
                // A ClipDrawable shows level/10000 of its width from the left, so level 2500 shows
                // the left quarter and level 0 shows nothing.
                return new ClipDrawable(drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            }
        }

        return drawable;
    }

    /**
     * Only an AnimationDrawable is rebuilt; any other drawable, including a plain bitmap, is
     * returned as given without passing through wrapDrawable.
     */
    public final Drawable convertAnimationDrawable(Drawable indeterminateDrawable) {
        if (indeterminateDrawable instanceof AnimationDrawable) {
            // Rebuild the animation with every frame converted and set to full level
            final AnimationDrawable animationDrawable = (AnimationDrawable) indeterminateDrawable;
            final int n = animationDrawable.getNumberOfFrames();
            final AnimationDrawable newDrawable = new AnimationDrawable();
            newDrawable.setOneShot(animationDrawable.isOneShot());

            for (int i = 0; i < n; i++) {
                Drawable frame = animationDrawable.getFrame(i);
                // With tint true each bitmap frame becomes a ClipDrawable, which would draw
                // nothing at its default level of 0 without the setLevel below.
                frame = wrapDrawable(frame, true);
                frame.setLevel(10000);
                newDrawable.addFrame(frame, animationDrawable.getDuration(i));
            }

            newDrawable.setLevel(10000);
            return newDrawable;
        }
        return indeterminateDrawable;
    }
}
