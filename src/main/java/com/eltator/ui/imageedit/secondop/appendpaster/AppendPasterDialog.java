/*
 * Shows a picked image in a dialog, runs the presenter's recognition on it and lets the user
 * choose recognised parts, each shown as a red mask over the image. onCreate loads the bitmap
 * asynchronously, sizes the view once the size is known and passes the future to the presenter.
 * onRecognizeEnd swaps the loading surface for the operation bar and fills the menu. Confirm
 * merges several choices into one item and hands it to the listener. Area edit builds an
 * ImageEditRecord, and the edited result comes back through an EventBus subscriber, registered in
 * onCreate and unregistered in onStop, that syncs the menu.
 */
package com.eltator.ui.imageedit.secondop.appendpaster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.telmetor.baseframework.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.model.RedMask;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.guide.template.TemplateGuideManager;
import com.eltator.ui.imageedit.AreaEditActivity;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.PasterLabel;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.pop.TemplateCircleGuidePopup;
import com.eltator.ui.imageedit.secondop.appendpaster.adapter.AppendPasterMenuAdapter;
import com.eltator.ui.imageedit.util.BitmapUtils;
import com.eltator.view.VersaDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.AnimatorHelper2;

public class AppendPasterDialog extends Dialog implements IAppendPasterView {
    @BindView(R.id.mask_surface) public SurfaceView mMaskSurfaceView;
    @BindView(R.id.loading_surface) public SurfaceView mLoadingSurfaceView;
    @BindView(R.id.img) public ImageView mImageView;
    @BindView(R.id.operation_bar) public View mOperationBar;
    @BindView(R.id.menu_rv) public  RecyclerView mRecyclerView;
    @BindView(R.id.tvAreaEdit) public  TextView tvAreaEdit;
    private AppendPasterMenuAdapter menuAdapter;
    /**
     * Future of the scaled bitmap from BitmapUtils; it is handed to the presenter in onCreate and
     * stays null if loading could not start.
     */
    private FutureTask<Bitmap> scaledBitmapFuture;
    private IAppendPasterPresenter mAppendPasterPresenter;
    private Context mContext;
    /**
     * Set only by setTemplateInfo; it gates the template guide popup shown after recognition ends.
     */
    private boolean mIsTemplate;
    private FROM    mFrom;
    private String mToolCode;
    private String mTemplateCode;
    private ImageEditContext mImageEditContext;

    private AppendMaskSurfaceCallback maskSurfaceController;
    private LoadingSurfaceCallback mLoadingSurfaceCallback;
    private String mImagePath;
    private OnAppendConfirmListener mOnAppendConfirmListener;
    /**
     * Links each Character in the last record sent to area edit back to the menu item it was built
     * from. gotoAreaEditInternal clears and refills it, and AreaEditSubscriber reads it when the
     * result arrives.
     */
    private Map<ImageEditRecord.Character, AppendPasterMenuItem> mCharacterMap = new HashMap<>();
    /**
     * The record character that area edit opens with; if the result no longer holds it, the
     * subscriber selects the first menu item.
     */
    private ImageEditRecord.Character mSelectedCharacter;
    private PasterGesturer mPasterGesturer;
    /**
     * Kept so the template guide popup can anchor to the dialog's content.
     */
    private View mContentView;
    /**
     * One instance, made at construction, so unregister in onStop removes the same object that
     * onCreate registered.
     */
    private Object mSubscriber = new AreaEditSubscriber();

