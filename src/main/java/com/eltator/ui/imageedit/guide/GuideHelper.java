/*
 * Supplies fixed data and checks for the image-edit guide: pixel targets for dragging the guide
 * figure, background asset URIs with their label string ids, two labelled destinations built
 * around fixed points, and a prebuilt edit record holding the guide image and one figure
 * character. Both fit checks read only the translation part of Android matrices and compare it
 * with fixed targets within one shared tolerance. The second check measures one matrix relative to
 * another. The edit record is built from two bundled assets, and any failure while building it
 * yields null.
 */
package com.eltator.ui.imageedit.guide;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import com.eltator.R;
import com.eltator.ui.animator.vortexanim.VortexDestination;
import com.eltator.ui.imageedit.FakeSegmenteeCategoryImpl;
import com.eltator.ui.imageedit.ISegmenteeCategory;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.PasterLabel;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.function.mask.MaskHelper;
import com.eltator.ui.imageedit.helper.MutableVortexDestination;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GuideHelper {

    /**
     * Translation target for the first figure; isFitFirstTarget accepts a matrix whose x and y
     * translation each lie strictly within FIT_THRESHOLD of (453, 210).
     */
    public static final float FIT_TRANSX = 453;

    public static final float FIT_TRANSY = 210;

    /* 第二个newborn对齐第一个newborn平移的距离(delta x, delta y) */
    public static final float SECOND_FIT_DELTA_X = -583;

    public static final float SECOND_FIT_DELTA_Y = 0;

    /**
     * Tolerance in pixels shared by both fit checks; the comparison is strict, so a difference of
     * exactly 30 fails.
     */
    private static final float FIT_THRESHOLD = 30;

    /**
     * Spans x 292 to 908 and y 291 to 1047; its top-left corner is both the mask offset and the
     * figure's starting translation in getGuideEditRecord.
     */
    public static final Rect GUIDE_MASK_RECT = new Rect(292, 291, 292 + 616, 291 + 756);

    /**
     * Resolves to (566, 588), given relative to the mask rect's top-left corner.
     */
    public static final Point FIGURE_GRAVITY_CENTER = new Point(292 + 274, 291 + 297);

    /**
     * Resolves to (123, 299); its x lies left of the mask rect.
     */
    public static final Point BG_GRAVITY_CENTER = new Point(292 - 169, 291 + 8);

    public static final Point CHANGE_BG_HINT_POINT = new Point(700, 100);

    public static final List<String> GUIDE_BG_URIS;

    static {
        // Built once in the static initializer as four asset URIs, bk1.jpg to bk4.jpg; Locale.ROOT
        // keeps the number formatting independent of the device locale.
        GUIDE_BG_URIS = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            GUIDE_BG_URIS.add(String.format(Locale.ROOT, "file:///android_asset/guide/bk%d.jpg", i));
        }
    }

    /**
     * Four string ids, the same count as GUIDE_BG_URIS.
     */
    public static final int[] GUIDE_BG_NAMES = new int[] {
            R.string.guide_bg_ufo,
            R.string.guide_bg_geometry,
            R.string.guide_bg_brush,
            R.string.guide_bg_bubble,
    };

    /**
     * Reads only the translation entries of the 3x3 matrix values, so scale and rotation are
     * ignored. Example: translation (480, 215) passes since 27 and 5 are both under 30, while
     * (483, 215) fails on x.
     */
    public static boolean isFitFirstTarget(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        float dx = v[Matrix.MTRANS_X];
        float dy = v[Matrix.MTRANS_Y];
        return Math.abs(dx - FIT_TRANSX) < FIT_THRESHOLD &&
                Math.abs(dy - FIT_TRANSY) < FIT_THRESHOLD;
    }

    /**
     * Subtracts the first matrix's translation from the second's and compares the result with
     * (SECOND_FIT_DELTA_X, SECOND_FIT_DELTA_Y). Example: first x 453 and second x -120 give a
     * delta of -573, which is 10 from -583, so the check passes if the y translations differ by
     * less than 30.
     */
    public static boolean isFitSecondTarget(Matrix firstMatrix, Matrix secondMatrix) {
        float[] v = new float[9];
        firstMatrix.getValues(v);
        float dx1 = v[Matrix.MTRANS_X];
        float dy1 = v[Matrix.MTRANS_Y];
        v = new float[9];
        secondMatrix.getValues(v);
        float dx2 = v[Matrix.MTRANS_X];
        float dy2 = v[Matrix.MTRANS_Y];
        float deltaX = dx2 - dx1;
        float deltaY = dy2 - dy1;
        return Math.abs(deltaX - SECOND_FIT_DELTA_X) < FIT_THRESHOLD &&
                Math.abs(deltaY - SECOND_FIT_DELTA_Y) < FIT_THRESHOLD;
    }

    /**
     * Returns the figure destination first and the background second, each labelled with its
     * string resource and given its fixed point together with the caller's matrix.
     */
    public static List<VortexDestination> getGuideDestinations(Context context, Matrix matrix) {
        List<VortexDestination> vortexDestinations = new ArrayList<>();

        MutableVortexDestination figureDestination = new MutableVortexDestination(context.getString(R.string.guide_label_figure));
        figureDestination.setGravityCenter(FIGURE_GRAVITY_CENTER, matrix);
        vortexDestinations.add(figureDestination);

        MutableVortexDestination bgDestination = new MutableVortexDestination(context.getString(R.string.guide_label_background));
        bgDestination.setGravityCenter(BG_GRAVITY_CENTER, matrix);
        vortexDestinations.add(bgDestination);

        return vortexDestinations;
    }

    public static ImageEditRecord getGuideEditRecord(Context context) {
        AssetManager assets = context.getAssets();

        // Nested try-with-resources closes both streams on every path; an exception while opening
        // either asset or building the record is caught and turned into a null result.
        try(InputStream originImageIs = assets.open("guide/guide_image_new.png")) {

            try(InputStream maskIs = assets.open("guide/guide_mask_new.png")) {

                Bitmap originImage = BitmapFactory.decodeStream(originImageIs);

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the mask is decoded mutable; the original image keeps the default decode
                // options.
                options.inMutable = true;
                Bitmap maskBitmap = BitmapFactory.decodeStream(maskIs, null, options);

                // 在原图中扣取人物产生人物图
                Bitmap figureBitmap = MaskHelper.maskAndChangeMaskColorForGuide(originImage, maskBitmap, new Point(GUIDE_MASK_RECT.left, GUIDE_MASK_RECT.top));

                // The original image becomes the record's base image, and the cut figure is passed
                // in as the character bitmap below.
                ImageEditRecord editRecord = new ImageEditRecord(ImageCache.fromBitmap(originImage));

                // 构造人物放入editRecord
                {
                    int id = 16;
                    FakeSegmenteeCategoryImpl segmenteeCategory = new FakeSegmenteeCategoryImpl(
                        String.valueOf(id),
                        "https://static01.cdn.example/upload/default/image/imageSeparation/9ff6ab36-f8e8-4496-aace-4dc87baea04d.png",
                        "https://static01.cdn.example/upload/default/image/imageSeparation/e9a6e76e-657f-4299-aea5-863df5f3100f.png",
                        "https://static01.cdn.example/upload/default/image/imageSeparation/1bf95821-10a3-4d9f-ac93-d2fb29cbcb7f.png"
                    );

                    // 初始矩阵平移量
                    Matrix matrix = new Matrix();
                    // Starts the figure at (292, 291), the mask rect's top-left, which is the same
                    // point given to MaskHelper above.
                    matrix.setTranslate(GUIDE_MASK_RECT.left, GUIDE_MASK_RECT.top);

                    PasterLabel pasterLabel = new PasterLabel(context.getString(R.string.guide_label_figure), 1, 0);
                    // Inner-class construction needs the record instance; the character receives
                    // the cut figure, the mask, the starting matrix and the value of
                    // ImageEditContext.count().
                    ImageEditRecord.Character aCharacter = editRecord.new Character(pasterLabel, null, segmenteeCategory, figureBitmap, maskBitmap, matrix, ImageEditContext.count());

                    editRecord.getCharacters().add(aCharacter);
                    // Turns off copy, mirror, delete and scale on the first character of the
                    // record.
                    editRecord.getCharacters().get(0).setCanCopy(false);
                    editRecord.getCharacters().get(0).setCanMirror(false);
                    editRecord.getCharacters().get(0).setCanDelete(false);
                    editRecord.getCharacters().get(0).setCanScale(false);
                }

                return editRecord;
            } catch (Exception e) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns a new fixed category with id "0" on each call.
     */
    public static ISegmenteeCategory getAllItem() {
        return new FakeSegmenteeCategoryImpl(
            "0",
            "https://static01.cdn.example/upload/default/image/imageSeparation/4fe0f1f1-f128-4560-8deb-9d6d5a41557f.png",
            "https://static01.cdn.example/upload/default/image/imageSeparation/06500dab-ffef-410b-8d43-bd8c9fffff4a.png",
            ""
        );
    }
}
