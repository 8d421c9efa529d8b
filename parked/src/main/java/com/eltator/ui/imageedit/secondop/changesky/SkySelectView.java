/*
 * Builds a horizontal, sectioned list of sky choices and a matching strip of group titles, and
 * keeps the two in step. At construction the entry list gets a random entry and an origin entry,
 * then one split line and one group record per section; section entries come from the sky
 * templates whose code appears in a menu group's resources. Which sections appear depends on the
 * holder's current mode. When pro is disabled, pro entries, emptied sections and groups left
 * sharing a start position are pruned. Scrolling the entries highlights the matching group,
 * tapping a group scrolls to its start, and tapping an entry reports the choice to the listener.
 */
package com.eltator.ui.imageedit.secondop.changesky;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.function.FpUtils;
import com.telmetor.baseframework.function.Optional;
import com.telmetor.baseframework.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.model.template.LayerConfig;
import com.eltator.model.template.SkyLayerConfig;
import com.eltator.model.template.TemplateListItem;
import com.eltator.model.template.TemplateModel;
import com.eltator.pay.manager.ProManager;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.config.Configs;
import com.eltator.ui.imageedit.helper.ColorHelper;
import com.eltator.ui.imageedit.secondop.AbsSecondLevelOp;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.imageedit.util.BitmapUtils;
import com.eltator.ui.imageedit.util.OssImageUtil;
import com.eltator.ui.pro.helper.ProHelper;
import com.eltator.ui.template.TemplateStaticHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * 天空编辑 选择视图
 */
public class SkySelectView extends LinearLayout {

    /**
     * View types returned by getItemViewType: split-line entries get an ItemSplitLine holder,
     * every other entry a SkyItemHolder.
     */
    private static final int ITEM_TYPE_NORMAL = 1;
    private static final int ITEM_TYPE_SPLIT_LINE = 2;

    /**
     * Title strip with one cell per SkyGroup, positioned by mGroupLayoutManager.
     */
    private RecyclerView mGroupRv;
    private SkyGroupAdapter mGroupAdapter;
    /**
     * Kept in a field so onScrolled can end running title animations before it moves the
     * selection.
     */
    private DefaultItemAnimator mGroupAnimator;

    /**
     * Entry list backed by mSkyItems, where random, origin, split lines and sky entries share one
     * index space.
     */
    private RecyclerView mItemRv;
    private SkyItemAdapter mItemAdapter;

    /**
     * Menu groups passed in by the caller; each becomes one section whose entries are the sky
     * templates listed in its resources.
     */
    private List<MenuEditingModel.Item> mChangeSkyGroups;

    /**
     * Thumbnail for the origin entry, cut from the sky content bitmap; it stays null when that
     * bitmap is null.
     */
    private Bitmap mRvItemOriginBitmap;

    /**
     * Receives selections; its isLoading result also gates selectBg, so taps are ignored while it
     * reports loading.
     */
    private OnSkySelectedListener mSkySelectedListener;

    private LinearLayoutManager mGroupLayoutManager;
    // 记入 RecyclerView itemModels
    private List<SkyItem> mSkyItems;
    /**
     * One record per section in strip order; startPosition is the index in mSkyItems of the first
     * entry after that section's split line, and the record's list index is the groupIndex carried
     * by its entries.
     */
    private List<SkyGroup> mSkyGroups;
    private LinearLayoutManager mItemLayoutManager;

