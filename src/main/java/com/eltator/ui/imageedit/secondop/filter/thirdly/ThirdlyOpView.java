/*
 * Builds an image-edit tool panel with three parts: a five-column grid of tool entries, a
 * swappable settings panel beneath it, and a horizontal strip of per-character segment toggles
 * that ends with an "all" entry. Clicking a grid entry runs its action, which usually cross-fades
 * in that entry's settings panel and calls the host through BridgeInterface, and then moves the
 * grid selection if the entry is selectable. The progress bars, the three render-level buttons and
 * the segment toggles also report to the host. Public hooks let outside code refresh entries or
 * enable level 3, and refreshLayout restores the controls from a saved ThirdlyRecord.
 */
package com.eltator.ui.imageedit.secondop.filter.thirdly;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.function.FpUtils;
import com.telmetor.baseframework.function.Supplier;
import com.telmetor.baseframework.utils.Utils;
import com.eltator.R;
import com.eltator.ui.imageedit.ISegmenteeCategory;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.imageedit.secondop.adjust.AdjustProgressBar;

import java.util.ArrayList;
import java.util.List;

public class ThirdlyOpView extends FrameLayout implements AdjustProgressBar.OnValueChangeListener {
    /**
     * Payload markers passed to notifyItemChanged, so the payload-aware onBindViewHolder can tell
     * a partial refresh from a full rebind; plain Object instances match in indexOf only by
     * identity.
     */
    private static final Object PLAY_SELECT_ANIM_PAYLOAD = new Object();
    private static final Object BIND_ITEM_PAYLOAD = new Object();

    private BitmapDrawable mSelectedBgDrawable;
    /**
     * Segment toggle entries: one per character in the order given, followed by a final "all"
     * entry, and code throughout treats the last index as that entry.
     */
    private List<SeparateItemInfo> mSeparateItems;
    private MenuController mMenuController;
    private BridgeInterface mBridge;
    private Adapter mAdapter;
    private SeparateAdapter mSeparateAdapter;

    @BindView(R.id.iv_render_lever_1)
    public ImageView iv_render_lever_1;
    @BindView(R.id.iv_render_lever_2)
    public ImageView iv_render_lever_2;
    @BindView(R.id.iv_render_lever_3)
    public ImageView iv_render_lever_3;

