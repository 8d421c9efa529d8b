package com.eltator.ui.imageedit.secondop.fusion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eltator.R;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.cache.RecordBackground;
import com.eltator.ui.imageedit.secondop.fusion.FusionState;

/**
 * The fusion panel: the on/off switch (the saved fusion state) and the strength slider. With a paster chosen the slider
 * sets that paster's own strength; with none (the background tapped) the whole picture's, which
 * every paster's is taken by. The values are kept on the record's background, so they are undone
 * with the record and cleared when the background changes.
 */
public class FusionView extends LinearLayout {

    /** A slider moved; the paster whose strength changed, or null for the whole picture's. */
    public interface OnSeekBarProgressChangedListener {
        void onProgressChanged(Paster paster);
    }

    private final FusionSwitch mSwitch;
    private final TextView mTitle;
    private final SeekBar mSeekBar;
    private RecordBackground mBackground;
    private Paster mPaster;
    private MenuEditingModel.Item mMenuItem;
    private OnSeekBarProgressChangedListener mListener;

    public FusionView(Context context) {
        this(context, null);
    }

    public FusionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout top = new LinearLayout(context);
        mTitle = new TextView(context);
        top.addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mSwitch = new FusionSwitch(context);
        mSwitch.setId(R.id.swFusion);
        mSwitch.setChecked(FusionState.get().isOn());
        top.addView(mSwitch);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mSeekBar = new SeekBar(context);
        mSeekBar.setId(R.id.fusion_seek_bar);
        mSeekBar.setMax(100);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    onStrengthChanged(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        addView(mSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mSeekBar.setEnabled(mSwitch.isChecked());
        // the switch is the fusion state's: the surface hears of it and redraws the fusions
        mSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mSeekBar.setEnabled(isChecked);
            FusionState.get().setState(isChecked);
        });
    }

    public void setMenuItem(MenuEditingModel.Item item) {
        mMenuItem = item;
        refreshTitle();
    }

    public void initBackground(RecordBackground background) {
        mBackground = background;
        refreshSeekBar();
    }

    public void setCurrentPaster(Paster paster) {
        mPaster = paster;
        refreshTitle();
        refreshSeekBar();
    }

    public void setOnSeekBarProgressChangedListener(OnSeekBarProgressChangedListener listener) {
        mListener = listener;
    }

    public void setChecked(boolean checked) {
        mSwitch.setChecked(checked);
    }

    public FusionSwitch getSwitch() {
        return mSwitch;
    }

    private void onStrengthChanged(float strength) {
        if (mBackground == null) {
            return;
        }
        if (mPaster != null) {
            mBackground.setFusionStrength(mPaster.getId(), strength);
        } else {
            mBackground.setFusionAlpha(strength);
        }
        if (mListener != null) {
            mListener.onProgressChanged(mPaster);
        }
    }

    private void refreshSeekBar() {
        if (mBackground != null) {
            float strength = mPaster != null ? mBackground.getFusionStrength(mPaster.getId()) : mBackground.getFusionAlpha();
            mSeekBar.setProgress(Math.round(strength * 100));
        }
    }

    private void refreshTitle() {
        String name = mMenuItem != null && mMenuItem.name != null ? mMenuItem.name : getContext().getString(R.string.fusion_switch);
        mTitle.setText(mPaster != null ? name : name + " · " + getContext().getString(R.string.guide_label_all));
    }
}