    /**
     * Keeps the title strip in step with the entries: on each scroll it takes the first fully
     * visible entry and, if that entry's group differs from the selected one, ends title
     * animations, scrolls the strip to that group and rebinds the old and new title cells.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int pos = mItemLayoutManager.findFirstCompletelyVisibleItemPosition(); // 刚好完全显示在屏幕中item 的 position

            SkyItem itemModel = mSkyItems.get(pos);

            int groupIndex;

            // A split line has no group of its own, so the section it opens is read from the next
            // entry; e.g. a split line at 2 followed by a sky entry at 3 selects the group of the
            // entry at 3.
            if (itemModel == SkyItem.SPLIT_LINE) {
                groupIndex = mSkyItems.get(pos + 1).groupIndex;
            } else {
                groupIndex = itemModel.groupIndex;
            }

            if (mGroupAdapter.mSelectedGroup != groupIndex) {
                if (mGroupAnimator != null) {
                    mGroupAnimator.endAnimations();
                }
                // An offset of 0 puts the title at the strip's leading edge.
                mGroupLayoutManager.scrollToPositionWithOffset(groupIndex, 0);
                int oldSelectedItem = mGroupAdapter.mSelectedGroup;
                mGroupAdapter.mSelectedGroup = groupIndex;
                // The listener is passed as the change payload; the adapter only overrides the
                // payload-free onBindViewHolder, so both cells are simply rebound to refresh their
                // selected state.
                mGroupAdapter.notifyItemChanged(oldSelectedItem, this);
                mGroupAdapter.notifyItemChanged(groupIndex, this);
            }
        }
    };
    private IImageEditView imageEditView;

    public SkySelectView(@NonNull Context context, AbsSecondLevelOp op, IImageEditView imageEditView, MenuController menuController, List<MenuEditingModel.Item> changeSkyGroups, OnSkySelectedListener listener) {
        super(context);
        // Must be stored before init runs, because init builds the sections from it.
        this.mChangeSkyGroups = changeSkyGroups;
        this.mSkySelectedListener = listener;
        this.imageEditView = imageEditView;
        init();
        initOriginBitmap(imageEditView);
    }

    /**
     * 初始化 原图part 大图
     *
     * @param imageEditView
     */
    private void initOriginBitmap(IImageEditView imageEditView) {
        // Uses the sky part of the current edit record; when its content bitmap is null, no origin
        // thumbnail is made.
        Bitmap originBitmap = imageEditView.getImageEditRecord().getSky().getContentBitmap();

        int itemImgSize = getContext().getResources().getDimensionPixelSize(R.dimen.second_item_img_side);
        if (originBitmap != null) {
            // Scaled to a square whose side is the second_item_img_side dimension in pixels.
            mRvItemOriginBitmap = BitmapUtils.getCenterScaled(originBitmap, itemImgSize, itemImgSize);
        }
    }

    /**
     * Inflates the layout, wires both lists to horizontal managers and their adapters, then fills
     * mSkyItems and mSkyGroups for the holder's current mode and, when pro is disabled, prunes
     * them.
     */
    private void init() {
        setOrientation(VERTICAL);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_sky_select, this);

        mGroupRv = ((RecyclerView) findViewById(R.id.group_rv));
        mItemRv = (RecyclerView) findViewById(R.id.recycler_view);

        mItemLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mItemRv.setLayoutManager(mItemLayoutManager);
        mItemRv.setAdapter(mItemAdapter = new SkyItemAdapter());
        // Group taps detach this listener and reattach it after a delay, so programmatic scrolls
        // do not move the highlight.
        mItemRv.addOnScrollListener(mOnScrollListener);

        mGroupLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mGroupRv.setLayoutManager(mGroupLayoutManager);
        mGroupRv.setAdapter(mGroupAdapter = new SkyGroupAdapter());
        mGroupRv.setItemAnimator(mGroupAnimator = new DefaultItemAnimator());

        // init data
        mSkyItems = new ArrayList<>();
        // Positions 0 and 1 start as the random and origin entries; selectBg rebinds position 0
        // for random picks, and selectFirstItem skips past them to index 3.
        mSkyItems.add(SkyItem.RANDOM_ITEM);
        mSkyItems.add(SkyItem.ORIGIN_ITEM);