    /** Named and public: EventBus calls it by reflection, which a JVM refuses on an anonymous class. */
    public class AreaEditSubscriber {
        @Subscribe
        public void onEvent(AreaEditActivity.AreaEditResult result) {
            // The match below relies on Character equality, so the result record must carry the
            // same Character objects that gotoAreaEditInternal put into mCharacterMap.
            List<ImageEditRecord.Character> characters = result.getRecord().getCharacters();
            //RecyclerView的数据源是唯一真相
            //如果结果里面有不在RecyclerView数据源中的，那么就移除。
            //如果结果中的蒙板部分发生了变化，则更新
            for (Map.Entry<ImageEditRecord.Character, AppendPasterMenuItem> entry : mCharacterMap.entrySet()) {
                AppendPasterMenuItem appendPasterMenuItem = entry.getValue();
                AppendPasterCharacter appendPasterCharacter = appendPasterMenuItem.getCharacter();
                ImageEditRecord.Character character = entry.getKey();
                // A character missing from the result was deleted in area edit, so its item leaves
                // both the menu and the mask surface. A character still present has its mask,
                // position, content and edge-preserving caches copied back, so later confirms use
                // the edited data.
                if (!characters.contains(character)) {
                    menuAdapter.removeChar(appendPasterCharacter);
                    maskSurfaceController.removeMask(appendPasterMenuItem);
                } else {
                    appendPasterCharacter.setMaskCache(character.getMaskCache());
                    appendPasterCharacter.setPositionMatrix(character.getPositionMatrix());
                    appendPasterCharacter.setContentCache(character.getContentCache());

                    //修改应用缓存
                    appendPasterCharacter.setRelatedEdgePreservingMatrix(
                        character.getRelatedMatrix());
                    appendPasterCharacter.setEdgePreservingBgCache(character.getRelatedBgCache());

                }
            }
            // Also true when mSelectedCharacter is null, for example when the ALL branch never set
            // it, so the adapter then falls back to its first item.
            if (!characters.contains(mSelectedCharacter)) {
                menuAdapter.chooseFirst();
            }
        }
    }

    /**
     * Bridge from the adapter's selection listener: selecting an item draws its mask on the mask
     * surface and deselecting removes it.
     */
    private void updateMaskVisibility(boolean isVisible, RedMask redMask) {
        if (isVisible) {
            maskSurfaceController.appendMask(redMask);
        } else {
            maskSurfaceController.removeMask(redMask);
        }
    }

    private void setupImageLayout(Resources resources , View contentView, int srcWidth, int srcHeight) {
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Width budget is 80% of the screen minus padding on both sides.
        int maxWidth = (int) (0.8f * displayMetrics.widthPixels) - 2 * (resources.getDimensionPixelOffset(R.dimen.dialog_padding));
        // Height budget is 78% of the screen minus the menu strip, the second-level bar, a fixed
        // gap and padding on both sides.
        int maxHeight = (int) (0.78f * displayMetrics.heightPixels) - resources.getDimensionPixelOffset(R.dimen.h_20) - resources
                .getDimensionPixelOffset(
                        R.dimen.append_paster_dialog_rv_height) -resources.getDimensionPixelOffset(R.dimen.second_level_bar_height)- 2* (resources.getDimensionPixelOffset(R.dimen.dialog_padding));
        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();

        Matrix scaleMatrix = new Matrix();
        // Fit to width first and fall back to height only if the scaled height would overflow.
        // Example: budget 800x900, source 1000x2000 gives scale 0.8, height 1600 > 900, so scale
        // 0.45 and a 450x900 view.
        float scale = maxWidth / (float) srcWidth;
        if ((int) (srcHeight * scale) > maxHeight){
            scale = maxHeight / (float) srcHeight;
        }
        contentLayoutParams.width = (int) (srcWidth * scale);
        contentLayoutParams.height = (int) (srcHeight * scale);
        // The layout may end up narrower than the width requested here; the listener corrects the
        // scale after the first layout pass.
        mImageView.addOnLayoutChangeListener(new DialogMisLayoutListener(contentLayoutParams.width, contentLayoutParams.height, srcWidth, srcHeight));
        scaleMatrix.setScale(scale, scale);
        // Masks are in bitmap pixels, so the mask surface needs the same scale to line them up
        // with the displayed image.
        maskSurfaceController.setScaleMatrix(scaleMatrix);
        // The operation bar never gets narrower than its minimum width, even when the image is
        // narrow.
        mOperationBar.getLayoutParams().width = Math.max(resources.getDimensionPixelOffset(R.dimen.append_paster_dialog_min_width), contentLayoutParams.width);
        // Measures the whole content with the largest size a MeasureSpec can carry, (1 << 30) - 1,
        // in AT_MOST mode, so each view reports its natural size before the window exists.
        contentView.measure(View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST));