    /**
     * Settings panel now shown under the grid; it starts as the transparency panel to match the
     * grid entry that starts selected, and is replaced only when a swap animation ends or in
     * reset.
     */
    private View mCurrentExtView;
    /**
     * Kept so that a new panel swap can finish a running one first.
     */
    private AnimatorSet mExtAnimator;
    @BindView(R.id.render_level_1) public View mRenderLevel1;
    @BindView(R.id.render_level_2) public View mRenderLevel2;
    @BindView(R.id.render_level_3) public View mRenderLevel3;
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.separate_rv)
    public RecyclerView mSeparateRv;
    @BindView(R.id.ext_container)
    public FrameLayout mExtContainer;
    @BindView(R.id.transparency_ext)
    public View mTransparencyExtView;
    @BindView(R.id.style_color_ext)
    public View mStyleColorExtView;
    @BindView(R.id.clear_pen_ext)
    public View mClearPenExtView;
    @BindView(R.id.focus_ext)
    public View mFocusExtView;
    @BindView(R.id.separate_ext)
    public View mSeparateExtView;
    @BindView(R.id.render_level_ext)
    public View mRenderLevelExtView;
    @BindView(R.id.render_level_line12) public View mRenderLevelLine12;
    @BindView(R.id.render_level_line23) public View mRenderLevelLine23;
    @BindView(R.id.transparency_progress) public AdjustProgressBar mTransparencyProgress;
    @BindView(R.id.clear_pen_progress) public AdjustProgressBar clear_pen_progress;

    /**
     * Grid entries in display order; notifyNormalItem finds a NormalItem by its unselected icon
     * resource, so each such icon must be unique.
     */
    private List<Item> mItems;

    /**
     * Forwards only values reported with fromUser set, converting the bar value from dp to pixels
     * for the eraser size.
     */
    private AdjustProgressBar.OnValueChangeListener clearPenProogressListner = new AdjustProgressBar.OnValueChangeListener() {
        @Override
        public void onValueChanged(int value, boolean fromUser) {
            if (fromUser) {
                mBridge.onClearPenSelected(Utils.dip2px(value));
            }
        }
    };

    /**
     * mBridge is assigned before initItems because the bound method references
     * mBridge::isFocusApplied and mBridge::isClearPenApplied capture the bridge when created and
     * throw if it is null; initItems runs before init so both lists exist when the adapters are
     * attached.
     */
    public ThirdlyOpView(@NonNull Context context, MenuController menuController, BridgeInterface bridge, final boolean droit, List<ImageEditRecord.Character> characters, ImageEditContext imageContext) {
        super(context);

        mMenuController = menuController;
        mBridge = bridge;
        initItems(droit, characters, imageContext);
        init();
    }

    /**
     * Centers the strip of 80dp entries using left padding: with a 1080px width, 3px per dp and
     * three entries, (1080 - 720) / 2 = 180, and a strip wider than the view gets 0. Right and
     * bottom padding are set to 0.
     */
    private void updateSeparatePadding (){
        int padding = (getWidth() - Utils.dip2px(80) * mSeparateItems.size()) / 2;
        if (padding < 0) {
            padding = 0;
        }
        mSeparateRv.setPadding(padding, mSeparateRv.getPaddingTop(), 0, 0);
    }

    /**
     * Counts as applied whenever the opacity is anything but the starting 100.
     */
    private Boolean isTransparencyChanged() {
        return mTransparencyProgress.currentValueInt() != 100;
    }

    private Boolean isNotRenderLevel1Selected() {
        return !mRenderLevel1.isSelected();
    }

    /**
     * Inflates the layout into this view, binds the annotated fields, attaches both adapters and
     * sets the starting control state; it relies on the lists built by initItems.
     */
    private void init() {
        inflate(getContext(), R.layout.layout_thirdly_op, this);
        ButterKnife.bind(this);
        mExtContainer = findViewById(R.id.ext_container);

        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5, GridLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter = new Adapter());

        mSeparateRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mSeparateRv.setAdapter(mSeparateAdapter = new SeparateAdapter());
        // Deferred until after layout, because getWidth returns 0 before that.
        post(() -> updateSeparatePadding());

        // mutate gives this drawable its own state, so setting the tile mode does not change other
        // drawables loaded from the same resource.
        mSelectedBgDrawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.bk_selected).mutate();
        mSelectedBgDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        //手动设置渲染度选中状态
        mRenderLevel1.setSelected(true);
        // Level 3 stays disabled until enableRenderLevel3; a disabled view gets no clicks, so the
        // user cannot pick it before then.
        mRenderLevel3.setEnabled(false);
        // Range 0 to 100, starting at 100, the value isTransparencyChanged treats as unchanged.
        mTransparencyProgress.setValues(0, 100, 100);
        mTransparencyProgress.setValueChangeListener(this);
        // Eraser size from 0 to 40 dp, starting at 20.
        clear_pen_progress.setValues(0,40,20);
        clear_pen_progress.setValueChangeListener(clearPenProogressListner);
        // Matches the transparency entry at grid position 0, which is built already selected.
        mCurrentExtView = mTransparencyExtView;
    }

    /**
     * Only the transparency entry is created selected, matching the adapter's starting
     * mSelectedPosition of 0. The "all" entry is appended after every character entry, and both
     * images of each entry are queued for disk caching.
     */
    private void initItems(boolean droit, List<ImageEditRecord.Character> characters, ImageEditContext imageContext) {
        mItems = new ArrayList<>();
        mItems.add(new NormalItem(R.drawable.icon_transparency, R.drawable.icon_transparency_on, R.string.trans_title, this::onTransparencySelect, this::isTransparencyChanged, true));
        mItems.add(new StyleColorItem());
        mItems.add(new NormalItem(R.drawable.icon_rendering, R.drawable.icon_rendering_on, R.string.render_title, this::onRenderLevelSelect, this::isNotRenderLevel1Selected));
        mItems.add(new NormalItem(R.drawable.icon_focus, R.drawable.icon_focus_on, R.string.focus_title, this::onFocusSelect, mBridge::isFocusApplied));
        mItems.add(new NormalItem(R.drawable.icon_eraser, R.drawable.icon_eraser_on, R.string.effect_erase, this::onClearPenSelect, mBridge::isClearPenApplied));

        mSeparateItems = new ArrayList<>();
        for (ImageEditRecord.Character character : characters){
            mSeparateItems.add(new SeparateItemInfo(character.getSegmenteeCategory(),character.getLabel()));
        }

        mSeparateItems.add(new SeparateItemInfo(imageContext.getAllItem(), getContext().getString(R.string.guide_label_all)));
        FpUtils.forEach(mSeparateItems, this::preloadSeparateImages);
    }

    /**
     * Entries without a category are skipped.
     */
    private void preloadSeparateImages(SeparateItemInfo item) {
        if (item.segmenteeCategory != null) {
            ImageLoader.getInstance(getContext()).preloadToDisk(item.segmenteeCategory.getImageSelect());
            ImageLoader.getInstance(getContext()).preloadToDisk(item.segmenteeCategory.getImageCancel());
        }
    }

    /**
     * Rebinds the NormalItem whose unselected icon equals iconRes; if no entry has that icon,
     * nothing happens.
     */
    private void notifyNormalItem(int iconRes) {
        int position = FpUtils.indexOf(mItems, item -> item instanceof NormalItem && ((NormalItem) item).mIconRes == iconRes);
        if (position >= 0) {
            mAdapter.notifyItemChanged(position, BIND_ITEM_PAYLOAD);
        }
    }

    /**
     * Sends the host one flag per segment entry, with the "all" entry last. It then rebinds each
     * SeparateItem in the grid, using the animation payload when the item is selectable but not
     * the selected position, and the plain payload otherwise.
     */
    private void notifySeparateChanged() {
        mBridge.onSeparateChanged(FpUtils.map(mSeparateItems, info -> info.isSelected));
        for (int i = 0; i < mItems.size(); i++) {
            Item item = mItems.get(i);
            if (item instanceof SeparateItem) {
                if (item.selectable() && mAdapter.mSelectedPosition != i) {
                    mAdapter.notifyItemChanged(i, PLAY_SELECT_ANIM_PAYLOAD);
                } else {
                    mAdapter.notifyItemChanged(i, BIND_ITEM_PAYLOAD);
                }
            }
        }
    }

    /**
     * mSelectedPosition is the index of the entry drawn as selected, and each entry's isSelected
     * flag mirrors it.
     */
    public class Adapter extends RecyclerView.Adapter<FilterThirdlyItemView> implements FilterThirdlyItemView.OnHolderClickListener {
        private int mSelectedPosition = 0;

        /**
         * A negative position, used for entries that cannot be selected, leaves the selection and
         * the flags unchanged but still rebinds. Example: with 0 selected, clicking the style
         * color entry passes -1, so position 0 is rebound in full and again with the animation
         * payload.
         */
        public void changeSelectPosition(int position) {
            int oldPosition = mSelectedPosition;
            if (oldPosition != position) {
                if (position >= 0 ){
                    // 第二次选择之后要把之前的标记撤销掉
                    if (oldPosition >= 0) {
                        mItems.get(mSelectedPosition).setSelected(false);
                    }
                    mItems.get(position).setSelected(true);
                    mSelectedPosition = position;
                }
                notifyItemChanged(oldPosition);
                // Uses mSelectedPosition rather than position, so a -1 never reaches
                // notifyItemChanged.
                notifyItemChanged(mSelectedPosition, PLAY_SELECT_ANIM_PAYLOAD);
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public void onBindViewHolder(FilterThirdlyItemView holder, int position) {
            mItems.get(position).bind(holder);
        }

        /**
         * An empty payload list means a full rebind, which the base class routes to the
         * two-argument overload; either marker payload rebinds the entry through Item.bind.
         */
        @Override
        public void onBindViewHolder(FilterThirdlyItemView holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                if (payloads.indexOf(PLAY_SELECT_ANIM_PAYLOAD) >= 0) {
                    mItems.get(position).bind(holder);
                }
                if (payloads.indexOf(BIND_ITEM_PAYLOAD) >= 0) {
                    mItems.get(position).bind(holder);
                }
            }
        }

        @Override
        public void onClick(FilterThirdlyItemView holder) {
            // The entry's action runs before the selection is decided, because
            // SeparateItem.selectable depends on state that its onClick may change.
            Item clickItem = mItems.get(holder.getAdapterPosition());
            clickItem.onClick();
            changeSelectPosition(clickItem.selectable() ? holder.getAdapterPosition() : -1);
        }

        @Override
        public FilterThirdlyItemView onCreateViewHolder(ViewGroup parent, int viewType) {
            FilterThirdlyItemView itemView = FilterThirdlyItemView.create(parent);
            itemView.setHolderClickListener(this);
            return itemView;
        }
    }

    /**
     * Base for grid entries. Overrides of bind must call super, selectable decides whether a click
     * moves the grid selection, and isApplied reports whether the entry's effect is in use (false
     * by default).
     */
    public abstract class Item {
        public boolean isSelected = false;

        @CallSuper
        public void bind(FilterThirdlyItemView holder) {
        }

        public boolean selectable() {
            return true;
        }

        public boolean isApplied() {
            return false;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public abstract void onClick();
    }

    /**
     * Entry with a fixed icon pair and label. The click action and the applied check are passed
     * in, so this view's methods or the bridge decide them, and mIconRes also serves as the lookup
     * key in notifyNormalItem.
     */
    public class NormalItem extends Item {
        public int mIconRes, mTextRes, mSelectedIconRes;
        public Runnable mClickRunnable;
        public Supplier<Boolean> mIsAppliedSupplier;

        public NormalItem(int iconRes, int selectedIconRes, int textRes, Runnable onClick, Supplier<Boolean> isAppliedSupplier) {
            mIconRes = iconRes;
            mTextRes = textRes;
            mClickRunnable = onClick;
            mSelectedIconRes = selectedIconRes;
            mIsAppliedSupplier = isAppliedSupplier;
        }

        /**
         * Same as the five-argument constructor, but also sets the starting selected flag.
         */
        public NormalItem(int iconRes, int selectedIconRes, int textRes, Runnable onClick, Supplier<Boolean> isAppliedSupplier,boolean isSelected) {
            mIconRes = iconRes;
            mTextRes = textRes;
            mClickRunnable = onClick;
            mSelectedIconRes = selectedIconRes;
            mIsAppliedSupplier = isAppliedSupplier;
            this.isSelected = isSelected;
        }

        @Override
        public void bind(FilterThirdlyItemView holder) {
            super.bind(holder);
            // The icon follows the grid selection flag, not isApplied.
            holder.imageView.setImageResource(isSelected() ? mSelectedIconRes : mIconRes);
            holder.textView.setText(mTextRes);
        }

        @Override
        public void onClick() {
            mClickRunnable.run();
        }

        @Override
        public boolean isApplied() {
            return mIsAppliedSupplier.get();
        }
    }

    /**
     * Toggle entry that never takes the grid selection: each click switches between default and
     * stylized color and tells the host. It keeps the last holder it was bound to so a click can
     * rebind its own position, so it must have been bound before it is clicked.
     */
    public class StyleColorItem extends Item {
        private boolean isStyleColor = true;
        private FilterThirdlyItemView holder;
        @Override
        public void bind(FilterThirdlyItemView holder) {
            super.bind(holder);
            this.holder = holder;
            // The default state (isStyleColor true) shows the plain icon and the default label;
            // the _on resources show the toggled state.
            holder.imageView.setImageResource(isStyleColor?R.drawable.icon_stylizedcolor:R.drawable.icon_stylizedcolor_on);
            holder.textView.setText(isStyleColor? R.string.original_default:R.string.original_on);
        }

        @Override
        public void onClick() {
           // Flips the flag first so that the host call and the rebind both see the new state.
           isStyleColor = !isStyleColor;
           onStyleColor(isStyleColor);
           mAdapter.notifyItemChanged(holder.getAdapterPosition());
        }

        @Override
        public boolean selectable() {
            return false;
        }

        /**
         * Applied once the flag has been switched away from its starting true.
         */
        @Override
        public boolean isApplied() {
            return !isStyleColor;
        }
    }

    /**
     * Grid entry for the segment strip. It counts as selectable only while more than one segment
     * entry is selected; otherwise a click toggles the first entry and reports the change instead
     * of opening the segment panel.
     */
    public class SeparateItem extends Item {
        @Override
        public void bind(FilterThirdlyItemView holder) {
            super.bind(holder);
            holder.imageView.setImageResource(R.drawable.icon_separate_a);
            holder.textView.setText(R.string.segment_human);
        }

        @Override
        public void onClick() {
            if (!selectable()){
                mSeparateItems.get(0).isSelected = !mSeparateItems.get(0).isSelected;
                notifySeparateChanged();
            }else {
                onSeparateSelect();
            }
        }

        @Override
        public boolean selectable() {
            // The "all" entry counts too, so with two characters both selected through the strip
            // the count is 3.
            return FpUtils.count(mSeparateItems, info -> info.isSelected) > 1;
        }

        @Override
        public boolean isApplied() {
            // True when any entry's category key differs from "0".
            return FpUtils.has(mSeparateItems, info -> !info.segmenteeCategory.getCategoryKey().equals("0"));
        }
    }

    public class SeparateAdapter extends RecyclerView.Adapter<SeparateItemHolder> {

        @Override
        public int getItemCount() {
            return mSeparateItems.size();
        }

        @Override
        public void onBindViewHolder(SeparateItemHolder holder, int position) {
            SeparateItemInfo item = mSeparateItems.get(position);
            // Shows the selected or cancelled image of the entry's category, the same two images
            // queued for caching in initItems.
            ImageLoader.getInstance(getContext()).fillImage(holder.imageView, item.isSelected ? item.segmenteeCategory.getImageSelect() : item.segmenteeCategory.getImageCancel());
            holder.textView.setText(item.name);
        }

        @Override
        public SeparateItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_thirdly_separate_item, parent, false);
            return new SeparateItemHolder(view);
        }

        /**
         * Keeps the last, "all" entry in step with the others: it becomes selected exactly when
         * every character entry is, and it is rebound only when its flag changes. With only the
         * "all" entry in the list, the loop is empty and the entry ends up selected.
         */
        public void resolveAllSelected() {
            boolean allSelected = true;
            for (int i = 0; i < mSeparateItems.size() - 1; i++) {
                if (!mSeparateItems.get(i).isSelected) {
                    allSelected = false;
                    break;
                }
            }
            SeparateItemInfo allItem = mSeparateItems.get(mSeparateItems.size() - 1);
            if (allSelected != allItem.isSelected) {
                allItem.isSelected = allSelected;
                notifyItemChanged(mSeparateItems.size() - 1);
            }
        }
    }

    public class SeparateItemHolder extends RecyclerView.ViewHolder implements OnClickListener {
        public ImageView imageView;
        public TextView textView;

        public SeparateItemHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            textView = itemView.findViewById(R.id.text_view);
            // Only the image takes clicks, not the label.
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition is negative while the holder has no current position, such as
            // during a pending layout update; the click is dropped then.
            if (position < 0) {
                return;
            }
            SeparateItemInfo item = mSeparateItems.get(position);
            boolean nowSelect = !item.isSelected;
            // The last entry sets every entry, itself included, to its own new value; any other
            // entry toggles alone and then updates the "all" entry.
            if (getAdapterPosition() == mSeparateItems.size() - 1) {
                FpUtils.forEach(mSeparateItems, info -> info.isSelected = nowSelect);
                mSeparateAdapter.notifyDataSetChanged();
            } else {
                item.isSelected = nowSelect;
                mSeparateAdapter.notifyItemChanged(position);
                mSeparateAdapter.resolveAllSelected();
            }
            // Reported after all flags have changed, so the host gets the final state.
            notifySeparateChanged();
        }
    }

    public static boolean isStyleColorItem(Item item){
        return  item instanceof StyleColorItem;
    }

    private void onClearPenSelect() {
        setExtView(mClearPenExtView);
        // Sends a starting eraser size of 30dp converted to pixels.
        mBridge.onClearPenSelected(Utils.dip2px(30));
        mBridge.showClearPenOverlay();
    }

    private void onFocusSelect() {
        setExtView(mFocusExtView);
        mBridge.showFocusOverlay();
    }

    private void onRenderLevelSelect() {
        setExtView(mRenderLevelExtView);
        // Neither render level nor transparency has an overlay, so any overlay that is shown gets
        // hidden.
        mBridge.hideAllOverlay();
    }

    private void onSeparateSelect() {
        setExtView(mSeparateExtView);
    }

    /**
     * Called with the flag already flipped by StyleColorItem.onClick.
     */
    private void onStyleColor(boolean isStyleColor){
        setExtView(mStyleColorExtView);
        mBridge.styleColorChange(isStyleColor);
    }

    private void onTransparencySelect() {
        setExtView(mTransparencyExtView);
        mBridge.hideAllOverlay();
    }

    /**
     * Swaps the panel under the grid with a cross-fade. mCurrentExtView is reassigned only in
     * onAnimationEnd, so a swap still running is ended first and the next one starts from its end.
     */
    private void setExtView(View view) {
        if (mExtAnimator != null && mExtAnimator.isStarted()) {
            mExtAnimator.end();
        }
        if (mCurrentExtView == view) {
            return;
        }
        // The old height is the laid-out height. If the new panel's layout height is wrap or match
        // (a negative value), the panel is measured at this view's width to learn its height.
        final int oldHeight = mCurrentExtView.getHeight();
        final int targetHeight;
        if (view.getLayoutParams().height < 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0xffff, View.MeasureSpec.AT_MOST));
            targetHeight = view.getMeasuredHeight();
        } else {
            targetHeight = view.getLayoutParams().height;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        mExtAnimator = animatorSet;
        // When the heights differ, the new panel also slides up from its own height, and the
        // menu's top padding animates so the container grows or shrinks by the difference.
        // Example: grid 400, current panel 200, parent top padding 50 and new panel 300 give
        // padding from 650 to 750.
        if (oldHeight != targetHeight) {
            ObjectAnimator disappearAnim = ObjectAnimator.ofFloat(mCurrentExtView, "alpha", 1f, 0f);
            ObjectAnimator appearAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
            ObjectAnimator bottomSlideAnim = ObjectAnimator.ofFloat(view, "translationY", targetHeight, 0f);

            // 面板高度变化
            int fromPadding = getCustomHeight() + ((View) getParent()).getPaddingTop();
            int toPadding = fromPadding - mCurrentExtView.getHeight() + targetHeight;
            Animator paddingTopAnim = mMenuController.buildSecondOpChangePaddingAnimNew(fromPadding, toPadding);

            animatorSet.playTogether(disappearAnim, appearAnim, bottomSlideAnim, paddingTopAnim);
        } else {
            // Same height: a plain cross-fade of the two panels.
            ObjectAnimator appearAnim = ObjectAnimator.ofFloat(mCurrentExtView, "alpha", 1f, 0f);
            ObjectAnimator disappearAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
            animatorSet.playTogether(appearAnim, disappearAnim);
        }
        animatorSet.setDuration(300);
        // The new panel is made visible when the animation starts, since it may be GONE. The old
        // panel is hidden and the current reference swapped only at the end, which end() above
        // also triggers.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentExtView.setVisibility(GONE);
                mCurrentExtView = view;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(VISIBLE);
            }
        });
        animatorSet.start();
    }

    /**
     * Lets level 3 be clicked and shows its icon at full opacity.
     */
    public void enableRenderLevel3(){
        mRenderLevel3.setEnabled(true);
        iv_render_lever_3.setAlpha(1f);
    }

    /**
     * Sum of the grid's and the current panel's measured heights; setExtView uses it for the
     * starting padding.
     */
    public int getCustomHeight(){
        return mRecyclerView.getMeasuredHeight() + mCurrentExtView.getMeasuredHeight();
    }

    /**
     * Rebinds the eraser entry on request from outside; onFocusChanged does the same for the focus
     * entry.
     */
    public void onClearPenChanged() {
        notifyNormalItem(R.drawable.icon_eraser);
    }

    public void onFocusChanged() {
        notifyNormalItem(R.drawable.icon_focus);
    }

    @OnClick({R.id.render_level_1, R.id.render_level_2, R.id.render_level_3})
    public void onRenderLevelClick(View view) {
        if (view.isSelected()){
            return;
        }
        mRenderLevel1.setSelected(false);
        mRenderLevel2.setSelected(false);
        mRenderLevel3.setSelected(false);
        view.setSelected(true);

        int themeColor = getResources().getColor(R.color.theme);
        int bFxFbFbColor = getResources().getColor(R.color.font_gray);
        int color2c2c2cColor = getResources().getColor(R.color.font_color);

        if(mRenderLevel1.isSelected())
        {
            iv_render_lever_1.setImageDrawable(getResources().getDrawable(R.drawable.icon_beauty1red));
        }
        else
        {
            iv_render_lever_1.setImageDrawable(getResources().getDrawable(R.drawable.icon_beauty1));
        }

        if(mRenderLevel1.isSelected())
        {
            iv_render_lever_2.setImageDrawable(getResources().getDrawable(R.drawable.icon_beauty2));
        }
        else if(mRenderLevel2.isSelected())
        {
            iv_render_lever_2.setImageDrawable(getResources().getDrawable(R.drawable.icon_beauty2red));
        }
        else
        {
            iv_render_lever_2.setImageDrawable(getResources().getDrawable(R.drawable.icon_beauty2));
        }


        // An unselected level 3 is dimmed to 0.15 while disabled and shown at full opacity once
        // enabled.
        if(mRenderLevel3.isSelected())
        {
            iv_render_lever_3.setImageDrawable(getResources().getDrawable(R.drawable.icon_beauty3red));
        }
        else
        {
            iv_render_lever_3.setImageDrawable(getResources().getDrawable(R.drawable.icon_beauty3));
            if(mRenderLevel3.isEnabled())
            {
                iv_render_lever_3.setAlpha(1.0f);
            }
            else
            {
                iv_render_lever_3.setAlpha(0.15f);
            }

        }

        if (mRenderLevel1.isSelected()) {
            mBridge.onRenderLevelChanged(1);
        } else if (mRenderLevel2.isSelected()) {
            mBridge.onRenderLevelChanged(2);
        } else {
            mBridge.onRenderLevelChanged(3);
        }
        notifyNormalItem(R.drawable.icon_rendering);
    }

    @Override
    public void onValueChanged(int value, boolean droit) {
        this.mBridge.onTransparencyChanged(value, droit);
        if (droit) {
            this.notifyNormalItem(R.drawable.icon_transparency);
        }
    }

    /**
     * Restores the controls from a saved record. Segment flags are copied only when the record has
     * one per entry, and the loop leaves the last, "all" entry as it is. renderLevel must be 1 to
     * 3, since it indexes the three buttons after subtracting 1; if that level is already
     * selected, onRenderLevelClick returns early and the host is not called.
     */
    public void refreshLayout(ThirdlyRecord record) {
        mTransparencyProgress.setValues(0, 100, record.transparentPercent);
        if (mSeparateItems.size() == record.separateFlags.size()) {
            for (int i = 0; i < mSeparateItems.size() - 1; i++) {
                mSeparateItems.get(i).isSelected = record.separateFlags.get(i);
            }
            mSeparateAdapter.notifyDataSetChanged();
        }
        //风格化
        FpUtils.findFirst(mItems, ThirdlyOpView::isStyleColorItem).ifPresent(item -> ((StyleColorItem)item).isStyleColor = record.isStyleColor);
        int which = record.renderLevel - 1;
        View[] buttons = new View[]{mRenderLevel1, mRenderLevel2, mRenderLevel3};
        onRenderLevelClick(buttons[which]);
        // The full refresh also redraws the style color entry with its restored flag.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * One segment toggle: its category supplies the two images, and isSelected starts false.
     */
    public static class SeparateItemInfo {
        public ISegmenteeCategory segmenteeCategory;
        public String name;
        public boolean isSelected;

        public SeparateItemInfo(ISegmenteeCategory category, String name) {
            this.segmenteeCategory = category;
            this.name = name;
            this.isSelected = false;
        }
    }

    /**
     * Callbacks into the host editor; the two boolean getters feed the applied state of the eraser
     * and focus entries.
     */
    public interface BridgeInterface {
        void onRenderLevelChanged(int level);

        void onTransparencyChanged(int value, boolean droit);

        void onSeparateChanged(List<Boolean> selectedList);

        void onClearPenSelected(int size);

        void styleColorChange(boolean stylize);

        void showFocusOverlay();

        void showClearPenOverlay();

        void hideAllOverlay();

        boolean isClearPenApplied();

        boolean isFocusApplied();
    }

    /**
     * Returns to the transparency panel without animation. Alpha is set back to 1 because a panel
     * faded out by setExtView keeps alpha 0; the grid selection then moves back to position 0.
     */
    public void reset() {
        mCurrentExtView.setVisibility(View.GONE);
        mCurrentExtView = mTransparencyExtView;
        mCurrentExtView.setVisibility(View.VISIBLE);
        mCurrentExtView.setAlpha(1f);
        mAdapter.changeSelectPosition(0);
    }
}