        mSkyGroups = new ArrayList<>();
        TemplateStaticHolder templateStaticHolder = TemplateStaticHolder.INSTANCE;
        TemplateListItem templateListItem = templateStaticHolder.getTemplateListItem();
        SkyLayerConfig skyLayerConfig = null;
        // The chained null checks guard each getter before the held template's layers are
        // searched; findFirst picks the first layer that is a SkyLayerConfig.
        if (templateListItem != null && templateListItem.getConfig() != null && templateListItem.getConfig().getLayerConfig() != null) {
            skyLayerConfig = (SkyLayerConfig) FpUtils.findFirst(templateListItem.getConfig().getLayerConfig(), SkySelectView::isSkyLayerConfig).get();
        }
        // Mode picks the layout: 1 puts the held template at the head of the menu group with the
        // held category code, 3 adds a leading section for the held template, 2 adds a leading
        // section filled from the held TemplateModel's list, and any other mode uses the menu
        // groups alone.
        switch (templateStaticHolder.getCurrentMode()) {
            case 1: {
                for (int i = 0; i < mChangeSkyGroups.size(); i++) {
                    final MenuEditingModel.Item item = mChangeSkyGroups.get(i);
                    mSkyItems.add(SkyItem.SPLIT_LINE);
                    // startPosition is the list size right after the split line is added, which is
                    // the index of the section's first entry; e.g. with random, origin and one
                    // split line, the first group starts at 3.
                    mSkyGroups.add(new SkyGroup(item.name, mSkyItems.size()));
                    // Without sky templates the loop stops after the first group's split line and
                    // record, so later menu groups get no section.
                    if (Configs.get().getSkyTemplate() == null) {
                        break;
                    }
                    final int groupNumber = i;
                    // Keeps the templates whose code is listed in this menu group's resources.
                    List<TemplateListItem> filterList = FpUtils.filter(Configs.get().getSkyTemplate(), e -> resourcesContainTemplate(item, e));
                    // Only the menu group whose code equals the held category code gets the held
                    // template as its first entry, ahead of the filtered ones.
                    if (Objects.equals(item.getCode(), TemplateStaticHolder.INSTANCE.getTemplateCategoryCode()) && templateListItem != null && skyLayerConfig != null) {
                        mSkyItems.add(new SkyItem(groupNumber, item.getCode(),
                                item.name, templateListItem.getTemplateCode(), templateListItem.getTemplateName(), skyLayerConfig.getConfig().getImageUrl(), templateListItem.getFuncThumbnailUrl(), templateListItem.getThumbnailUrl(), skyLayerConfig.getConfig().getCoverType(),
                                skyLayerConfig.getConfig().getVisibility(), templateListItem.isVip(), templateListItem.unlockFlag()
                        ));
                    }
                    FpUtils.forEach(filterList, e -> addSkyItemByFilter(groupNumber, item, e));
                }
                break;
            }
            case 3: {
                // The held template's category becomes group 0, so the menu groups below are
                // numbered from 1.
                mSkyItems.add(SkyItem.SPLIT_LINE);
                mSkyGroups.add(new SkyGroup(templateStaticHolder.getTemplateCategoryName(), mSkyItems.size()));
                // skyLayerConfig is only set when templateListItem is non-null, so this check also
                // covers the template reads below.
                if (skyLayerConfig != null) {
                    mSkyItems.add(new SkyItem(0, templateStaticHolder.getTemplateCategoryCode(), templateStaticHolder.getTemplateCategoryName(), templateListItem.getTemplateCode(), templateListItem.getTemplateName(), skyLayerConfig.getConfig().getImageUrl(), templateListItem.getFuncThumbnailUrl(), templateListItem.getThumbnailUrl(), skyLayerConfig.getConfig().getCoverType(), skyLayerConfig.getConfig().getVisibility(), templateListItem.isVip(), templateListItem.unlockFlag()));
                }
                for (int i = 0; i < mChangeSkyGroups.size(); i++) {
                    final MenuEditingModel.Item item = mChangeSkyGroups.get(i);
                    mSkyItems.add(SkyItem.SPLIT_LINE);
                    mSkyGroups.add(new SkyGroup(item.name, mSkyItems.size()));
                    // The leading category section is added even when skyLayerConfig is null, so
                    // the offset of 1 always matches the strip index here.
                    final int groupNumber = i + 1;
                    if (Configs.get().getSkyTemplate() == null) {
                        break;
                    }
                    FpUtils.forEach(FpUtils.filter(Configs.get().getSkyTemplate(), e -> resourcesContainTemplate(item, e)),
                            e -> addSkyItem(groupNumber, item, e));
                }
                break;
            }
            // The template model's own category becomes group 0 and is filled by
            // addCategorySkyItem, so the menu groups below are numbered from 1 (from 0 without it).
            case 2: {
                TemplateModel templateModel = TemplateStaticHolder.INSTANCE.getTemplateModel();
                if (templateModel != null) {
                    // The model's list is cast to template items; a null list leaves out the
                    // category section entirely.
                    List<TemplateListItem> list = (List<TemplateListItem>) templateModel.getTemplateList();
                    if (list != null) {
                        mSkyItems.add(SkyItem.SPLIT_LINE);
                        mSkyGroups.add(new SkyGroup(templateModel.getTemplateCategoryName(), mSkyItems.size()));
                        FpUtils.forEach(list, e -> addCategorySkyItem(templateModel, e));
                    }
                }
                for (int i = 0; i < mChangeSkyGroups.size(); i++) {
                    final MenuEditingModel.Item item = mChangeSkyGroups.get(i);
                    mSkyItems.add(SkyItem.SPLIT_LINE);
                    mSkyGroups.add(new SkyGroup(item.name, mSkyItems.size()));
                    // Taking the number from mSkyGroups keeps groupIndex equal to the section's
                    // strip index; e.g. category section plus the second menu group gives size 3,
                    // so groupIndex 2.
                    final int groupNumber = mSkyGroups.size() - 1;
                    if (Configs.get().getSkyTemplate() == null) {
                        break;
                    }
                    List<TemplateListItem> filterList = FpUtils.filter(Configs.get().getSkyTemplate(), e -> resourcesContainTemplate(item, e));
                    FpUtils.forEach(filterList, e -> addSkyItemForGroup(groupNumber, item, e));
                }
                break;
            }
            default: {
                // Same loop as mode 1 without the held template; templates lacking a sky layer are
                // logged by addSkyItemOrWarn.
                for (int i = 0; i < mChangeSkyGroups.size(); i++) {
                    final MenuEditingModel.Item item = mChangeSkyGroups.get(i);
                    mSkyItems.add(SkyItem.SPLIT_LINE);
                    mSkyGroups.add(new SkyGroup(item.name, mSkyItems.size()));
                    if (Configs.get().getSkyTemplate() == null) {
                        break;
                    }
                    final int groupNumber = i;
                    List<TemplateListItem> filterList = FpUtils.filter(Configs.get().getSkyTemplate(), e -> resourcesContainTemplate(item, e));
                    FpUtils.forEach(filterList, e -> addSkyItemOrWarn(groupNumber, item, e));
                }
            }
        }