        // The loading animation is centred on the surface's measured size, which exists only
        // because of the measure call just above.
        mLoadingSurfaceCallback = new LoadingSurfaceCallback(getContext(), new PointF(mLoadingSurfaceView.getMeasuredWidth() / 2, mLoadingSurfaceView.getMeasuredHeight() / 2));
        mLoadingSurfaceView.getHolder().addCallback(mLoadingSurfaceCallback);
        // The dialog window takes exactly the measured content size.
        setContentView(contentView, new WindowManager.LayoutParams(contentView.getMeasuredWidth(), contentView.getMeasuredHeight()));
    }


    /**
     * Closing the dialog in any way stops a recognition still running in the presenter.
     */
    private void onDialogDismiss(DialogInterface dialog) {
        mAppendPasterPresenter.stopRecognize();
    }

    /**
     * Single-use listener that rescales the image and its overlays if the real layout gives the
     * image less width than setupImageLayout asked for.
     */
    public class DialogMisLayoutListener implements View.OnLayoutChangeListener {
        private final int targetLayoutWidth;
        private final int targetLayoutHeight;
        private final int bitmapWidth;
        private final int bitmapHeight;

        private DialogMisLayoutListener(int targetLayoutWidth, int targetLayoutHeight, int bitmapWidth, int bitmapHeight) {
            this.targetLayoutWidth = targetLayoutWidth;
            this.targetLayoutHeight = targetLayoutHeight;
            this.bitmapWidth = bitmapWidth;
            this.bitmapHeight = bitmapHeight;
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                int oldTop, int oldRight, int oldBottom) {
            // Removed on the first call, so the correction runs at most once and its own
            // requestLayout does not trigger it again.
            mImageView.removeOnLayoutChangeListener(this);
            int width = right - left;
            float scale;
            Matrix scaleMatrix = new Matrix();

            // Only a narrower result is corrected. Example: target 450, actual 400, bitmap
            // 1000x2000 gives scale 0.4, so the height becomes 800 and the mask surface and
            // loading centre (x = 200) follow.
            if (width < targetLayoutWidth) {
                scale = width / (float) bitmapWidth;
                mImageView.getLayoutParams().height = (int) (bitmapHeight * scale);
                mImageView.requestLayout();

                scaleMatrix.setScale(scale, scale);
                maskSurfaceController.setScaleMatrix(scaleMatrix);
                mLoadingSurfaceCallback.updateCenter(width / 2);
            }
        }
    }

    /**
     * No selection gives a toast. More than one selection first asks the user to confirm, because
     * going on merges the chosen masks into one. A single selection goes straight to area edit.
     */
    private void gotoAreaEdit() {
        List<AppendPasterMenuItem> chosen = menuAdapter.getChoosenAppendChar();
        if (chosen.size() == 0) {
            Utils.showToast(mContext, R.string.area_edit_no_item);
            return;
        }
        //如果被选中的蒙板多于1个，弹窗提示用户。
        if (chosen.size() > 1) {
            new AlertDialog.Builder(mContext).setMessage(R.string.append_dialog_hint).setPositiveButton(R.string.append_dialog_confirm, new DialogInterface.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                    gotoAreaEditInternal();
                    SensorsDataAutoTrackHelper.trackDialog(arg0, arg1);
                }
            }).setNegativeButton(R.string.append_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.cancel();
                    SensorsDataAutoTrackHelper.trackDialog(arg0, arg1);
                }
            }).show();
        } else {
            gotoAreaEditInternal();
        }
    }

    /**
     * Checks the selection again because it may run later, from the confirm dialog's callback. The
     * previous mapping is dropped so a stale result cannot touch entries of an older record.
     */
    private void gotoAreaEditInternal() {
        mSelectedCharacter = null;
        mCharacterMap.clear();
        List<AppendPasterMenuItem> chosen = menuAdapter.getChoosenAppendChar();
        if (chosen.size() == 0) {
            return;
        }

        AppendPasterMenuItem item = chosen.get(0);
        ImageEditRecord record = new ImageEditRecord(ImageCache.fromBitmap(mAppendPasterPresenter.getBitmap()));
        // Type 1 is the whole-image item. Without a character yet, one is made with a solid-colour
        // mask the size of the source and identity matrices, and it is stored on the item so later
        // calls reuse it.
        if (item.getType() == 1) {
            Bitmap maskBitmap;
            Bitmap srcBitmap = mAppendPasterPresenter.getBitmap();
            AppendPasterCharacter all = item.getCharacter();
            if (all == null) {
                maskBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(maskBitmap);
                canvas.drawColor(Color.parseColor("#ff3366"));
                Matrix positionMatrix = new Matrix();
                all = new AppendPasterCharacter(null, null, null, mAppendPasterPresenter.getBitmap(), maskBitmap, positionMatrix);
                all.setEdgePreservingBgCache(ImageCache.fromBitmap(maskBitmap));
                all.setRelatedEdgePreservingMatrix(new Matrix());
                item.setAppendPasterCharacter(all);
            }
            // The position matrix is copied, so area edit can change the record character without
            // moving the menu item's matrix. The ALL branch leaves mSelectedCharacter pointing at
            // this character.
            ImageEditRecord.Character character = record.new Character(new PasterLabel("ALL", 1, 0), all.getBody(), all.getSegmenteeCategory(), all.getContentCache().getImageBitmap(), all.getMaskCache().getImageBitmap(),
                    new Matrix(all.getPositionMatrix()), ImageEditContext.count(),
                    all.getRelatedEdgePreservingMatrix(), all.getEdgePreservingBgCache());

            record.addCharacter(character);
            mSelectedCharacter = character;
            mCharacterMap.put(character, item);
        } else {
            // Several part items are merged first, which also removes the non-first items from the
            // adapter, so the loop below sees the merged list.
            if (chosen.size() > 1) {
                //如果多选个个的蒙板，那么将多蒙版合并成为单个蒙板
                AppendPasterMenuItem unionCharacter = unionCharacters(chosen);
                //刷新蒙板
                maskSurfaceController.unionToOneMask(unionCharacter);
            }
            // Every remaining menu item goes into the record, not just the chosen ones, and each
            // is mapped back for the subscriber. If several are checked, the last one in list
            // order becomes the selected character.
            List<AppendPasterMenuItem> all = menuAdapter.getAllAppendChar();
            for (AppendPasterMenuItem base : all) {
                Matrix mt = new Matrix(base.getCharacter().getPositionMatrix());
                AppendPasterCharacter character = base.getCharacter();
                PasterLabel pasterLabel = new PasterLabel(character.getName(), 1, 0);
                ImageEditRecord.Character character2 = record.new Character(pasterLabel,
                        character.getBody(), character.getSegmenteeCategory(),
                        character.getContentCache().getImageBitmap(), character.getMaskCache().getImageBitmap(),
                        mt, ImageEditContext.count(),
                        character.getRelatedEdgePreservingMatrix(), character.getEdgePreservingBgCache());
                record.addCharacter(character2);
                if (base.isChecked()) {
                    mSelectedCharacter = character2;
                }
                mCharacterMap.put(character2, base);
            }
        }

        Map<String, Object> values = new HashMap<>();
        // The source becomes the "from" statistics value; any other source reports without it.
        switch (mFrom) {
            case TEMPLATE:
                values.put("from", "replace");
                break;
            case CHOOSE_IMAGE:
                values.put("from", "plusButton");
                break;
            default:
                break;
        }
        StatisticWrapper.report(mContext, "Manually_Segment_BtnClick", values);

        // Requires the dialog's context to be an Activity.
        AreaEditActivity.enter((Activity) mContext, record, mSelectedCharacter, mFrom);
    }


    /**
     * 将被选中的若干个蒙板合成同一个蒙版
     */
    private AppendPasterMenuItem unionCharacters(List<AppendPasterMenuItem> chosen) {
        // Empty or null input gives null, and one item is returned unchanged; from two items on,
        // the first item absorbs the rest.
        if (chosen == null || chosen.size() == 0) {
            return null;
        }

        if (chosen.size() == 1) {
            return chosen.get(0);
        }

        Bitmap srcBitmap = mAppendPasterPresenter.getBitmap();

        Bitmap bitmap = Bitmap.createBitmap(
                srcBitmap.getWidth(),
                srcBitmap.getHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        AppendPasterMenuItem finalItem = chosen.get(0);
        RectF union_rect = new RectF();

        // Each mask is drawn into a full-size canvas at the rectangle its position matrix maps it
        // to, and the rectangles are unioned. Example: 100x50 at (20,30) and 40x40 at (200,10)
        // give (20,10)-(240,80).
        for (AppendPasterMenuItem item : chosen) {
            AppendPasterCharacter character = item.getCharacter();
            Bitmap itemBitmap = character.getMaskCache().getImageBitmap();
            //计算出把itemBitmap映射到大的bitmap中的 所占区域
            RectF item_rect = new RectF(0, 0, itemBitmap.getWidth(), itemBitmap.getHeight());
            character.getPositionMatrix().mapRect(item_rect);
            //计算出总共需要的范围
            union_rect.union(item_rect);
            //将该蒙板绘制到最终的大蒙板当中
            canvas.drawBitmap(itemBitmap, null, item_rect, paint);

            //如果不是第一个，则需要在列表中移除掉。
            if (item != finalItem) {
                // Every item except the first is taken out of the menu; only finalItem survives.
                menuAdapter.removeChar(item.getCharacter());
            }
        }
        AppendPasterCharacter finalCharacter = finalItem.getCharacter();
        // The merged character is placed by a pure translation to the union's top-left, and its
        // content and mask are crops of that area from the source and the combined canvas. The
        // example gives a 220x70 crop at (20,10).
        Matrix mt = new Matrix();
        mt.setTranslate(union_rect.left, union_rect.top);
        //更改最终选择的角色的属性，将原先的人体贴图截取至最小区域。
        finalCharacter.setPositionMatrix(mt);//将Position设置为最小区域
        finalCharacter.setContentCache(ImageCache.fromBitmap(Bitmap.createBitmap(
                srcBitmap,
                (int) union_rect.left,
                (int) union_rect.top,
                (int) union_rect.width(),
                (int) union_rect.height()
        )));

        finalCharacter.setMaskCache(ImageCache.fromBitmap(Bitmap.createBitmap(
                bitmap,
                (int) union_rect.left,
                (int) union_rect.top,
                (int) union_rect.width(),
                (int) union_rect.height()
        )));

        Rect srcRect = new Rect();//缓存比蒙板区域四周各大50像素的源图区域
        // The background crop extends the union by 50 pixels on each side, clamped to the source.
        // In the example the left and top clamp to 0, so the crop starts at (0,0).
        srcRect.left = (int) Math.max(0, union_rect.left - 50);
        srcRect.top = (int) Math.max(0, union_rect.top - 50);
        srcRect.right = (int) Math.min(srcBitmap.getWidth(), union_rect.right + 50);
        srcRect.bottom = (int) Math.min(srcBitmap.getHeight(), union_rect.bottom + 50);

        finalCharacter.setEdgePreservingBgCache(ImageCache.fromBitmap(Bitmap.createBitmap(srcBitmap,
                srcRect.left,
                srcRect.top,
                srcRect.width(),
                srcRect.height())));

        //记录变换矩阵
        Matrix relateMatrix = new Matrix();
        // Offset of the merged mask inside the padded background crop; the example gives a
        // translation of (20,10).
        relateMatrix.setTranslate((int) (union_rect.left - srcRect.left), (int) (union_rect.top - srcRect.top));
        finalCharacter.setRelatedEdgePreservingMatrix(relateMatrix);
        return finalItem;
    }


    @OnClick
    public void click(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // Confirm needs at least one choice; otherwise the user gets a toast and the
                // dialog stays open.
                List<AppendPasterMenuItem> choosenAppendChar = menuAdapter.getChoosenAppendChar();
                if (choosenAppendChar == null || choosenAppendChar.size() == 0) {
                    Utils.showToast(mContext, R.string.append_dialog_empty);
                } else {
                    // Statistics are reported only while a template operation is running.
                    if (mImageEditContext != null && mImageEditContext.isTemplateAndInTemplateOp()) {
                        Map<String, Object> values = new HashMap<>();
                        values.put("templateCode", mTemplateCode);
                        if (mToolCode != null) {
                            values.put("toolCode", mToolCode);
                        }
                        StringBuilder chooseContent = new StringBuilder();
                        StringBuilder chooseLabel = new StringBuilder();
                        for (AppendPasterMenuItem item : choosenAppendChar) {
                            // Both builders get a comma together, keyed on chooseContent already
                            // holding text. Only type 2 items with a character add a label, and a
                            // category key only when the category is set.
                            if (chooseContent.length() != 0) {
                                chooseContent.append(',');
                                chooseLabel.append(',');
                            }
                            AppendPasterCharacter character = item.getCharacter();
                            if (item.getType() == 2 && character != null) {
                                chooseContent.append(character.getLabel());
                                if (character.getSegmenteeCategory() != null) {
                                    chooseLabel.append(character.getSegmenteeCategory().getCategoryKey());
                                }
                            }
                        }
                        values.put("chooseContent", chooseContent.toString());
                        values.put("chooseLabel", chooseLabel.toString());
                        StatisticWrapper.report(mContext,
                                "Template_Replace_Choose_Confirm_BtnClick", values);
                    }
                    //统一合并一下
                    if (choosenAppendChar.size() > 1) {
                        // Several choices are merged, so the listener always gets a single-item
                        // list from this path.
                        AppendPasterMenuItem finalCharacter = unionCharacters(choosenAppendChar);
                        choosenAppendChar = new ArrayList<>();
                        choosenAppendChar.add(finalCharacter);
                    }
                    // The listener runs before dismiss, which then stops recognition through the
                    // dismiss listener.
                    mOnAppendConfirmListener.onAppendConfirm(mAppendPasterPresenter.getBitmap(), choosenAppendChar);
                    dismiss();
                }
                break;
            case R.id.cancel:
                // Cancel reports a template statistic under the same condition as confirm, then
                // closes the dialog.
                if (mImageEditContext != null && mImageEditContext.isTemplateAndInTemplateOp()) {
                    Map<String, Object> values = new HashMap<>();
                    values.put("templateCode", mTemplateCode);
                    if (mToolCode != null) {
                        values.put("toolCode", mToolCode);
                    }
                    StatisticWrapper.report(mContext,
                            "Template_Replace_Choose_Cancel_BtnClick", values);
                }
                dismiss();
                break;
            case R.id.tvAreaEdit:
                gotoAreaEdit();
                break;
            default:
                break;
        }
    }

    @Override
    public void displayImage(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onStop.
        EventBus.getDefault().register(mSubscriber);
        final Resources resources = getContext().getResources();
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_append_paster, null);
        // Fields are bound to the inflated view before any of them is used below.
        ButterKnife.bind(this, contentView);
        mContentView = contentView;
        // Both surfaces are stacked above the window and made translucent, so masks and the
        // loading animation draw over the image while the rest stays see-through.
        mMaskSurfaceView.setZOrderOnTop(true);
        mMaskSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        maskSurfaceController = new AppendMaskSurfaceCallback();
        mMaskSurfaceView.getHolder().addCallback(maskSurfaceController);
        mLoadingSurfaceView.setZOrderOnTop(true);
        mLoadingSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        menuAdapter = new AppendPasterMenuAdapter(getContext());
        menuAdapter.setItemSelectChangedListener((isVisible, redMask) -> {
            updateMaskVisibility(isVisible, redMask);
        });
        // Lets the adapter scroll the strip to a given position.
        menuAdapter.setScroller(mRecyclerView::scrollToPosition);
        mRecyclerView.setAdapter(menuAdapter);
        tvAreaEdit.setText(AreaEditActivity.getAreaEditName());
        // The callback runs setupImageLayout once the source size is known.
        scaledBitmapFuture = BitmapUtils.determinEditImageAsync(mImagePath, (srcWidth, srcHeight)
                -> setupImageLayout(resources, contentView, srcWidth , srcHeight));
        // A null future means the file could not be read. Dismiss is posted so it runs after
        // onCreate returns, and recognition never starts.
        if (scaledBitmapFuture == null) {
            Utils.showToast(getContext(), "File read error!");
            getWindow().getDecorView().post(this::dismiss);
        } else {
            mAppendPasterPresenter.startRecognize(scaledBitmapFuture);
        }
        // Dismissal stops recognition whether it comes from confirm, cancel or outside touch.
        setOnDismissListener(dialog -> onDialogDismiss(dialog));
    }

    @Override
    public void onRecognizeErro() {
        // Recognition failure shows the rejection notice, whose button closes this dialog.
        showNotAllowDialog();
    }

    @Override
    public void onRecognizeEnd() {
        // The gesturer is told first, then the operation bar fades in as the loading surface fades
        // out over 200 ms.
        mPasterGesturer.onRecognizeEnd();
        mOperationBar.setVisibility(View.VISIBLE);
        ObjectAnimator alphaOperationBar = ObjectAnimator.ofFloat(mOperationBar, "alpha", 0f, 1f);
        alphaOperationBar.setDuration(200);

        ObjectAnimator alphaLoading = ObjectAnimator.ofFloat(mLoadingSurfaceView, "alpha", 1f, 0f);
        alphaLoading.setDuration(200);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaOperationBar, alphaLoading);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                //销毁loading界面
                ((ViewGroup) mLoadingSurfaceView.getParent()).removeView(mLoadingSurfaceView);
                // The guide shows only for a template, while the dialog is still open, and only
                // while the guide manager allows it; it is then marked finished so it does not
                // show again.
                if (mIsTemplate && isShowing() && TemplateGuideManager.get().showTemplateFo()) {
                    TemplateCircleGuidePopup.open((Activity) mContext, mContentView, AppendPasterDialog.this.findViewById(R.id.confirm), 0, R.string.pop_template_str_6,
                            () -> StatisticWrapper.report(mContext,
                                    "Template_Guide_Replace_Confirm_BtnClick"));
                    TemplateGuideManager.get().finishTemplateFo();
                }

            }
        });
        AnimatorHelper2.play(mContext, animatorSet);


        // Menu items exist only after recognition, so until now the adapter has nothing to select.
        menuAdapter.setData(mAppendPasterPresenter.buildMenus());

    }

    /**
     * The presenter gets this dialog as its view, and the gesturer shares that presenter. Both
     * exist before onCreate starts recognition.
     */
    public AppendPasterDialog(@NonNull  Context context, ImageEditContext imageEditContext, boolean cancelable, String imagePath, FROM from, OnAppendConfirmListener onAppendConfirmListener) {
        super(context, R.style.CustomerDialogStyle);
        setCanceledOnTouchOutside(true);
        setCancelable(cancelable);
        mContext = context;
        mFrom = from;
        mImageEditContext = imageEditContext;
        mImagePath = imagePath;
        mOnAppendConfirmListener = onAppendConfirmListener;
        mAppendPasterPresenter = new AppendPasterPresenter(context, this);
        mPasterGesturer = new PasterGesturer(mAppendPasterPresenter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistered on stop, so a result arriving while the dialog is stopped is not delivered.
        EventBus.getDefault().unregister(mSubscriber);
    }

    @OnTouch
    public boolean onTouchImage(View v, MotionEvent motionEvent) {
        // Touches on the image go to the gesturer with the adapter, so it can act on the menu's
        // items.
        return mPasterGesturer.onTouchImage(v, motionEvent, menuAdapter);
    }

    public interface OnAppendConfirmListener {
        /**
         * Gets the presenter's bitmap and, from the confirm button, a single-item list after any
         * merging.
         */
        void onAppendConfirm(Bitmap bitmap, List<AppendPasterMenuItem> chosen);
        void onErro();
    }


    /**
     * Source of the dialog; it picks the "from" statistics value and is passed on to
     * AreaEditActivity.
     */
    public enum FROM {
        /**
         * 从模版过来的
         */
        TEMPLATE,

        /**
         * 从选择图片过来的
         */
        CHOOSE_IMAGE
    }


    /**
     * Switches on template mode for the guide popup and sets the codes sent with template
     * statistics; returns this so it can be chained after the constructor.
     */
    public AppendPasterDialog setTemplateInfo(String toolCode, String tempateCode) {
        mIsTemplate = true;
        mToolCode = toolCode;
        mTemplateCode = tempateCode;
        return this;
    }


    public void showNotAllowDialog() {
        // The notice can't be cancelled or closed by touching outside, so its OK button is the
        // only exit, and it closes this dialog too.
        VersaDialog versaDialog = VersaDialog.create(getContext(), null, getContext().getResources().getString(R.string.pic_illegal), true);
        versaDialog.setCanceledOnTouchOutside(false);
        versaDialog.setCancelable(false);
        versaDialog.setOkText(getContext().getResources().getString(R.string.got_it));
        versaDialog.setOkListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // If showing the notice throws, the trace is printed and the dialog stays open without the
        // notice.
        try {
            versaDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
