/*
 * Lists the change-sky templates and, when one is picked, downloads its sky picture on a
 * background thread. On the UI thread the picture is composed into the record's sky. Only the most
 * recent pick may apply its result; an earlier download that finishes later is dropped. Every
 * composition starts from the background captured when the tool opened, so picks replace one
 * another rather than stacking. Cancel and confirm both discard any pending download and hide the
 * guide.
 */
package com.eltator.ui.imageedit.secondop.changesky;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.model.template.LayerConfig;
import com.eltator.model.template.SkyLayerConfig;
import com.eltator.model.template.TemplateListItem;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.cache.Sky;
import com.eltator.ui.imageedit.secondop.AbsSecondLevelOp;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.imageedit.secondop.changesky.guide.ChangeSkySecondLevelGuidePopupWindow;
import com.eltator.ui.imageedit.secondop.view.base.RandomHolder;
import com.eltator.ui.imageedit.secondop.view.listener.OnItemSelectedListener;
import com.eltator.ui.imageedit.secondop.view.sky.SkyMenuFetcher;
import com.eltator.ui.imageedit.secondop.view.sky.SkySecondOpNormalView;
import com.telmetor.baseframework.GlideApp;
import com.telmetor.baseframework.utils.VersaExecutor;

import java.util.Collections;
import java.util.List;

/**
 * The change-sky tool: the sky templates of the change-sky menus (SkySecondOpNormalView, with a
 * random pick); the one picked is downloaded and laid, covering, over the sky region of the
 * picture as it was when the tool opened (the sky's mask keeps the rest). Confirm keeps it.
 */
public class ChangeSkyOp extends AbsSecondLevelOp implements OnItemSelectedListener {

    /**
     * May be null; createOperationView then uses an empty list.
     */
    private final List<MenuEditingModel.Item> mSkyItems;
    /**
     * Captured in the constructor, before any pick. Each sky is drawn on this picture, and
     * isChanged compares against it by identity.
     */
    private final ImageCache mOriginBackground;
    /**
     * The template whose picture last arrived, used only by isProItem.
     */
    private TemplateListItem mSelected;
    /** The pick being downloaded (null: none); a later pick wins over an earlier one. */
    private volatile TemplateListItem mLoading;
    private View mPanel;
    /**
     * Kept so that cancel can hide it.
     */
    private ChangeSkySecondLevelGuidePopupWindow mGuide;

    public ChangeSkyOp(Context context, ImageEditContext imageEditContext, String desc, IImageEditView imageEditView,
              MenuController menuController, List<MenuEditingModel.Item> skyItems) {
        super(context, imageEditContext, desc, imageEditView, menuController);
        mSkyItems = skyItems;
        mOriginBackground = currentEditRecord().getBackgroundImage();
    }

    @Nullable
    @Override
    public View createOperationView() {
        SkySecondOpNormalView view = new SkySecondOpNormalView(mContext);
        view.setOnItemSelectedListener(this);
        view.setData(new SkyMenuFetcher(mSkyItems == null ? Collections.emptyList() : mSkyItems).fetch());
        mPanel = view;
        return view;
    }

    /** The first time, a guide over the panel tells what picking a sky does. */
    @Override
    public void onAnimationEnd() {
        // The guide needs an Activity and the created panel as its anchor; otherwise it is
        // skipped.
        if (mContext instanceof Activity && mPanel != null) {
            mGuide = new ChangeSkySecondLevelGuidePopupWindow((Activity) mContext);
            mGuide.show(mPanel);
        }
    }

