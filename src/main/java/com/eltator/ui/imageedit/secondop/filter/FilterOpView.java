/*
 * Builds a bottom panel with two horizontal lists, a row of group titles and a strip of filter
 * thumbnails, from the menu's child items and the resources model. The strip starts with an
 * original-image entry, and each group then adds a split line followed by its items.
 * mFilterGroupSize records how many items each segment holds, so strip positions can be mapped to
 * groups and back. Tapping a title scrolls the strip to that group, while scrolling the strip
 * moves the title highlight through a scroll listener. Thumbnails are rendered off the UI thread
 * on a FilterRenderThread, and taps are reported to the OnFilterSelectListener; filterFailed
 * restores the previous selection.
 */
package com.eltator.ui.imageedit.secondop.filter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.function.FpUtils;
import com.telmetor.baseframework.utils.StorageUtil;
import com.telmetor.baseframework.utils.Utils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.model.imageedit.ResourcesModel;
import com.eltator.pay.manager.ProManager;
import com.eltator.ui.imageedit.config.Configs;
import com.eltator.ui.imageedit.helper.ColorHelper;
import com.eltator.ui.imageedit.secondop.filter.gpufilter.FilterFactory;
import com.eltator.ui.imageedit.secondop.filter.gpufilter.FilterRenderThread;
import com.eltator.ui.imageedit.secondop.filter.gpufilter.FilterRenderUnit;
import com.eltator.ui.imageedit.secondop.filter.gpufilter.NewFilterFactory;
import com.eltator.ui.imageedit.util.AsyncToFutureUtil;
import com.eltator.ui.imageedit.util.BitmapUtils;
import com.eltator.ui.imageedit.widget.MenuItemHolder;
import com.eltator.ui.pro.helper.ProHelper;
import com.eltator.util.ComboKiller;
import com.eltator.util.DisplayUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * 滤镜二级菜单view
 */

public class FilterOpView extends LinearLayout {

    /**
     * Sentinel ids stored in FilterItem.id in place of resource ids. Adapter code compares against
     * them to pick view types and click behaviour.
     */
    private static final String ORIGIN_IMAGE = "_origin_image";
    private static final String SPLIT_LINE = "_split_line";
    private static final String FILTER_AUTO = "_filter_auto";
    @BindView(R.id.category_rv)
    public RecyclerView mGroupRv;
    private LinearLayoutManager mGroupLayoutManager;
    private LinearLayoutManager mItemLayoutManager;
    /**
     * A square copy of the edited bitmap, center-scaled to second_item_img_side. It is both the
     * original-image thumbnail and the input every filter thumbnail is rendered from.
     */
    private Bitmap mRvItemOriginBitmap;

    /**
     * mFilterGroupSize has one more entry than mFilterGroupItems: entry 0 is the lone
     * original-image item, and entry k+1 is the item count of title k. Split lines are not
     * counted.
     */
    private List<GroupItem> mFilterGroupItems;
    private List<FilterItem> mFilterItems;
    private List<Integer> mFilterGroupSize;

    private DefaultItemAnimator titleAnimator;

    private AbsFilterOp mFilterOp;

    private GroupAdapter mGroupAdapter;
    private FilterItemAdapter mFilterItemAdapter;
    /**
     * Started in initFilterBitmaps and stopped only by clean().
     */
    private FilterRenderThread mRenderThread;

    @BindView(R.id.top_layout)
    public View mTopLayout;

    @BindView(R.id.item_rv)
    public RecyclerView mItemRv;

    @BindView(R.id.effect)
    public View mEffect;

    @BindView(R.id.progress_bar)
    public View mProgressBar;

    public class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView mTextView;

