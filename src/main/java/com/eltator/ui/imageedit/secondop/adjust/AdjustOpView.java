/*
 * Bottom panel of the adjust tool: a horizontal list of adjust items above one progress bar.
 * Selecting an item loads its range and stored value into the bar. Moving the bar saves the value
 * on the selected item. Transparency values go to the alpha callback; every other value goes to a
 * RealAdjustOp, which renders the units given at construction and reports results to the same
 * listener. The AdjustItem objects are shared with AdjustOp, which reads their current and initial
 * values to detect changes and build the confirm report.
 */
package com.eltator.ui.imageedit.secondop.adjust;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;
import com.eltator.statistics.StatisticMap;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.imageedit.secondop.filter.FilterOverlayView;
import com.eltator.ui.imageedit.widget.AdjustMenuItemHolder;
import com.eltator.ui.workspce.gpurender.RenderUnit;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class AdjustOpView extends LinearLayout implements AdjustProgressBar.OnValueChangeListener {
    private static final int DEFAULT_SELECT_POSITION = 0;

    private AdjustAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private AdjustProgressBar mProgressBar;
    private RenderUnitChangeListener mRenderUnitListener;
    /**
     * Renders the units. It is created before init, and its listener is attached later through
     * setBitmapChangeListener.
     */
    private RealAdjustOp mRealAdjustOp;

    private ImageEditContext mImageEditContext;

    private List<AdjustItem> mAdjustItems;
    private MenuController mMenuController;
    /**
     * Held weakly, so it may be cleared. The single use checks get() for null first.
     */
    private WeakReference<FilterOverlayView> mOverlayView;
    private InitProgressBarListener mInitProgressBarListener;

    public AdjustOpView(Context context, ImageEditContext imageEditContext, List<RenderUnit> units,
                        MenuController controller, List<AdjustItem> adjustItems, FilterOverlayView overlayView,
                        InitProgressBarListener initProgressBarListener) {
        super(context);
        mImageEditContext = imageEditContext;
        mRealAdjustOp = new RealAdjustOp(getContext(), units);
        mMenuController = controller;
        mAdjustItems = adjustItems;
        mOverlayView = new WeakReference<>(overlayView);
        mInitProgressBarListener = initProgressBarListener;

        // init must run first because initValues uses the adapter and progress bar it creates.
        init();
        initValues();
    }

    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_single_menu_rv, this);

        mRecyclerView = findViewById(R.id.recycler_view);
        mProgressBar = findViewById(R.id.progress);
        mProgressBar.setValueChangeListener(this);

        mAdapter = new AdjustAdapter();
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    private void initValues() {
        if (mInitProgressBarListener != null) {
            for (AdjustItem item : mAdjustItems) {
                float initProgress = mInitProgressBarListener.getInitProgressBarValue(item.type);
                // Float.MIN_VALUE means no start value. For example, alpha 0.5 on a 0..100 item
                // gives 0 + 0.5 × 100 = 50. That becomes both the initial and current value, so
                // the item does not count as changed.
                if (initProgress > Float.MIN_VALUE) {
                    int initValue = (int) (item.minValue + initProgress * (item.maxValue - item.minValue));
                    item.initValue = item.currentValue = initValue;
                }
            }
        }

        mAdapter.setSelectedPosition(DEFAULT_SELECT_POSITION);
        // Requires at least one item; an empty list throws here. Position 0 is selected and shown
        // on the bar.
        AdjustItem item = mAdjustItems.get(DEFAULT_SELECT_POSITION);
        mProgressBar.setValues(item.minValue, item.maxValue, item.currentValue);
    }

    @Override
    public void onValueChanged(int value, boolean fromUser) {
        // The selection is set in initValues, so getSelectedItem returns null only when the
        // position is out of range.
        AdjustItem item = mAdapter.getSelectedItem();
        item.currentValue = value;

        // 1. 透明度是单独的调节项
        if (item.type == 7) {
            if (mRenderUnitListener != null) {
                // The 0..100 slider maps to a 0–1 alpha, so 35 becomes 0.35.
                mRenderUnitListener.onAlphaUnitChange(value / 100.f);
            }
        } else {
            // 2. 含有动态贴纸时，仅处理用户操作，显示加载并禁用进度条
            if (mRealAdjustOp.hasDynamicSticker()) {
                // With dynamic stickers, programmatic changes are dropped. For user changes the
                // bar stays disabled until AdjustOp calls setProgressBarEnabled(true) after a
                // result arrives.
                if (fromUser) {
                    if (mOverlayView != null && mOverlayView.get() != null) {
                        mOverlayView.get().startLoading();
                    }
                    setProgressBarEnabled(false);
                    mRealAdjustOp.onValueChanged(item.type, value, fromUser);
                }
            } else {
                // 3. 无动态贴纸直接处理
                mRealAdjustOp.onValueChanged(item.type, value, fromUser);
            }
        }

    }

    public void onQuit() {
        mRealAdjustOp.onQuit();
    }

    /**
     * Alpha reports come from this view and rendered units come from the render op, but both go to
     * the same listener.
     */
    public void setBitmapChangeListener(RenderUnitChangeListener listener) {
        mRenderUnitListener = listener;
        mRealAdjustOp.setBitmapChangeListener(listener);
    }

    public void setProgressBarEnabled(boolean enabled) {
        mProgressBar.setEnabled(enabled);
    }

    public class AdjustAdapter extends RecyclerView.Adapter<AdjustMenuItemHolder> implements AdjustMenuItemHolder.OnHolderClickListener {
        private final Object selectAnimPayload = new Object();

        /**
         * -1 means nothing is selected until setSelectedPosition runs.
         */
        private int mSelectedPosition = -1;

        @NonNull
        @Override
        public AdjustMenuItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            AdjustMenuItemHolder holder = AdjustMenuItemHolder.create(parent);
            holder.setHolderClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull AdjustMenuItemHolder holder, int position) {
            AdjustItem item = mAdjustItems.get(position);
            holder.imageView.setImageResource(mSelectedPosition == position ? item.imageResS : item.imageRes);
            holder.textView.setText(item.name);
            holder.adjustCode = item.adjustCode;
        }

        @Override
        public void onBindViewHolder(@NonNull AdjustMenuItemHolder holder, int position, @NonNull List<Object> payloads) {
            // The base implementation rebinds fully, so the selection payload redraws the icon
            // through the two-argument bind.
            super.onBindViewHolder(holder, position, payloads);
        }


        @Override
        public int getItemCount() {
            return mAdjustItems.size();
        }

        public AdjustItem getSelectedItem() {
            if (mSelectedPosition >= 0 && mSelectedPosition < mAdjustItems.size()) {
                return mAdjustItems.get(mSelectedPosition);
            }

            return null;
        }

        /**
         * Refreshes only the new position, which is enough at startup when nothing was selected
         * before.
         */
        public void setSelectedPosition(int selectedPosition) {
            mSelectedPosition = selectedPosition;
            notifyItemChanged(selectedPosition);
        }

        @Override
        public void onClick(AdjustMenuItemHolder holder) {
            // The click statistic is reported on every click, including a repeated click on the
            // selected item.
            Map<String, Object> extra = StatisticMap.keyValue("toolCode", "ADJUSTING", "adjustCode",
                    holder.adjustCode, "from", mImageEditContext.getTemplateFrom());
            StatisticWrapper.report(getContext(), "Photo_Second_Level_Menu_BtnClick", extra);
            int oldPosition = mSelectedPosition;
            mSelectedPosition = holder.getAdapterPosition();

            // Re-clicking the same item changes nothing else. Otherwise the new item shows its
            // selected icon, the bar takes that item's range and stored value, and the old item
            // reverts to its normal icon.
            if (oldPosition != mSelectedPosition) {
                notifyItemChanged(mSelectedPosition, selectAnimPayload);
                AdjustItem item = mAdapter.getSelectedItem();
                mProgressBar.setValues(item.minValue, item.maxValue, item.currentValue);

                if (oldPosition >= 0) {
                    notifyItemChanged(oldPosition);
                }
            }
        }
    }

    /**
     * Returns the shared list itself, so AdjustOp sees slider values as they change.
     */
    public List<AdjustItem> getAdjustItems() {
        return mAdjustItems;
    }

    /**
     * AdjustOp implements this interface. Units arrive from RealAdjustOp and alpha arrives from
     * onValueChanged.
     */
    public interface RenderUnitChangeListener {
        void onRenderUnitChange(List<RenderUnit> renderUnits);

        void onAlphaUnitChange(float alpha);
    }

    /**
     * Returns a 0–1 fraction of the item's range, or Float.MIN_VALUE to keep the default value.
     */
    public interface InitProgressBarListener {
        float getInitProgressBarValue(int type);
    }
}
