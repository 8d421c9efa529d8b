/*
 * Runs the signature tool. It inflates a drawing pad and waits for the pad's first layout. Then it
 * places the shared signature paster on the background image and restores either the paster's logo
 * or its drawn content. Pen strokes reach the paster through a listener, which copies the pad's
 * transparent bitmap into it and redraws the edit view; the eraser and the two pen buttons change
 * the logo flag or the color in the same way. The record built at construction lets onCancel roll
 * the paster back, unless onConfirm has already stored the signature and cleared manualCancel.
 */
package com.eltator.ui.imageedit.secondop.signature;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.AbsSecondLevelOp;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.util.ComboKiller;

 /**
  * <b>功能描述：签名相关操作，包括写字，和编辑签名的大小、位置</b>
  * <p>
  */
 public class SignatureOp extends AbsSecondLevelOp {

    // 白色画笔颜色.
    private static final int PAINT_COLOR_WHITE = 0xFFFFFFFF;
    // 黑色画笔颜色.
    private static final int PAINT_COLOR_GRAY =  0xFF333333;

    /**
     * Fraction of the pad size that the signature takes up when it is first placed on the
     * background; a 400x200 pad gives a 100x50 box.
     */
    private static float SIGN_SHOW_AREA_RATIO = 0.25f;

    private SignaturePad mSignaturePad;
    private ImageView mIvSignPenWhite;
    private ImageView mIvSignPenBlack;

    private SignaturePaster mPaster;

    private SignatureRecord mRecord;

    /**
     * Stays true until onConfirm runs, so a cancel after a confirm does not roll the paster back
     * to the record.
     */
    private boolean manualCancel;

    public SignatureOp(Context context, ImageEditContext imageEditContext, String label, IImageEditView imageEditView, MenuController menuController) {
        super(context, imageEditContext, label, imageEditView, menuController);
        this.mPaster = imageEditView.getSignaturePaster();
        // The record built here is read back by onCancel for the logo flag, content bitmap and
        // color.
        this.mRecord = new SignatureRecord(mPaster);
        this.manualCancel = true;
    }

    @Nullable
    @Override
    public View createOverlayView(IImageEditView imageEditView) {
        return null;
    }

    @Nullable
    @Override
    public View createOperationView() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_signature_pad, null);
        mSignaturePad = (SignaturePad) v.findViewById(R.id.signature_pad);
        // Placement needs the pad's measured width and height, which are zero before layout, so
        // this work waits for the first global layout.
        mSignaturePad.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed at once, so the placement runs once per inflated view
                // and not on every later layout pass.
                mSignaturePad.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // 显示出现
                mPaster.setHide(false);

                //如果签名没有位置信息，或者位置超出了范围
                if ((mPaster.getWidth() < 0 && mPaster.getHeight() < 0) || !isInCanvas(mPaster)) {
                    // 签名默认大小采用签名画板大小
                    mPaster.setSize(mSignaturePad.getWidth(), mSignaturePad.getHeight());

                    // 签名默认位置放在右下角
                    RectF r1 = new RectF(0, 0, mSignaturePad.getWidth(), mSignaturePad.getHeight());
                    ImageEditRecord record = mImageEditView.getImageEditRecord();
                    // Target box in background coordinates: the bottom-right corner, 10 in from
                    // each edge, sized to a quarter of the paster. On a 1000x800 background with a
                    // 400x200 paster it is (890, 740, 990, 790).
                    RectF r2 = new RectF(record.getBgWidth() - mPaster.getWidth() * SIGN_SHOW_AREA_RATIO - 10,
                            record.getBgHeight() - mPaster.getHeight() * SIGN_SHOW_AREA_RATIO - 10,
                            record.getBgWidth() - 10, record.getBgHeight() - 10);
                    Matrix matrix = new Matrix();
                    // FILL maps the pad-sized rectangle onto that box with separate x and y
                    // scales, here 0.25 each, so content drawn at pad size shows scaled down.
                    matrix.setRectToRect(r1, r2, Matrix.ScaleToFit.FILL);
                    mPaster.setPositionMatrix(matrix);
                }

                // 恢复画面细节
                if (mPaster.isShowLogo()) {
                    // When the logo is shown and the paster has no content yet, the paster is
                    // given its logo bitmap to draw.
                    if (mPaster.getContentBitmap() == null) {
                        mPaster.setLogoBitmap();
                    }
                } else {
                    // Otherwise any earlier content is loaded back into the pad, so the user goes
                    // on editing the same signature.
                    if (mPaster.getContentBitmap() != null) {
                        mSignaturePad.setTransparentBitmap(mPaster.getContentBitmap());
                    }
                }
                mImageEditView.redraw();
            }
        });

        View iv = v.findViewById(R.id.iv_sign_eraser);
        ComboKiller.bindClickListener(iv, this::onEraserClick);

        mIvSignPenWhite = (ImageView) v.findViewById(R.id.iv_sign_pen_white);
        mIvSignPenBlack = (ImageView) v.findViewById(R.id.iv_sign_pen_black);

        ComboKiller.bindClickListener(mIvSignPenWhite, this::onWhitePenClick);
        ComboKiller.bindClickListener(mIvSignPenBlack, this::onBlackPenClick);

        //设置签名监听器.
        mSignaturePad.setSignListener(mOnSignedListener);

        mImageEditView.setDraggableContainerTouchConfig(new SignatureCantSelectTouchConfig());

        return v;
    }

     /**
      * Maps the paster's own rectangle through its position matrix and tests it against the
      * background bounds. intersect returns false when the two share no area, and the caller then
      * moves the paster back to the default corner.
      */
     private boolean isInCanvas(Paster paster) {
        ImageEditRecord record = currentEditRecord();
        RectF r1 = new RectF(0, 0, record.getBgWidth(), record.getBgHeight());
        RectF r2 = new RectF(0, 0, paster.getWidth(), paster.getHeight());
        paster.getPositionMatrix().mapRect(r2);

        return r1.intersect(r2);
    }

    @Override
    public boolean isChanged() {
        // Reports a change in every case, whatever was drawn.
        return true;
    }

    @Override
    public void onCancel() {
        super.onCancel();
        // The paster is restored from the record only when the session was not confirmed. Hide
        // follows the logo flag, so a signature left empty stays invisible.
        if (manualCancel) {
            mPaster.setShowLogo(mRecord.isShowLogo());
            mPaster.setContentBitmap(mRecord.getContentBitmap());
            mPaster.setColor(mRecord.getColor());
            mPaster.setHide(mRecord.isShowLogo());
        }
    }

     @Nullable
     @Override
     public ImageEditRecord onConfirm() {
         mImageEditContext.setLastApppliedVariousCode(null);
         // While the logo shows, null is stored; otherwise the drawn bitmap is stored. The method
         // returns null instead of a new edit record.
         if (mPaster.isShowLogo()) {
             mPaster.storeSignature(null);
         } else {
             mPaster.storeSignature(mPaster.getContentBitmap());
         }
         // Hide follows the logo flag, so a confirmed signature that is only the logo is not
         // drawn.
         mPaster.setHide(mPaster.isShowLogo());
         manualCancel = false;
         return null;
     }

     @Override
    public String getToolCode() {
        return "SIGN";
    }

    @NonNull
    @Override
    public String getTargetLabel() {
        return globalLabel();
    }

    /**
     * 橡皮擦工具
     */
    @SensorsDataInstrumented
    private void onEraserClick(View v) {
        // The pad is cleared and redrawn only when setShowLogo returns true.
        if (mPaster.setShowLogo(true)){
            mSignaturePad.clear();
            mImageEditView.redraw();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 画笔类型选择.
     */
    @SensorsDataInstrumented
    private void onWhitePenClick(View v) {
        mIvSignPenWhite.setImageResource(R.drawable.btn_signature_white_on);
        mIvSignPenBlack.setImageResource(R.drawable.btn_signature_black);

        // After a successful color change, the paster takes a fresh copy of the pad bitmap, unless
        // the logo is shown.
        if (mPaster.setColor(PAINT_COLOR_WHITE)){
            if (!mPaster.isShowLogo()) {
                mPaster.setContentBitmap(mSignaturePad.getTransparentBitmap());
            }
            mImageEditView.redraw();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 画笔类型选择.
     */
    @SensorsDataInstrumented
    private void onBlackPenClick(View v) {
        mIvSignPenWhite.setImageResource(R.drawable.btn_signature_white);
        mIvSignPenBlack.setImageResource(R.drawable.btn_signature_black_on);

        // Same flow as the white pen, using the dark gray color; the two icons swap their on
        // state.
        if (mPaster.setColor(PAINT_COLOR_GRAY)){
            if (!mPaster.isShowLogo()) {
                mPaster.setContentBitmap(mSignaturePad.getTransparentBitmap());
            }
            mImageEditView.redraw();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


     /**
      * The pad calls this listener while drawing. Starting a stroke drops the logo, and each
      * callback copies the pad bitmap into the paster and redraws, so strokes show on the
      * background as they are made.
      */
     private SignatureListener mOnSignedListener = new SignatureListener() {
         /** 开始签名. */
         @Override
         public void onStartSigning() {
             // 屏蔽提示logo
             mPaster.setShowLogo(false);
             // 绘制签名内容
             mPaster.setContentBitmap(mSignaturePad.getTransparentBitmap());
             mImageEditView.redraw();
         }

         /** 完成签名. */
         @Override
         public void onSigned() {
         }

         @Override
         public void onCalligraphicChage() {
             // 绘制签名内容
             mPaster.setContentBitmap(mSignaturePad.getTransparentBitmap());
             mImageEditView.redraw();
         }
     };
 }