        // Three passes run in order: drop pro entries, drop split lines that follow another split
        // line, then drop group records that share a start with the next group. Each removal at
        // index i decrements every startPosition greater than i, so it still points at the same
        // entry.
        if (!ProManager.getInstance().isProEnable()) {
            // remove pro item
            for (int i = 0; i < mSkyItems.size(); ) {
                SkyItem skyItem = mSkyItems.get(i);
                // Only entries with groupIndex >= 0 whose isPro holds are removed; i is not
                // advanced after a removal, because the next entry has moved into slot i.
                if (skyItem.groupIndex >= 0 && skyItem.isPro()) {
                    for (SkyGroup item : mSkyGroups) {
                        // E.g. removing index 4 moves a group starting at 6 to 5, while a group
                        // starting at 4 keeps 4 and now points at the entry that shifted into 4.
                        if (item.startPosition > i) {
                            item.startPosition--;
                        }
                    }
                    mSkyItems.remove(i);
                } else {
                    i++;
                }
            }
            // remove empty group
            boolean lastIsSplitLine = false;
            // Two split lines in a row mean the section between them lost all its entries, so the
            // later line is removed; e.g. R,O,S,S,x with groups A at 3 and B at 4 becomes R,O,S,x
            // with both groups at 3. A trailing split line is kept, as no split line follows it.
            for (int i = 0; i < mSkyItems.size(); ) {
                SkyItem skyItem = mSkyItems.get(i);
                if (skyItem == SkyItem.SPLIT_LINE) {
                    if (!lastIsSplitLine) {
                        lastIsSplitLine = true;
                        i++;
                    } else {
                        for (SkyGroup skyGroup : mSkyGroups) {
                            if (skyGroup.startPosition > i) {
                                skyGroup.startPosition--;
                            }
                        }
                        mSkyItems.remove(i);
                    }
                } else {
                    lastIsSplitLine = false;
                    i++;
                }
            }
            // remove duplicate groups
            if (mSkyGroups.size() > 1) {
                for (int i = 1; i < mSkyGroups.size(); i++) {
                    SkyGroup lastGroup = mSkyGroups.get(i - 1);
                    SkyGroup currentGroup = mSkyGroups.get(i);
                    if (currentGroup.startPosition == lastGroup.startPosition) {
                        mSkyGroups.remove(i - 1);
                        // The items of the later groups move back one group with it.
                        for (SkyItem skyItem : mSkyItems) {
                            if (skyItem.groupIndex >= i) {
                                skyItem.groupIndex--;
                            }
                        }
                        i--;
                    }
                }
            }
        }
    }

    /**
     * 添加天空 item
     *
     * @param groupIndex
     * @param item
     * @param template
     */
    private void addSkyItem(final int groupIndex, MenuEditingModel.Item item, TemplateListItem template) {
        // Adds one entry to the given group from the template's first SkyLayerConfig layer;
        // templates without such a layer, or whose layer has no config, add nothing. The
        // instanceof test repeats the predicate's check before the cast.
        List<LayerConfig> layers = template.getConfig().getLayerConfig();
        Optional<LayerConfig> optional = FpUtils.findFirst(layers, SkySelectView::isSkyLayerConfig);
        if (!optional.isPresent() || !(optional.get() instanceof SkyLayerConfig)) {
            return;
        }
        SkyLayerConfig skyLayerConfig = (SkyLayerConfig) optional.get();
        if (skyLayerConfig != null) {
            // 添加 天空 item
            if (skyLayerConfig.getConfig() != null) {
                mSkyItems.add(new SkyItem(groupIndex, item.getCode(),
                        item.name, template.getTemplateCode(), template.getTemplateName(), skyLayerConfig.getConfig().getImageUrl(), template.getFuncThumbnailUrl(), template.getThumbnailUrl(), skyLayerConfig.getConfig().getCoverType(),
                        skyLayerConfig.getConfig().getVisibility(), template.isVip(), template.unlockFlag()));
            }
        }
    }

    /**
     * Used by the default mode; it returns early when the template has no config, and logs the
     * template code under WithoutSkyLayer when no sky layer is found.
     */
    private void addSkyItemOrWarn(int groupIndex, MenuEditingModel.Item item, TemplateListItem template) {
        if (template.getConfig() == null) {
            return;
        }
        Optional<LayerConfig> optional = FpUtils.findFirst(template.getConfig().getLayerConfig(), SkySelectView::isSkyLayerConfig);
        if (!optional.isPresent()) {
            Log.e("WithoutSkyLayer", template.getTemplateCode());
            return;
        }
        // 属于这个分组
        {
            SkyLayerConfig skyLayerConfig = (SkyLayerConfig) optional.get();
            // 添加 天空 item
            if (skyLayerConfig.getConfig() != null) {
                mSkyItems.add(new SkyItem(groupIndex, item.getCode(),
                        item.name, template.getTemplateCode(), template.getTemplateName(), skyLayerConfig.getConfig().getImageUrl(), template.getFuncThumbnailUrl(), template.getThumbnailUrl(), skyLayerConfig.getConfig().getCoverType(),
                        skyLayerConfig.getConfig().getVisibility(), template.isVip(), template.unlockFlag()));
            }
        }
    }

    /**
     * 符合过滤条件的添加到天空选择list中
     *
     * @param groupIndex
     * @param item
     * @param template
     */
    private void addSkyItemByFilter(int groupIndex, MenuEditingModel.Item item, TemplateListItem template) {
        // Mode 1 adder; same steps as addSkyItem, with the entry's group and category taken from
        // the menu item.
        List<LayerConfig> layers = template.getConfig().getLayerConfig();
        Optional<LayerConfig> optional = FpUtils.findFirst(layers, SkySelectView::isSkyLayerConfig);
        if (!optional.isPresent() || !(optional.get() instanceof SkyLayerConfig)) {
            return;
        }
        SkyLayerConfig skyLayerConfig = (SkyLayerConfig) optional.get();
        if (skyLayerConfig != null) {
            // 添加 天空 item
            if (skyLayerConfig.getConfig() != null) {
                mSkyItems.add(new SkyItem(groupIndex, item.getCode(),
                        item.name, template.getTemplateCode(), template.getTemplateName(), skyLayerConfig.getConfig().getImageUrl(), template.getFuncThumbnailUrl(), template.getThumbnailUrl(), skyLayerConfig.getConfig().getCoverType(),
                        skyLayerConfig.getConfig().getVisibility(), template.isVip(), template.unlockFlag()));
            }
        }
    }

    /**
     * A menu group with null resources matches no template; otherwise a template matches when its
     * code is in the resources collection.
     */
    public static boolean resourcesContainTemplate(MenuEditingModel.Item item, TemplateListItem e) {
        return item.resources != null && item.resources.contains(e.getTemplateCode());
    }

    /**
     * 分组对应子项置顶时自动高亮
     */
    private void highlightGroupTitle(int itemPosition) {
        // Moves only the title selection to the group of the given entry; unlike the scroll
        // listener it does not scroll the strip. A split line at the last index has no following
        // entry, so nothing changes.
        SkyItem itemModel = mSkyItems.get(itemPosition);
        int groupIndex;
        if (itemModel == SkyItem.SPLIT_LINE) {
            int index = itemPosition + 1;
            if (index >= mSkyItems.size()) {
                return;
            }
            groupIndex = mSkyItems.get(itemPosition + 1).groupIndex;
        } else {
            groupIndex = itemModel.groupIndex;
        }

        if (mGroupAdapter.mSelectedGroup != groupIndex) {
            int oldSelectedItem = mGroupAdapter.mSelectedGroup;
            mGroupAdapter.mSelectedGroup = groupIndex;
            mGroupAdapter.notifyItemChanged(oldSelectedItem, this);
            mGroupAdapter.notifyItemChanged(groupIndex, this);
        }
    }

    /**
     * Entries from the held TemplateModel always get groupIndex 0 and take the category code and
     * name from the model rather than from a menu group.
     */
    private void addCategorySkyItem(TemplateModel categoryManager, TemplateListItem e) {
        List<LayerConfig> layers = e.getConfig().getLayerConfig();
        Optional<LayerConfig> optional = FpUtils.findFirst(layers, SkySelectView::isSkyLayerConfig);
        if (!optional.isPresent() || !(optional.get() instanceof SkyLayerConfig)) {
            return;
        }
        SkyLayerConfig skyLayerConfig = (SkyLayerConfig) optional.get();
        if (skyLayerConfig != null) {
            // 添加 天空 item
            if (skyLayerConfig.getConfig() != null) {
                mSkyItems.add(new SkyItem(0, categoryManager.getTemplateCategoryCode(), categoryManager.getTemplateCategoryName(), e.getTemplateCode(), e.getTemplateName(), skyLayerConfig.getConfig().getImageUrl(), e.getFuncThumbnailUrl(), e.getThumbnailUrl(), skyLayerConfig.getConfig().getCoverType(),
                        skyLayerConfig.getConfig().getVisibility(), e.isVip(), e.unlockFlag()));
            }
        }
    }

    /**
     * Mode 2 adder; groupNumber comes from the caller's count of group records, so it matches the
     * strip index.
     */
    private void addSkyItemForGroup(final int groupNumber, MenuEditingModel.Item item, TemplateListItem e) {
        List<LayerConfig> layers = e.getConfig().getLayerConfig();
        Optional<LayerConfig> optional = FpUtils.findFirst(layers, SkySelectView::isSkyLayerConfig);
        if (!optional.isPresent() || !(optional.get() instanceof SkyLayerConfig)) {
            return;
        }
        SkyLayerConfig skyLayerConfig = (SkyLayerConfig) optional.get();
        // 属于这个分组
        if (skyLayerConfig != null) {
            // 添加 天空 item
            if (skyLayerConfig.getConfig() != null) {
                mSkyItems.add(new SkyItem(groupNumber, item.getCode(),
                        item.name, e.getTemplateCode(), e.getTemplateName(), skyLayerConfig.getConfig().getImageUrl(), e.getFuncThumbnailUrl(), e.getThumbnailUrl(), skyLayerConfig.getConfig().getCoverType(),
                        skyLayerConfig.getConfig().getVisibility(), e.isVip(), e.unlockFlag()));
            }
        }
    }

    /**
     * newPos is passed as the change payload; since only the payload-free onBindViewHolder is
     * overridden, the cell at pos is simply rebound.
     */
    public void notifyItemChanged(int pos, int newPos) {
        mItemAdapter.notifyItemChanged(pos, newPos);
    }

    /**
     * Binds one title per SkyGroup; mSelectedGroup is also written directly by the outer view's
     * scroll listener, highlightGroupTitle and selectByTemplateCode.
     */
    public class SkyGroupAdapter extends RecyclerView.Adapter<GroupItemHolder> {

        /**
         * Starts at 0, so the first title is highlighted before any scroll or tap.
         */
        private int mSelectedGroup = 0;

        private SkyGroupAdapter() {
        }

        @NonNull
        @Override
        public GroupItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_bg_group_item, parent, false);
            return new GroupItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull GroupItemHolder holder, int position) {
            SkyGroup group = mSkyGroups.get(position);
            holder.textView.setText(group.name);
            holder.textView.setSelected(mSelectedGroup == position);
        }

        @Override
        public int getItemCount() {
            return mSkyGroups.size();
        }

        /**
         * Handles a title tap: rebinds the old and new titles, records the new group, rebinds the
         * group's first entry, then scrolls the entries to that first entry and the strip to the
         * title, both with an offset of dip2px(-1).
         */
        public void onSelectGroupChanged(int groupIndex) {
            // notify old selected
            int oldSelectedGroup = mSelectedGroup;
            if (oldSelectedGroup >= 0) {
                notifyItemChanged(oldSelectedGroup);
            }
            // notify new selected
            notifyItemChanged(groupIndex);
            mSelectedGroup = groupIndex;

            SkyGroup groupModel = mSkyGroups.get(groupIndex);
            int itemPosition = groupModel.startPosition;
            mItemAdapter.notifyItemChanged(itemPosition);
            mItemLayoutManager.scrollToPositionWithOffset(itemPosition, Utils.dip2px(-1));
            mGroupLayoutManager.scrollToPositionWithOffset(groupIndex, Utils.dip2px(-1));
        }

    }

    /**
     * The inflated layout root is used directly as the TextView, and the holder itself listens for
     * taps on it.
     */
    public class GroupItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView textView;

        public GroupItemHolder(View itemView) {
            super(itemView);
            textView = ((TextView) itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The scroll listener is removed during the programmatic scroll, so onScrolled cannot
            // move the highlight away from the tapped group; it is reattached once the item
            // animator's move duration has passed.
            mItemRv.removeOnScrollListener(mOnScrollListener);
            mGroupAdapter.onSelectGroupChanged(getAdapterPosition());
            postDelayed(GroupItemHolder.this::reattachScrollListener,
                    mItemRv.getItemAnimator().getMoveDuration());
            // Reports the tap to the analytics helper.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void reattachScrollListener() {
            // Removing before adding keeps at most one registration, even if several taps each
            // schedule a reattach.
            mItemRv.removeOnScrollListener(mOnScrollListener);
            mItemRv.addOnScrollListener(mOnScrollListener);
        }

    }

    /**
     * mSelectedPosition is the index of the selected entry, -1 before any selection; isRandom
     * records whether that selection came from the random entry, so cell 0 can show the picked
     * cover.
     */
    public class SkyItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SkyItemHolder.OnHolderClickListener {

        private int mSelectedPosition = -1;
        private boolean isRandom;

        private SkyItemAdapter() {
        }

        @Override
        public void onClick(SkyItemHolder holder) {
            // User taps always select with fromScroll false.
            selectBg(holder.getAdapterPosition(), false);
        }

        @Override
        public int getItemViewType(int position) {
            if (mSkyItems.get(position) == SkyItem.SPLIT_LINE) {
                return ITEM_TYPE_SPLIT_LINE;
            } else {
                return ITEM_TYPE_NORMAL;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == ITEM_TYPE_NORMAL) {
                SkyItemHolder holder = SkyItemHolder.create(parent);
                holder.setHolderClickListener(this);
                return holder;
            } else {
                return ItemSplitLine.create(parent);
            }
        }

        /**
         * Returns true when a selection was made. It does nothing and returns false when the
         * listener is absent or loading, for a split line, or for the random entry when no sky
         * entries exist.
         */
        private boolean selectBg(int position, boolean fromScroll) {
            if (mSkySelectedListener != null && !mSkySelectedListener.isLoading()) {
                SkyItem item = mSkyItems.get(position);

                if (item == SkyItem.SPLIT_LINE) {
                    return false;
                }

                boolean selectRandom = false;

                if (item == SkyItem.ORIGIN_ITEM) {
                    mSkySelectedListener.onSkyOrigin(item, position, fromScroll);
                } else if (item == SkyItem.RANDOM_ITEM) {
                    // Checks that at least one sky entry exists before drawing, since the draw
                    // loop below only ends on a sky entry.
                    boolean hasSkyItem = false;
                    for (SkyItem s : mSkyItems) {
                        if (s != SkyItem.RANDOM_ITEM && s != SkyItem.ORIGIN_ITEM && s != SkyItem.SPLIT_LINE) {
                            hasSkyItem = true;
                            break;
                        }
                    }
                    if (!hasSkyItem) {
                        return false;
                    }
                    // Draws indices over the whole list until one lands on a sky entry; the drawn
                    // position replaces the tapped one, so the highlight moves to the picked entry
                    // and the group title is not re-highlighted.
                    Random r = new Random();
                    while (true) {
                        position = r.nextInt(mSkyItems.size());
                        item = mSkyItems.get(position);
                        if (item != SkyItem.RANDOM_ITEM && item != SkyItem.ORIGIN_ITEM && item != SkyItem.SPLIT_LINE) {
                            break;
                        }
                    }
                    selectRandom = true;
                    mSkySelectedListener.onSkySelected(item, position, fromScroll);
                } else {
                    highlightGroupTitle(position);
                    mSkySelectedListener.onSkySelected(item, position, fromScroll);
                }

                // The old and new cells are rebound to move the highlight.
                int old = mSelectedPosition;
                mSelectedPosition = position;
                notifyItemChanged(old);
                notifyItemChanged(mSelectedPosition);
                // Cell 0 is rebound when a random pick is made or a previous one is replaced, so
                // its cover shows the new pick or is hidden again.
                if (selectRandom || isRandom) {
                    notifyItemChanged(0);
                }

                // notifyItemChanged only schedules rebinds, so cell 0 is bound after isRandom has
                // been updated here.
                isRandom = selectRandom;

                return true;
            }

            return false;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Split-line holders have nothing to bind.
            if (!(holder instanceof SkyItemHolder)) {
                return;
            }

            SkyItemHolder itemHolder = (SkyItemHolder) holder;

            SkyItem item = mSkyItems.get(position);

            if (item == SkyItem.ORIGIN_ITEM) {
                itemHolder.textView.setText(R.string.filter_origin_image);
            } else if (item == SkyItem.RANDOM_ITEM) {
                itemHolder.textView.setText(R.string.filter_random);
            } else {
                itemHolder.textView.setText(item.name);
            }
            // showStatus gets 1 for the selected cell and 0 for all others.
            itemHolder.showStatus(mSelectedPosition == position ? 1 : 0);

            ProHelper.setPro(item, itemHolder.ivPro);

            // Covers are requested as a square of menu_item_image_size pixels through
            // getCenterCropUrl.
            int itemImgSize = getContext().getResources().getDimensionPixelSize(R.dimen.menu_item_image_size);

            if (item == SkyItem.ORIGIN_ITEM) {
                itemHolder.imageView.setImageBitmap(mRvItemOriginBitmap);
                itemHolder.imageView.setVisibility(VISIBLE);
                itemHolder.secondImageView.setVisibility(INVISIBLE);
                // The origin cell uses the local thumbnail instead of a loaded cover.
                itemHolder.text_container.setBackgroundColor(getResources().getColor(ColorHelper.getOriginPicColor()));
            } else if (item == SkyItem.RANDOM_ITEM) {
                itemHolder.secondImageView.setVisibility(VISIBLE);
                itemHolder.secondImageView.setBackgroundResource(R.drawable.bg_random_new);
                // The random overlay background is set to alpha 192 out of 255.
                itemHolder.secondImageView.getBackground().setAlpha(192);

                if (isRandom) {
                    itemHolder.imageView.setVisibility(VISIBLE);
                    // After a random pick, mSelectedPosition holds the picked entry, so its cover
                    // is loaded into this cell's main image.
                    SkyItem randomedItem = mSkyItems.get(mSelectedPosition);
                    ImageLoader.getInstance(getContext()).fillImage(itemHolder.imageView,
                            OssImageUtil.getCenterCropUrl(randomedItem.coverUri, itemImgSize, itemImgSize));
                } else {
                    itemHolder.imageView.setVisibility(INVISIBLE);
                }

                itemHolder.text_container.setBackgroundColor(ColorHelper.getPictureColorByIndex(1, getContext()));
            } else {
                if (!TextUtils.isEmpty(item.coverUri)) {
                    ImageLoader.getInstance(getContext()).fillImage(itemHolder.imageView,
                            OssImageUtil.getCenterCropUrl(item.coverUri, itemImgSize, itemImgSize));
                } else {
                    // Clearing the drawable keeps a recycled cell from showing a previous entry's
                    // cover.
                    itemHolder.imageView.setImageDrawable(null);
                }

                itemHolder.imageView.setVisibility(VISIBLE);
                itemHolder.secondImageView.setVisibility(INVISIBLE);
                // The text background colour comes from ColorHelper by the entry's group index;
                // the random entry uses index 1.
                itemHolder.text_container.setBackgroundColor(ColorHelper.getPictureColorByIndex(item.groupIndex, getContext()));
            }
        }

        @Override
        public int getItemCount() {
            return mSkyItems.size();
        }

    }

    /**
     * Holder for split-line cells; it is created from its own layout and never bound.
     */
    public static class ItemSplitLine extends RecyclerView.ViewHolder {
        public ItemSplitLine(View itemView) {
            super(itemView);
        }

        public static ItemSplitLine create(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_filter_category_splite, parent, false);
            return new ItemSplitLine(view);
        }
    }

    /**
     * startPosition is mutable because the pro pruning passes shift it when entries before it are
     * removed.
     */
    public static class SkyGroup {
        public int startPosition;
        public String name;

        public SkyGroup(String name, int startPosition) {
            this.name = name;
            this.startPosition = startPosition;
        }
    }

    /**
     * Predicate used with findFirst to pick a template's sky layer.
     */
    public static boolean isSkyLayerConfig(LayerConfig e) {
        return e instanceof SkyLayerConfig;
    }


    /**
     * Finds the first entry whose code equals templateCode, highlights its group, selects it with
     * fromScroll true and scrolls both lists to it; with no match it falls back to
     * selectFirstItem. Objects.equals lets a null templateCode match an entry with a null code.
     */
    public void selectByTemplateCode(String templateCode) {
        for (int i = 0; i < mSkyItems.size(); i++) {
            SkyItem item = mSkyItems.get(i);
            if (Objects.equals(item.code, templateCode)) {
                if (mGroupAdapter.mSelectedGroup >= 0) {
                    mGroupAdapter.notifyItemChanged(mGroupAdapter.mSelectedGroup);
                }
                mGroupAdapter.mSelectedGroup = item.groupIndex;
                mGroupAdapter.notifyItemChanged(item.groupIndex);
                // The group highlight and the scrolling below happen even when selectBg returns
                // false because the listener is loading.
                mItemAdapter.selectBg(i, true);
                mItemLayoutManager.scrollToPositionWithOffset(i, Utils.dip2px(-1));
                mGroupLayoutManager.scrollToPositionWithOffset(item.groupIndex, Utils.dip2px(-1));
                return;
            }
        }
        selectFirstItem();
    }


    public void selectFirstItem() {
        // Index 3 is the first entry after random, origin and the first split line; shorter lists
        // select the last index, e.g. size 3 selects the split line at 2, which selectBg rejects,
        // and size 2 selects the origin entry.
        if (mSkyItems.size() > 3) {
            mItemAdapter.selectBg(3, true);
        } else {
            mItemAdapter.selectBg(mSkyItems.size() - 1, true);
        }
    }


}