        public GroupHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.text_view);
            itemView.setOnClickListener(this);
        }

        /**
         * Runs after a title tap, once the strip's move animation has had time to finish.
         */
        private void reattachScrollListener() {
            mItemRv.addOnScrollListener(mOnScrollListener);
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The listener is detached so the strip scroll caused by the tap cannot move the
            // highlight to a different title while it runs.
            mItemRv.removeOnScrollListener(mOnScrollListener);
            mGroupAdapter.onSelectGroupChanged(getAdapterPosition());
            // Reattaches after the item animator's move duration. Without this step, strip
            // scrolling would stop updating the title row for good.
            postDelayed(this::reattachScrollListener, mItemRv.getItemAnimator().getMoveDuration());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    public class GroupAdapter extends RecyclerView.Adapter<GroupHolder> {

        /**
         * Index into mFilterGroupItems. -1 means no title is highlighted, and the scroll listener
         * also sets it to -1 while the original-image area leads the strip.
         */
        private int mSelectedGroup = -1;

        @Override
        public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.layout_category_item, parent, false);
            return new GroupHolder(itemView);
        }

        @Override
        public void onBindViewHolder(GroupHolder holder, int position) {
            GroupItem groupItem = mFilterGroupItems.get(position);
            holder.mTextView.setText(groupItem.name);
            Drawable drawable = null;
            // Style groups get an art icon drawn left of the name; other titles have their
            // drawable cleared, because holders are recycled.
            if (groupItem.isStyle) {
                drawable = getResources().getDrawable(R.drawable.icon_effect_art);
            }
            holder.mTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            holder.mTextView.setCompoundDrawablePadding(DisplayUtil.dip2px(getContext(), 2));
            holder.mTextView.setSelected(mSelectedGroup == position);
        }

        @Override
        public int getItemCount() {
            return mFilterGroupItems.size();
        }

        /**
         * Ignores repeat taps on the current title. Otherwise it rebinds the old and new titles
         * and scrolls the strip so the group's leading split line sits 23dp past the left edge.
         * The title row is scrolled so the tapped title leads it.
         */
        public void onSelectGroupChanged(int position) {
            if (mSelectedGroup == position) {
                return;
            }
            if (mSelectedGroup >= 0) {
                notifyItemChanged(mSelectedGroup);
            }
            notifyItemChanged(position);
            mSelectedGroup = position;
            // For group 0 with sizes [1, 3, 2] this yields position 1, the split line in front of
            // that group's items.
            int select = firstPositionInGroup(position);
            mFilterItemAdapter.notifyItemChanged(select);
            mItemLayoutManager.scrollToPositionWithOffset(select, Utils.dip2px(-23));
            mGroupLayoutManager.scrollToPositionWithOffset(position, Utils.dip2px(-1));
        }
    }

    public static class GroupItem {
        public String name;
        public boolean isStyle;

        public GroupItem(String name, boolean isStyle) {
            this.name = name;
            this.isStyle = isStyle;
        }
    }

    public static class FilterItem {
        public String id;
        public int color;

        /**
         * One shared instance is added in front of every group, so the same object can appear
         * several times in mFilterItems.
         */
        public static final FilterItem SPLITE_LINE = new FilterItem(SPLIT_LINE, 0);

        public FilterItem(String id, int textColor) {
            this.id = id;
            this.color = textColor;
        }
    }

    private static final int FILTER_ITEM_TYPE_NORMAL = 1;
    private static final int FILTER_ITEM_TYPE_SPLIT_LINE = 2;

    /**
     * Keeps the selected strip position, plus a copy of the previous selection so a failed filter
     * can be rolled back through rollBackStatus.
     */
    public class FilterItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements MenuItemHolder.OnHolderClickListener{

        private int mSelectedPosition = -1;
        /**
         * True when the current selection was picked by the auto branch of onClick. Position 0 is
         * rebound whenever this flag changes.
         */
        private boolean selectByRandom = false;

        private int mOldSelectedPosition = -1;
        private boolean oldSelectByRandom = false;

        /**
         * Returns null while nothing is selected, for example after the original image was chosen
         * and the selection reset to -1.
         */
        public ResourcesModel.ResourceItem getCurrentFilterItem() {
            if (mSelectedPosition >= 0 && mSelectedPosition < mFilterItems.size()) {
                return mResourcesModel.getItemFromId(mFilterItems.get(mSelectedPosition).id);
            }
            return null;
        }

        @Override
        public int getItemCount() {
            return mFilterItems.size();
        }

        /**
         * Only split lines get their own view type; every other entry, the original image
         * included, uses MenuItemHolder.
         */
        @Override
        public int getItemViewType(int position) {
            if (mFilterItems.get(position).id.equals(SPLIT_LINE)) {
                return FILTER_ITEM_TYPE_SPLIT_LINE;
            }
            return FILTER_ITEM_TYPE_NORMAL;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == FILTER_ITEM_TYPE_SPLIT_LINE) {
                return ItemSplitLine.create(parent.getContext(), parent);
            }
            MenuItemHolder menuItemHolder = MenuItemHolder.create(parent);
            menuItemHolder.setHolderClickListener(this);
            return menuItemHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MenuItemHolder) {
                MenuItemHolder mHolder = (MenuItemHolder) holder;
                ProHelper.reset(mHolder.ivPro);
                // Half-transparent version of the item colour: 0xFF336699 becomes 0x80336699,
                // because the RGB bits are kept and alpha is forced to 0x80.
                mHolder.imageView.setBackgroundColor(0x80000000 | (getColor(position) & 0xffffff));
                // Position 0 is always the original-image entry, added first in init. Its
                // thumbnail is the scaled source bitmap, and it carries no pro badge.
                if (position == 0) {
                    mHolder.textView.setText(R.string.filter_origin_image);
                    mHolder.imageView.setImageBitmap(mRvItemOriginBitmap);
                    mHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mHolder.secondImage.setVisibility(View.INVISIBLE);
                } else {
                    bindFilterImage(mHolder, position);

                    mHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mHolder.secondImage.setVisibility(View.INVISIBLE);
                    ProHelper.setPro(mResourcesModel.getItemFromId(mFilterItems.get(position).id), mHolder.ivPro);
                }

                mHolder.showSelectedDot(mSelectedPosition == position);
                mHolder.textContainer.setBackgroundColor(getColor(position));

                // Overrides the INVISIBLE state set above. The selected item shows the apply icon
                // on a 0xC0-alpha tint of its colour, unless a dynamic sticker is present.
                if (isNeedToShowEffectIcon(position)) {
                    mHolder.secondImage.setVisibility(View.VISIBLE);
                    mHolder.secondImage.setBackgroundColor(getColor(position) & 0xffffff | 0xc0000000);
                    mHolder.secondImage.setImageResource(R.drawable.icon_effect_apply);
                }
            }
        }

        private void bindFilterImage(MenuItemHolder holder, int position) {
            ResourcesModel.ResourceItem item = mResourcesModel.getItemFromId(mFilterItems.get(position).id);
            holder.textView.setText(item.name);

            // Downloaded filters are rendered from the source bitmap in the background, after the
            // image is cleared so a recycled holder does not show a stale thumbnail. Inner and
            // non-filter items load their picUrl.
            if (item.isFilter() && !item.isInnerFilter()) {
                holder.imageView.setImageDrawable(null);
                VersaExecutor.background().execute(() -> {
                    renderFilterIcon(item, holder, position);
                });
            } else {
                ImageLoader.getInstance(getContext()).fillImage(holder.imageView, item.picUrl);
            }
        }

        /**
         * Runs on a background thread and blocks up to 3 seconds for the render thread. Timeouts
         * and failures are only printed, which leaves the thumbnail empty. When FilterFactory
         * returns null, the item is handled as a file-based filter.
         */
        private void renderFilterIcon(ResourcesModel.ResourceItem item, MenuItemHolder holder, final int position) {
            List<GPUImageFilter> filters = FilterFactory.createFromId(getContext(), item.rid, 1);
            if (filters != null) {
                try {
                    // Only the first filter of the list is rendered for the thumbnail.
                    FilterRenderUnit unit = AsyncToFutureUtil.renderImage(mRenderThread, filters.get(0))
                            .get(3, TimeUnit.SECONDS);
                    if (unit != null) {
                        VersaExecutor.uiThread().execute(() -> {
                            applyRenderedIcon(holder, position, unit);
                        });
                    }
                } catch (InterruptedException | ExecutionException | TimeoutException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    doNewFilter(holder, position, item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * When the filter file for the item's md5Sign is not on disk yet, the preview picture is
         * loaded on the UI thread instead. A file that yields anything other than exactly one
         * filter produces no thumbnail.
         */
        private void doNewFilter(MenuItemHolder holder, int position, ResourcesModel.ResourceItem item) throws Exception {
            File localFilter = StorageUtil.getFilterPath(getContext(), item.md5Sign);
            if (!localFilter.exists()) {
                VersaExecutor.uiThread().execute(() -> loadFilterPicture(holder, position, item));
                return;
            }
            List<GPUImageFilter> filters = NewFilterFactory.Companion.createFilterByPath(localFilter.getAbsolutePath(), 1);
            if (filters.size() == 1) {
                FilterRenderUnit unit = AsyncToFutureUtil.renderImage(mRenderThread, filters.get(0))
                        .get(3, TimeUnit.SECONDS);
                if (unit != null) {
                    VersaExecutor.uiThread().execute(() -> {
                        setRenderedIcon(holder, position, unit);
                    });
                }
            }
        }

        /**
         * Like setRenderedIcon, the picture is loaded only if this holder still shows the position.
         */
        private void loadFilterPicture(MenuItemHolder holder, int position, ResourcesModel.ResourceItem item) {
            if (holder.getAdapterPosition() == position) {
                ImageLoader.getInstance(getContext()).fillImage(holder.imageView, item.picUrl);
            }
        }

        /**
         * Because holders are recycled, the bitmap is applied only if the holder still shows the
         * rendered position. The one exception is a holder now at position 0 while the rendered
         * position is the randomly picked selection.
         */
        private void setRenderedIcon(MenuItemHolder holder, int position, FilterRenderUnit unit) {
            if ((holder.getAdapterPosition() == position)
                    || (holder.getAdapterPosition() == 0 && (position == mSelectedPosition) && selectByRandom)) {
                holder.imageView.setImageBitmap(unit.getBitmap());
            }
        }

        private void applyRenderedIcon(MenuItemHolder holder, int position, FilterRenderUnit unit) {
            if ((holder.getAdapterPosition() == position)
                    || (holder.getAdapterPosition() == 0 && (position == mSelectedPosition) && selectByRandom)) {
                holder.imageView.setImageBitmap(unit.getBitmap());
            }
        }

        /**
         * The colour comes from the entry: the origin colour for position 0, and the group colour
         * chosen by newFilterItem for the others.
         */
        private int getColor(int pos) {
            return mFilterItems.get(pos).color;
        }

        private boolean isNeedToShowEffectIcon(int position) {
            return mSelectedPosition == position && !hasDynamicSticker();
        }

        private boolean hasDynamicSticker() {
            return mFilterOp.hasDynamicSticker();
        }

        @Override
        public void onClick(MenuItemHolder holder) {
            // Tapping the current selection again re-sends the same filter to the listener, which
            // is skipped while a dynamic sticker exists.
            if (mSelectedPosition == holder.getAdapterPosition()) {
                if (hasDynamicSticker()) {
                    return;
                }

                mFilterSelectListener.onFilterSelect(mResourcesModel.getItemFromId(
                        mFilterItems.get(mSelectedPosition).id
                ));
                return;
            }

            // Saved before anything changes, so rollBackStatus can restore both the position and
            // the random flag.
            mOldSelectedPosition = mSelectedPosition;
            oldSelectByRandom = selectByRandom;

            mSelectedPosition = holder.getAdapterPosition();
            notifyItemChanged(mOldSelectedPosition);

            // Position 0 is not rebound here; the ORIGIN_IMAGE branch below clears the selection
            // instead.
            if (mSelectedPosition != 0) {
                notifyItemChanged(mSelectedPosition);
            }

            String id = mFilterItems.get(mSelectedPosition).id;
            switch (id) {
                case SPLIT_LINE:
                    break;
                // Draws random positions until one holds a real resource id. The current position,
                // the auto entry, the original image and split lines are all skipped. The random
                // pick then becomes the selection and position 0 is rebound.
                case FILTER_AUTO:
                    Random random = new Random();
                    int randomN = 0;
                    String filterId = FILTER_AUTO;
                    while (FILTER_AUTO.equals(filterId) || ORIGIN_IMAGE.equals(filterId) ||
                            SPLIT_LINE.equals(filterId)) {
                        randomN = random.nextInt(mFilterItems.size());
                        if (mSelectedPosition == randomN) {
                            continue;
                        }
                        filterId = mFilterItems.get(randomN).id;
                    }
                    mSelectedPosition = randomN;
                    selectByRandom = true;
                    notifyItemChanged(mSelectedPosition);
                    notifyItemChanged(0);

                    mFilterSelectListener.onFilterSelect(mResourcesModel.getItemFromId(filterId));
                    break;
                case ORIGIN_IMAGE:
                    mFilterSelectListener.onOrigin();

                    // Choosing the original image leaves nothing selected. Position 0 is rebound
                    // only when it may still be showing a random pick.
                    mSelectedPosition = -1;
                    if (selectByRandom) {
                        notifyItemChanged(0);
                    }
                    selectByRandom = false;
                    break;
                default:
                    mFilterSelectListener.onFilterSelect(mResourcesModel.getItemFromId(id));
                    // The title highlight follows a hand-picked item, but not after a random pick;
                    // in that case position 0 is rebound so it returns to the original thumbnail.
                    if (selectByRandom) {
                        notifyItemChanged(0);
                    } else {
                        highlightGroupTitle(mSelectedPosition);
                    }
                    selectByRandom = false;
                    break;
            }
        }

        /**
         * Swaps back to the selection saved in onClick. Position 0 is rebound if either the
         * current or the restored selection was random, and both the abandoned and the restored
         * positions are rebound.
         */
        private void rollBackStatus() {
            boolean oldRandom = selectByRandom;
            int tmp = mSelectedPosition;

            mSelectedPosition = mOldSelectedPosition;

            selectByRandom = oldSelectByRandom;

            if (oldRandom || selectByRandom) {
                notifyItemChanged(0);
            }
            notifyItemChanged(tmp);
            notifyItemChanged(mSelectedPosition);
        }

        /**
         * Rebinds the selected item, for example so the effect icon can reflect a change in the
         * sticker state.
         */
        public void refreshCurrentPos() {
            if (mSelectedPosition != -1) {
                notifyItemChanged(mSelectedPosition);
            }
        }
    }

    public static class ItemSplitLine extends RecyclerView.ViewHolder {

        public static ItemSplitLine create(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_filter_category_splite, parent, false);
            return new ItemSplitLine(view);
        }

        public ItemSplitLine(View itemView) {
            super(itemView);
        }
    }

    private OnFilterSelectListener mFilterSelectListener;
    private MenuEditingModel.Item mFilterMenu;

    /* keeps the selected group title in sync with the first fully visible filter item */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        // Each scroll maps the first fully visible strip item to its group. Only when that group
        // differs is the title highlight moved, after the title animator's pending animations are
        // finished.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int position = mItemLayoutManager.findFirstCompletelyVisibleItemPosition();
            int group = positionToGroup(position);
            if (mGroupAdapter.mSelectedGroup != group) {
                if (titleAnimator != null) {
                    titleAnimator.endAnimations();
                }
                mGroupLayoutManager.scrollToPositionWithOffset(group, 0);
                int oldSelect = mGroupAdapter.mSelectedGroup;
                mGroupAdapter.mSelectedGroup = group;
                // The listener object is passed as the change payload. The adapter has no
                // payload-aware bind, so the full onBindViewHolder runs.
                mGroupAdapter.notifyItemChanged(oldSelect, this);
                mGroupAdapter.notifyItemChanged(group, this);
            }
        }
    };

    private ResourcesModel mResourcesModel;

    public int groupIndex;

    private boolean hasResource(String rid) {
        return mResourcesModel.getItemFromId(rid) != null;
    }

    /**
     * Assumes the resource exists, since the item is dereferenced without a null check. init calls
     * it only on ids that already passed hasResource.
     */
    private boolean isResFree(String rid) {
        ResourcesModel.ResourceItem item = mResourcesModel.getItemFromId(rid);
        return !item.isPro();
    }

    /**
     * The colour comes from groupIndex at call time. In init the index is bumped after a group's
     * items are built, so the first group gets colour index 0.
     */
    private FilterItem newFilterItem(String rid) {
        return new FilterItem(rid, getResources().getColor(
                ColorHelper.getPictureColorByIndex(groupIndex)));
    }

    /**
     * Each size is counted plus one for a split line, so the result is shifted back by one. With
     * sizes [1, 3, 2], positions 0 and 1 give -1, positions 2 to 5 give 0, and positions 6 and 7
     * give 1. A position of -1 from the layout manager also gives -1.
     */
    private int positionToGroup(int pos) {
        int group = 0;
        int count = 0;
        for (; group < mFilterGroupSize.size(); group++) {
            count += mFilterGroupSize.get(group) + 1;
            if (pos < count) {
                return group - 1;
            }
        }
        return mFilterGroupSize.size() - 1;
    }

    /**
     * Returns the position of the split line in front of the given title's group. With sizes [1,
     * 3, 2], group 0 gives 1 and group 1 gives 1 + 3 + 1 = 5.
     */
    private int firstPositionInGroup(int group) {
        int ret = mFilterGroupSize.get(0);
        for (int i = 0; i < group; i++) {
            ret += mFilterGroupSize.get(i + 1) + 1;
        }
        return ret;
    }

    /**
     * Moves the title highlight to the group of a strip position without scrolling the title row,
     * unlike onSelectGroupChanged.
     */
    private void highlightGroupTitle(int position) {
        int group = positionToGroup(position);
        if (mGroupAdapter.mSelectedGroup == group) {
            return;
        }
        int oldSelect = mGroupAdapter.mSelectedGroup;
        mGroupAdapter.mSelectedGroup = group;
        mGroupAdapter.notifyItemChanged(oldSelect);
        mGroupAdapter.notifyItemChanged(group);
    }

    /**
     * The order matters: views are inflated and bound before init reads them, and
     * initFilterBitmaps runs last to start the render thread.
     */
    public FilterOpView(Context context,
                        MenuEditingModel.Item filterMenu,
                        Bitmap bitmap,
                        AbsFilterOp mFilterOp) {
        super(context);
        this.mFilterMenu = filterMenu;
        this.mFilterOp = mFilterOp;
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_filter_op, this);

        ButterKnife.bind(this);
        init();
        initFilterBitmaps(bitmap);
    }

    private void init() {
        mResourcesModel = Configs.get().getResourcesModel();
        // Without a resources model, both lists are hidden and no adapters or lists are created.
        // Later calls that use them must not be made in that state.
        if (mResourcesModel == null) {
            mTopLayout.setVisibility(INVISIBLE);
            mItemRv.setVisibility(INVISIBLE);
            return;
        }
        mFilterGroupItems = new ArrayList<>();
        mFilterItems = new ArrayList<>();
        mFilterGroupSize = new ArrayList<>();
        // The original-image entry has no split line and is counted as segment 0 with size 1. That
        // extra segment is what positionToGroup and firstPositionInGroup are built around.
        mFilterItems.add(new FilterItem(ORIGIN_IMAGE, getResources().getColor(ColorHelper.getOriginPicColor())));
        mFilterGroupSize.add(1);
        groupIndex = 0;

        for (MenuEditingModel.Item item : mFilterMenu.childList) {
            if (item.resources == null) {
                continue;
            }

            // Ids missing from the resources model are dropped. When pro is not enabled, pro items
            // are dropped as well; groups left empty get no title and no split line.
            List<String> childItem = FpUtils.filter(item.resources, this::hasResource);
            if (childItem.isEmpty()) {
                continue;
            }
            if (!ProManager.getInstance().isProEnable()) {
                childItem = FpUtils.filter(childItem, this::isResFree);
            }
            if (childItem.isEmpty()) {
                continue;
            }
            mFilterItems.add(FilterItem.SPLITE_LINE);
            mFilterItems.addAll(
                    FpUtils.map(childItem, this::newFilterItem)
            );
            groupIndex++;
            // Keeps mFilterGroupSize and mFilterGroupItems aligned, offset by the leading origin
            // entry.
            mFilterGroupSize.add(childItem.size());
            mFilterGroupItems.add(new GroupItem(item.name,
                    mResourcesModel.getItemFromId(childItem.get(0)).isStyle()));
        }

        /* group */
        mGroupLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mGroupRv.setLayoutManager(mGroupLayoutManager);

        mGroupAdapter = new GroupAdapter();
        mGroupRv.setAdapter(mGroupAdapter);
        // The animator is kept so the scroll listener can end pending title animations before
        // moving the highlight.
        mGroupRv.setItemAnimator(titleAnimator = new DefaultItemAnimator());

        /* filter item */
        mItemLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mItemRv.setLayoutManager(mItemLayoutManager);

        mFilterItemAdapter = new FilterItemAdapter();
        mItemRv.setAdapter(mFilterItemAdapter);
        mItemRv.addOnScrollListener(mOnScrollListener);


        // Anchors the panel to the bottom at full width with its content height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        setLayoutParams(layoutParams);
    }

    private void initFilterBitmaps(Bitmap bitmap) {
        Resources res = getContext().getResources();
        int side = res.getDimensionPixelSize(R.dimen.second_item_img_side);
        mRvItemOriginBitmap = BitmapUtils.getCenterScaled(bitmap,
                side, side);
        // The render thread works on the same small bitmap used for the original thumbnail, so
        // filter thumbnails match its size.
        mRenderThread = new FilterRenderThread(FilterRenderUnit.fromBitmap(mRvItemOriginBitmap));
        mRenderThread.start();
    }

    public boolean isResourceAvailable(String rid) {
        return hasResource(rid);
    }

    /**
     * Stops the render thread. Renders still waiting in a background task then end through their
     * 3-second timeout.
     */
    public void clean() {
        mRenderThread.quit();
    }

    public boolean isFreeResource(String rid) {
        return isResFree(rid);
    }

    public FilterItem buildFilterItem(String rid) {
        return newFilterItem(rid);
    }

    /**
     * Called when applying a filter fails, so the strip shows the previous selection again.
     */
    public void filterFailed() {
        mFilterItemAdapter.rollBackStatus();
    }

    public ResourcesModel.ResourceItem getCurrentFilterItem() {
        return mFilterItemAdapter.getCurrentFilterItem();
    }

    public String getCurrentGroupName() {
        // Falls back to the first title while no title is highlighted.
        return mFilterGroupItems.get(mGroupAdapter.mSelectedGroup < 0 ? 0 : mGroupAdapter.mSelectedGroup).name;
    }

    @OnClick(R.id.effect)
    public void onEffectClick() {
        // The third-level menu opens only when ComboKiller.canClick() allows it.
        if (ComboKiller.canClick()) {
            mFilterSelectListener.gotoThirdlyMenu();
        }
    }

    public void refreshCurrentPos() {
        mFilterItemAdapter.refreshCurrentPos();
    }

    public void setFilterSelectListener(OnFilterSelectListener listener) {
        mFilterSelectListener = listener;
    }

    public void showEffectBtn(boolean isShow) {
        mEffect.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public interface OnFilterSelectListener {
        void onFilterSelect(ResourcesModel.ResourceItem item);
        void gotoThirdlyMenu();
        void onOrigin();
    }
}