    @Override
    public boolean onItemSelected(Object item, int columnIndex, int itemIndex, boolean isFav, boolean isFromRandom) {
        // A random pick is unwrapped to the template it holds.
        if (item instanceof RandomHolder) {
            item = ((RandomHolder) item).getItem();
        }
        // False when the pick is not a template or the record has no sky to cover.
        if (!(item instanceof TemplateListItem) || currentEditRecord().getSky() == null) {
            return false;
        }
        TemplateListItem template = (TemplateListItem) item;
        String url = skyUrl(template);
        // A template with no sky picture, or marked removed, is refused; true means a download
        // started.
        if (url == null || template.getRemoved() == 1) {
            return false;
        }
        // Set before the download starts. If A is picked and then B, A's result finds mLoading
        // equal to B and is ignored.
        mLoading = template;
        VersaExecutor.background().execute(() -> {
            Bitmap picture;
            try {
                // A blocking Glide fetch, allowed because it runs on the background thread; any
                // failure leaves the picture null.
                picture = GlideApp.with(mContext).asBitmap().load(url).submit().get();
            } catch (Exception e) {
                picture = null;
            }
            Bitmap skyPicture = picture;
            VersaExecutor.runOnUiThread(() -> {
                if (mLoading != template) {
                    return;
                }
                // Cleared before the null check, so a failed download also ends loading without
                // changing the picture.
                mLoading = null;
                if (skyPicture != null) {
                    mSelected = template;
                    Sky sky = currentEditRecord().getSky();
                    // Built from the opening background, not from the current sky picture.
                    sky.setContentBitmap(changeSky(mOriginBackground.getImageBitmap(), sky, skyPicture));
                    mImageEditView.redraw();
                    // The Pro icon is refreshed because mSelected may have changed.
                    invalidateSaveSnapshotProIcon();
                }
            });
        });
        return true;
    }

    /** The picture of the template's sky layer, null when it has none. */
    @Nullable
    static String skyUrl(TemplateListItem template) {
        if (template.getConfig() == null || template.getConfig().getLayerConfig() == null) {
            return null;
        }
        // The first sky layer that has a config wins.
        for (LayerConfig layer : template.getConfig().getLayerConfig()) {
            if (layer instanceof SkyLayerConfig && ((SkyLayerConfig) layer).getConfig() != null) {
                return ((SkyLayerConfig) layer).getConfig().getImageUrl();
            }
        }
        return null;
    }

    /** The background with the sky picture, scaled to cover the sky's region, where the sky's mask is. */
    static Bitmap changeSky(Bitmap background, Sky sky, Bitmap skyPicture) {
        Bitmap mask = sky.getMaskBitmap();
        Bitmap layer = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(layer);
        // The scale covers the whole mask. For a 400x300 mask and an 800x400 sky, max(0.5, 0.75)
        // gives 0.75, so the sky becomes 600x300 and is shifted by -100 in x, which crops both
        // sides equally.
        float scale = Math.max(mask.getWidth() / (float) skyPicture.getWidth(), mask.getHeight() / (float) skyPicture.getHeight());
        Matrix cover = new Matrix();
        cover.setScale(scale, scale);
        cover.postTranslate((mask.getWidth() - skyPicture.getWidth() * scale) / 2, (mask.getHeight() - skyPicture.getHeight() * scale) / 2);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(skyPicture, cover, paint);
        // DST_IN keeps the drawn sky only where the mask has alpha, scaled by that alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);

        // A mutable copy, so the opening background bitmap itself is never drawn on.
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        // The sky's position matrix places the mask-sized layer into the background's coordinates.
        new Canvas(result).drawBitmap(layer, sky.getPositionMatrix(), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    @Nullable
    @Override
    public View createOverlayView(IImageEditView imageEditView) {
        return null;
    }

    @NonNull
    @Override
    public String getTargetLabel() {
        return skyLabel();
    }

    @Override
    public boolean isLoading() {
        return mLoading != null;
    }

    @Override
    public boolean isChanged() {
        return currentEditRecord().getBackgroundImage() != mOriginBackground;
    }

    @Override
    public boolean isProItem() {
        // Pro only when a sky was actually applied and its template is Pro.
        return isChanged() && mSelected != null && mSelected.isPro();
    }

    @Nullable
    @Override
    public ImageEditRecord onConfirm() {
        // Cancel runs first, so a download still in flight cannot change the record after confirm.
        onCancel();
        return isChanged() ? currentEditRecord() : null;
    }

    @Override
    public void onCancel() {
        // Clearing this makes the UI-thread check drop any result that arrives later.
        mLoading = null;
        if (mGuide != null) {
            mGuide.hide();
        }
    }
}
