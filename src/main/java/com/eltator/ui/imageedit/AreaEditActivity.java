/*
 * Lets the user correct one recognised character's area on a picture record and hands the record
 * back over the EventBus. enter stores the record and character in static fields and starts the
 * screen; onCreate reads them and builds three views: the picture surface, a PenSelectView that
 * also steps between edit items, and the AreaEditView overlay. Confirm first writes the overlay's
 * edits into the record, then posts that same record object and closes. The surface's
 * ImageEditCallback methods are empty, so taps and record changes on the picture do nothing here.
 */
package com.eltator.ui.imageedit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.eltator.R;
import com.eltator.base.activity.BaseActivity;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.appendpaster.AppendPasterDialog;
import com.eltator.ui.imageedit.secondop.areaedit.AreaEditView;
import com.eltator.ui.imageedit.secondop.areaedit.PenSelectView;
import com.eltator.ui.imageedit.widget.ImageEditView;
import com.telmetor.baseframework.utils.AppUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * The manual area edit of a picture's recognised part (opened from AppendPasterDialog): the picture
 * with the part, the pen and the eraser; confirm posts the edited record (AreaEditResult) and
 * closes, cancel closes.
 */
public class AreaEditActivity extends BaseActivity implements ImageEditView.ImageEditCallback {

    /** The edited record, posted on the EventBus when the edit is confirmed. */
    public static class AreaEditResult {
        private final ImageEditRecord mRecord;

        public AreaEditResult(ImageEditRecord record) {
            mRecord = record;
        }

        public ImageEditRecord getRecord() {
            return mRecord;
        }
    }

    // what the next screen edits: a record and its part live in memory only
    private static ImageEditRecord sRecord;
    private static ImageEditRecord.Character sCharacter;

    /**
     * This is the way in: the record and character reach onCreate only through the static fields.
     * Each call overwrites them, and only the "from" name is put in the intent.
     */
    public static void enter(Activity activity, ImageEditRecord record, ImageEditRecord.Character character, AppendPasterDialog.FROM from) {
        sRecord = record;
        sCharacter = character;
        activity.startActivity(new Intent(activity, AreaEditActivity.class).putExtra("from", from.name()));
    }

    public static String getAreaEditName() {
        return AppUtil.context.getString(R.string.area_edit_name);
    }

    private AreaEditView mAreaEditView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the screen was started without enter, or the statics were lost, there is nothing to
        // edit, so it closes before any layout is set.
        if (sRecord == null || sCharacter == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_area_edit);
        ImageEditView imageEditView = findViewById(R.id.area_edit_image);
        imageEditView.setup(new ImageEditContext(sRecord), this);
        PenSelectView pen = new PenSelectView(this);
        ((FrameLayout) findViewById(R.id.area_edit_pen)).addView(pen);
        mAreaEditView = new AreaEditView(this);
        // The same PenSelectView is passed for both of setup's last two parameters.
        mAreaEditView.setup(imageEditView, sRecord, sCharacter, pen, pen);
        pen.setPrevNextListener(new PenSelectView.OnPrevNextListener() {
            @Override
            public void onPrev() {
                mAreaEditView.prevEditItem();
            }

            @Override
            public void onNext() {
                mAreaEditView.nextEditItem();
            }
        });
        ((FrameLayout) findViewById(R.id.area_edit_overlay)).addView(mAreaEditView);
        // The surface recomputes its base matrix on layout. Passing it to the overlay after each
        // layout change keeps the edited area lined up with the picture when the view's size
        // changes.
        imageEditView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> mAreaEditView.setInitialMatrix(imageEditView.getBaseMatrix()));
        findViewById(R.id.area_edit_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.area_edit_confirm).setOnClickListener(v -> {
            // updateCharacters must run before the post so the receiver gets the record with the
            // new area. The result wraps sRecord itself.
            mAreaEditView.updateCharacters();
            EventBus.getDefault().post(new AreaEditResult(sRecord));
            finish();
        });
    }

    /**
     * These callbacks from the surface have no effect on this screen.
     */
    @Override
    public void onPasterSelected(Paster paster) {
    }

    @Override
    public void onBackgroundClicked() {
    }

    @Override
    public void onPasterDoubleClicked(Paster paster) {
    }

    @Override
    public void onRecordChanged(ImageEditRecord oldRecord, ImageEditRecord newRecord) {
    }

    @Override
    public void onFusionShow() {
    }
}
