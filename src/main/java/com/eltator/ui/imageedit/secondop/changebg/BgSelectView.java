/*
 * Builds a horizontal background picker with a row of group tabs above a row of background items,
 * and reports the picks to an OnBgSelectedListener. init() flattens the data into mBgItems: the
 * album item comes first. In guide mode only guide backgrounds follow it. Otherwise the random
 * item and the transparent item follow, then each group as a SPLIT_LINE marker followed by its
 * mapped items, and mBgGroups records where each group starts. Scrolling the item row highlights
 * the tab of the first fully visible item, and tapping a tab scrolls the item row to that group.
 * All selections run through BgItemAdapter.selectBg, which calls the listener and rebinds the
 * affected cells, while a FusionChangeBgHelper is shown or hidden alongside.
 */
package com.eltator.ui.imageedit.secondop.changebg;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.function.FpUtils;
import com.telmetor.baseframework.function.Objects;
import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.model.template.TemplateListItem;
import com.eltator.newnet.ResourceDownloadUtils;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.guide.GuideHelper;
import com.eltator.ui.imageedit.helper.ColorHelper;
import com.eltator.ui.imageedit.secondop.AbsSecondLevelOp;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.imageedit.secondop.fusion.FusionChangeBgHelper;
import com.eltator.ui.imageedit.util.OssImageUtil;
import com.eltator.ui.pro.helper.IProItem;
import com.eltator.ui.pro.helper.IRewardLockItem;
import com.eltator.ui.pro.helper.ProHelper;
import com.eltator.ui.selectphoto.SelectPhotoActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.BgItemMapper;

public class BgSelectView extends LinearLayout {

    /**
     * View types returned by getItemViewType: the SPLIT_LINE marker (matched by identity) gets
     * ITEM_TYPE_SPLIT_LINE, and every other entry gets ITEM_TYPE_NORMAL.
     */
    private static final int ITEM_TYPE_NORMAL = 1;
    private static final int ITEM_TYPE_SPLIT_LINE = 2;

    /**
     * Read by init() and, on every scroll check, by GuideLinearLayoutManager; it must be assigned
     * before init() runs, which the constructor does.
     */
    private boolean isGuide;
    /**
     * Lets showGuideOnce show the fusion helper only the first time the edit record has
     * characters.
     */
    private boolean mFirstChangeBg = true;
    /**
     * Flat list whose indexes are the adapter positions of mItemRv; the album item is always at
     * index 0.
     */
    private List<BgItem> mBgItems;
    /**
     * Stays empty in guide mode, which hides the tab row; each entry's index is the tab position
     * that mSelectedGroup refers to.
     */
    private List<BgGroup> mBgGroups;
    private List<? extends ChangeBgMenuGroup> mChangeBgGroups;
    private RecyclerView mGroupRv;
    private RecyclerView mItemRv;
    private BgItemAdapter mItemAdapter;
    //监听mItemRv的滑动，高亮对应位置的Title。点击Title除了使mItemRv滑动到对应位置外，还需要removeOnScrollListener
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // If this item is a split line, the next entry is the first item of the group it
            // opens, so that entry's groupIndex names the tab to highlight.
            int findFirstCompletelyVisibleItemPosition = mItemLayoutManager.findFirstCompletelyVisibleItemPosition();
            BgItem bgItem = mBgItems.get(findFirstCompletelyVisibleItemPosition);
            int groupIndex;
            if (bgItem == BgItem.SPLIT_LINE) {
                groupIndex = mBgItems.get(findFirstCompletelyVisibleItemPosition + 1).groupIndex;
            } else {
                groupIndex = bgItem.groupIndex;
            }
            if (mGroupAdapter.mSelectedGroup != groupIndex) {
                // Finishes any running tab change animation before starting new ones, so fast
                // scrolling does not stack animations on the same tabs.
                if (mGroupAnimator != null) {
                    mGroupAnimator.endAnimations();
                }
                mGroupLayoutManager.scrollToPositionWithOffset(groupIndex, 0);
                int oldSelectedPosition = mGroupAdapter.mSelectedGroup;
                mGroupAdapter.mSelectedGroup = groupIndex;
                // Passing a non-null payload lets the default item animator reuse the holder
                // instead of cross-fading it; BgGroupAdapter has no payload bind, so the full bind
                // still updates the selection state.
                mGroupAdapter.notifyItemChanged(oldSelectedPosition, this);
                mGroupAdapter.notifyItemChanged(groupIndex, this);
            }
        }
    };

    private BgGroupAdapter mGroupAdapter;
    private DefaultItemAnimator mGroupAnimator;
    private LinearLayoutManager mItemLayoutManager;
    private LinearLayoutManager mGroupLayoutManager;
    private OnBgSelectedListener mBgSelectedListener;


    private FusionChangeBgHelper mFusionHelper;

    private IImageEditView imageEditView;

    /**
     * The order matters: the fields and isGuide are set first, and initConstItems must run before
     * init() because init() adds sAlbumItem and sRandomItem, which are only created there.
     * initConstItems replaces those two singletons on each construction, so the identity checks
     * below always use the newest ones.
     */
    public BgSelectView(@NonNull Context context, AbsSecondLevelOp secondLevelOp, IImageEditView listener, MenuController menuController, List<? extends ChangeBgMenuGroup> changeBgGroups, MenuEditingModel.Item mItem, OnBgSelectedListener bgSelectedListener,boolean isGuide) {
        super(context);
        mChangeBgGroups = changeBgGroups;
        mBgSelectedListener = bgSelectedListener;
        imageEditView = listener;
        this.isGuide = isGuide;
        mFusionHelper = new FusionChangeBgHelper(context, secondLevelOp, this, listener, menuController, mItem, "Photo_ChangeBG_Blend_BtnClick");
        BgItem.initConstItems(context);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_bg_select, this);

        mGroupRv = findViewById(R.id.group_rv);
        mItemRv = findViewById(R.id.recycler_view);
        // Uses GuideLinearLayoutManager so that horizontal scrolling of the item row can be
        // blocked in guide mode.
        mItemLayoutManager = new GuideLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mItemRv.setLayoutManager(mItemLayoutManager);
        mItemRv.setAdapter(mItemAdapter = new BgItemAdapter());
        mItemRv.addOnScrollListener(mOnScrollListener);

        mGroupLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mGroupRv.setLayoutManager(mGroupLayoutManager);
        mGroupRv.setAdapter(mGroupAdapter = new BgGroupAdapter());
        // The animator is kept so that onScrolled can call endAnimations on it.
        mGroupRv.setItemAnimator(mGroupAnimator = new DefaultItemAnimator());

        mBgItems = new ArrayList<>();
        // The album is placed first; selectAlbum and the full bind rely on it being at position 0.
        mBgItems.add(BgItem.sAlbumItem);
        mBgGroups = new ArrayList<>();
        if (isGuide) {
            for (int i = 0; i < GuideHelper.GUIDE_BG_URIS.size(); i++) {
                // Each guide item gets group 0, no template code and no template, is not pro, and
                // uses the same guide URI as both its image and its cover.
                mBgItems.add(new BgItem(0, getContext().getString(GuideHelper.GUIDE_BG_NAMES[i]), null, GuideHelper.GUIDE_BG_URIS.get(i), GuideHelper.GUIDE_BG_URIS.get(i), 0xff333333, null, false));
            }
        } else {
            // Places random at index 1 and transparent at index 2; selectBg refreshes position 1
            // on the assumption that it holds the random cell.
            mBgItems.add(BgItem.sRandomItem);
            mBgItems.add(BgItem.sTransparentItem);
            for (int i = 0; i < mChangeBgGroups.size(); i++) {
                ChangeBgMenuGroup group = mChangeBgGroups.get(i);
                mBgItems.add(BgItem.SPLIT_LINE);
                // startPosition is the list size after adding the split line, which is the index
                // of the group's first item. Example: album, random and transparent fill 0 to 2,
                // the split line goes at 3 and the first group starts at 4; with five items (4 to
                // 8), the next split line is at 9 and the next group starts at 10.
                mBgGroups.add(new BgGroup(group.getGroupName(), mBgItems.size()));
                int changeGroupBG = group.getChangeBGTextBGColor();
                // BgItemMapper receives the loop index i and the group's text background colour
                // for each item it maps.
                mBgItems.addAll(FpUtils.map(group.getItems(), new BgItemMapper(i, changeGroupBG)));
            }
        }
        // With no groups (always the case in guide mode), the tab row is removed from the layout.
        mGroupRv.setVisibility(mBgGroups.size() > 0 ? VISIBLE : GONE);
        mFusionHelper.initView();
        // The fusion helper stays hidden until refreshFusionVisible or showGuideOnce shows it.
        mFusionHelper.setVisible(false);
    }

    /**
     * Does no bounds check; the position must be a valid index into mBgItems.
     */
    public BgItem getBgItem(int position) {
        return mBgItems.get(position);
    }

    /**
     * Linear search returning the first item whose template code equals code, or -1 if none does.
     * code must be non-null, and items without a code (album, random, transparent, split lines)
     * never match.
     */
    public int getBgItemPositionByCode(String code) {
        for (int i = 0; i < mBgItems.size(); i++) {
            BgItem item = mBgItems.get(i);
            if (code.equals(item.identifie)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sends the download status as a payload, so only the status overlay is redrawn by the partial
     * onBindViewHolder.
     */
    public void notifyItemChanged(int pos, int downloadStatus) {
        mItemAdapter.notifyItemChanged(pos, downloadStatus);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mFusionHelper.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mFusionHelper.onDetachedFromWindow();
    }

    public void refreshFusionVisible() {
        mFusionHelper.setVisible(true);
    }

    /**
     * The album is always at position 0; as with every selectBg call, nothing happens while the
     * listener reports loading.
     */
    public void selectAlbum() {
        mItemAdapter.selectBg(0, false);
    }

    public void selectByTemplateCode(String templateCode) {
        // An unknown code leaves the selection unchanged. A match is selected and then scrolled to
        // the start edge of the item row.
        int index = FpUtils.indexOf(mBgItems, item -> Objects.equals(item.identifie, templateCode));
        if (index == -1) return;
        mItemAdapter.selectBg(index, false);
        mItemLayoutManager.scrollToPositionWithOffset(index, 0);
    }

    public void selectTransparentBg() {
        // In guide mode the transparent item is not in the list, so this returns without selecting
        // anything.
        int index = mBgItems.indexOf(BgItem.sTransparentItem);
        if (index == -1) return;
        mItemAdapter.selectBg(index, false);
    }

    public void setComparableOverlay(ChangeBgOverlayView changeBgOverlayView) {
        mFusionHelper.setComparableOverlay(changeBgOverlayView);
    }

    /**
     * Dynamic templates use the video constructor, taking the cover URL as the cover and the
     * background video URL as the video. Static ones use the background URL as the image and the
     * cover URL as the cover. Both keep the template and its pro flag.
     */
    public static BgItem createBgItem(int index, int groupDefTextBgColor, @NonNull TemplateListItem item) {
        return ChangeBgMenuItem.Companion.isDynamic(item)
                ? new BgItem(index, item.getTemplateName(), item.getTemplateCode(), ChangeBgMenuItem.Companion.getCoverUrl(item), ChangeBgMenuItem.Companion.getBgVideoUrl(item), groupDefTextBgColor, ChangeBgMenuItem.Companion.isMusic(item), item, item.isPro())
                : new BgItem(index, item.getTemplateName(), item.getTemplateCode(), ChangeBgMenuItem.Companion.getBgUrl(item), ChangeBgMenuItem.Companion.getCoverUrl(item), groupDefTextBgColor, item, item.isPro());
    }

    public void showGuideOnce() {
        List<ImageEditRecord.Character> characters = imageEditView.getImageEditRecord().getCharacters();
        // A call made while the record has no characters does not use up the one-time showing.
        if (characters == null || characters.size() == 0) {
            return;
        }
        if (mFirstChangeBg) {
            mFusionHelper.setVisible(true);
            mFirstChangeBg = false;
        }
    }

    /**
     * Reads the outer isGuide on every check, so in guide mode the user cannot drag the item row
     * sideways.
     */
    public class GuideLinearLayoutManager extends LinearLayoutManager {

        /**
         * @param context       Current context, will be used to access resources.
         * @param orientation   RecyclerView.HORIZONTAL or RecyclerView.VERTICAL.
         * @param reverseLayout When set to true, layouts from end to start.
         */
        public GuideLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public boolean canScrollHorizontally() {
            if (isGuide) {
                return false;
            } else {
                return super.canScrollHorizontally();
            }
        }
    }

    /**
     * One cell of the item row. The first constructor builds a static background with imgUri, and
     * the second builds a dynamic one with videoUri and isMusic. unlockFlag is copied from the
     * template when one is given and is 0 otherwise.
     */
    public static class BgItem implements IProItem, IRewardLockItem {
        public int groupIndex;
        public String name;
        public String coverUri;
        public String imgUri;
        public int textBgColor;
        public boolean isMusic;
        public boolean isDynamic; //背景是否是视频
        public String identifie; //template code
        public String videoUri;
        public TemplateListItem templateItem;
        public int unlockFlag;
        public boolean isPro;

        public BgItem(int g, String name, String identifie, String imageUri, String coverUri, int bgColor, TemplateListItem templateItem, boolean isPro) {
            this.groupIndex = g;
            this.name = name;
            this.imgUri = imageUri;
            this.coverUri = coverUri;
            this.textBgColor = bgColor;
            this.isDynamic = false;
            this.identifie = identifie;
            this.templateItem = templateItem;
            this.isPro = isPro;
            if (templateItem != null) {
                unlockFlag = templateItem.unlockFlag();
            }
        }

        public BgItem(int g, String name, String identifie, String coverUri, String videoUri, int bgColor, boolean isMusic, TemplateListItem templateItem, boolean isPro) {
            this.groupIndex = g;
            this.name = name;
            this.coverUri = coverUri;
            this.textBgColor = bgColor;
            this.isDynamic = true;
            this.identifie = identifie;
            this.videoUri = videoUri;
            this.isMusic = isMusic;
            this.templateItem = templateItem;
            this.isPro = isPro;
            if (templateItem != null) {
                unlockFlag = templateItem.unlockFlag();
            }
        }

        public boolean canRewardUnlock() {
            // Only flag value 2 counts as unlockable by reward; initConstItems gives this value to
            // the transparent item.
            return unlockFlag == 2;
        }

        @Override
        public boolean isPro() {
            return isPro;
        }

        @Override
        public int unlockFlag() {
            return unlockFlag;
        }

        /**
         * Creates fresh album and random items with the dark text colour and marks the shared
         * transparent item as reward-unlockable. This must be called before any view builds its
         * list.
         */
        public static void initConstItems(Context mContext) {
            sAlbumItem = new BgItem(0, mContext.getString(R.string.album), null, null, null, 0xff333333, null, false);
            sRandomItem = new BgItem(0, mContext.getString(R.string.random_bg), null, null, null, 0xff333333, null, false);
            sTransparentItem.unlockFlag = 2;
        }

        private static BgItem sAlbumItem;

        private static BgItem sRandomItem;

        /**
         * Built when the class loads from AppUtil.context, so that context must already be set
         * when BgItem is first used; it is a pro item.
         */
        public static BgItem sTransparentItem = new BgItem(0, AppUtil.context.getString(R.string.transparent_bg), null, null, null, 0xff333333, null, true);

        public static BgItem sUserItem = new BgItem(0, AppUtil.context.getString(R.string.album), null, null, null, 0xff333333, null, false);

        /**
         * Marker entry compared by identity; its groupIndex of -1 is never used, because the
         * scroll and highlight code read the following entry instead.
         */
        private static final BgItem SPLIT_LINE = new BgItem(-1, null, null, null, null, 0, null, false);
    }

    /**
     * Name of a group tab, and the mBgItems index of that group's first item, which is where a tap
     * on the tab scrolls to.
     */
    public static class BgGroup {
        public BgGroup(String n, int s) {
            name = n;
            startPosition = s;
        }

        public String name;
        public int startPosition;
    }

    /**
     * Tab cell whose whole view is a TextView and handles its own clicks.
     */
    public class GroupItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView textView;

        public GroupItemHolder(View view) {
            super(view);
            textView = (TextView) view;
            view.setOnClickListener(this);
        }

        private void reattachScrollListener() {
            // Removing before adding keeps the listener registered only once, even if several taps
            // schedule this call.
            mItemRv.removeOnScrollListener(mOnScrollListener);
            mItemRv.addOnScrollListener(mOnScrollListener);
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Detaches the scroll listener so the programmatic scroll of the item row cannot move
            // the highlight to a different tab. It is reattached after the item animator's move
            // duration.
            mItemRv.removeOnScrollListener(mOnScrollListener);
            mGroupAdapter.onSelectGroupChanged(getAdapterPosition());
            postDelayed(this::reattachScrollListener, mItemRv.getItemAnimator().getMoveDuration());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    public class BgGroupAdapter extends RecyclerView.Adapter<GroupItemHolder> {
        /**
         * Highlighted tab position, also written directly by onScrolled and highlightGroupTitle.
         */
        private int mSelectedGroup = 0;

        private BgGroupAdapter() {}

        @Override
        public int getItemCount() {
            return mBgGroups.size();
        }

        @Override
        public void onBindViewHolder(@NonNull GroupItemHolder holder, int position) {
            holder.textView.setText(mBgGroups.get(position).name);
            holder.textView.setSelected(mSelectedGroup == position);
        }

        @Override
        public @NonNull GroupItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GroupItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_bg_group_item, parent, false));
        }

        /**
         * Rebinds the old and new tabs, then scrolls both rows so the group's first item and its
         * tab sit at the start edge, using an offset of -1 dp from Utils.dip2px.
         */
        public void onSelectGroupChanged(int newSelectedGroup) {
            int oldSelectedPosition = mSelectedGroup;
            if (oldSelectedPosition >= 0)
                notifyItemChanged(oldSelectedPosition);
            notifyItemChanged(newSelectedGroup);
            mSelectedGroup = newSelectedGroup;
            int position = mBgGroups.get(newSelectedGroup).startPosition;
            mItemAdapter.notifyItemChanged(position);
            mItemLayoutManager.scrollToPositionWithOffset(position, Utils.dip2px(-1));
            mGroupLayoutManager.scrollToPositionWithOffset(newSelectedGroup, Utils.dip2px(-1));
        }
    }

    public class BgItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DownloadMenuItemHolder.OnHolderClickListener {
        /**
         * -1 means nothing selected yet.
         */
        private int mSelectedPosition = -1;
        /**
         * True when the current selection came from the random cell, which then previews the
         * chosen background.
         */
        private boolean mSelectByRandom = false;

        private BgItemAdapter() {}

        @Override
        public int getItemCount() {
            return mBgItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (mBgItems.get(position) == BgItem.SPLIT_LINE) {
                return ITEM_TYPE_SPLIT_LINE;
            }
            return ITEM_TYPE_NORMAL;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (payloads.isEmpty() || !(holder instanceof DownloadMenuItemHolder)) {
                super.onBindViewHolder(holder, position, payloads);
                return;
            }
            DownloadMenuItemHolder dHolder = (DownloadMenuItemHolder) holder;
            for (Object info : payloads) {
                if (info instanceof Integer) {
                    int status = (int) info;
                    if (status == 4) {
                        dHolder.showStatus(mSelectedPosition == position ? 1 : 0);
                    } else {
                        dHolder.showStatus(status);
                    }
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Split lines have nothing to bind.
            if (!(holder instanceof DownloadMenuItemHolder)) {
                return;
            }
            DownloadMenuItemHolder dHolder = (DownloadMenuItemHolder) holder;
            BgItem bgItem = mBgItems.get(position);
            dHolder.textView.setText(bgItem.name);
            // The text strip colour is chosen by item identity; every other item gets a colour
            // from ColorHelper based on its groupIndex.
            if (bgItem == BgItem.sAlbumItem) {
                dHolder.textContainer.setBackground(new ColorDrawable(0xff333333));
            } else if (bgItem == BgItem.sRandomItem) {
                dHolder.textContainer.setBackgroundColor(getResources().getColor(ColorHelper.getOriginPicColor()));
            } else if (bgItem == BgItem.sTransparentItem) {
                dHolder.textContainer.setBackgroundColor(ColorHelper.getTransparentPicColor());
            } else {
                int intColor = getResources().getColor(ColorHelper.getPictureColorByIndex(bgItem.groupIndex));
                dHolder.textContainer.setBackgroundColor(intColor);
            }
            ProHelper.setPro(bgItem, dHolder.ivPro);
            // At most one badge is shown: pro hides the music and dynamic labels, and music takes
            // priority over the dynamic label.
            if (bgItem.isPro()) {
                dHolder.ivMusic.setVisibility(GONE);
                dHolder.gifLabel.setVisibility(GONE);
            } else if (bgItem.isMusic) {
                dHolder.ivMusic.setVisibility(VISIBLE);
                dHolder.gifLabel.setVisibility(GONE);
            } else if (bgItem.isDynamic) {
                dHolder.ivMusic.setVisibility(GONE);
                dHolder.gifLabel.setVisibility(VISIBLE);
            } else {
                dHolder.ivMusic.setVisibility(GONE);
                dHolder.gifLabel.setVisibility(GONE);
            }

            // A dynamic item shows 2 while ResourceDownloadUtils is downloading it and 3 while its
            // resource file is not downloaded; only a downloaded item shows 1 or 0 for selection.
            // The album always shows 0 and is never drawn as selected.
            if (bgItem.isDynamic) {
                if (ResourceDownloadUtils.getInstance().isDownLoading(bgItem.identifie)) {
                    dHolder.showStatus(2);
                } else if (!ResourceDownloadUtils.getInstance().isDownLoaded(ChangeBgOp.genResouceFilePath(getContext(), bgItem.identifie))) {
                    dHolder.showStatus(3);
                } else {
                    dHolder.showStatus(mSelectedPosition == position ? 1 : 0);
                }
            } else {
                if (bgItem == BgItem.sAlbumItem) {
                    dHolder.showStatus(0);
                } else {
                    dHolder.showStatus(mSelectedPosition == position ? 1 : 0);
                }
            }
            // Reset on every bind because holders are reused; only the random cell makes the
            // second image visible again.
            dHolder.secondImage.setVisibility(INVISIBLE);
            int imageSize = getContext().getResources().getDimensionPixelSize(R.dimen.menu_item_image_size);
            // Loads a center-cropped cover sized to the menu item image dimension; without a cover
            // the image is cleared so a reused holder does not keep an old picture.
            if (!TextUtils.isEmpty(bgItem.coverUri)) {
                ImageLoader.getInstance(getContext()).fillImage(dHolder.imageView, OssImageUtil.getCenterCropUrl(bgItem.coverUri, imageSize, imageSize));
            } else {
                dHolder.imageView.setImageDrawable(null);
            }
            dHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);

            // Fixed cells override the loaded cover: the album shows an icon on a dark background
            // and transparent shows a center-cropped icon.
            if (bgItem == BgItem.sAlbumItem) {
                dHolder.imageView.setBackground(new ColorDrawable(0xff333333));
                dHolder.imageView.setImageResource(R.drawable.icon_openbg);
            } else if (bgItem == BgItem.sRandomItem) {
                dHolder.secondImage.setVisibility(VISIBLE);
                dHolder.secondImage.setBackgroundResource(R.drawable.bg_random_new);
                // After a random pick, the overlay is drawn at alpha 192 of 255 over the chosen
                // item's cover, which is read through mSelectedPosition. Otherwise the overlay is
                // fully opaque.
                if (mSelectByRandom) {
                    BgItem randomItem = mBgItems.get(mSelectedPosition);
                    dHolder.secondImage.getBackground().setAlpha(192);
                    ImageLoader.getInstance(getContext()).fillImage(dHolder.imageView, OssImageUtil.getCenterCropUrl(randomItem.coverUri, imageSize, imageSize));
                } else {
                    dHolder.secondImage.getBackground().setAlpha(255);
                }
            } else if (bgItem == BgItem.sTransparentItem) {
                dHolder.imageView.setImageResource(R.drawable.icon_transparent);
                dHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        /**
         * Returns false and changes nothing when there is no listener or it reports loading.
         * Otherwise it dispatches by identity: album and transparent have their own callbacks, and
         * everything else goes to onBgSelected.
         */
        private boolean selectBg(int position, boolean byRandom) {
            if (mBgSelectedListener == null || mBgSelectedListener.isLoading()) {
                return false;
            }
            BgItem bgItem = mBgItems.get(position);
            if (bgItem == BgItem.sAlbumItem) {
                mBgSelectedListener.onAlbumSelected();
            } else if (bgItem == BgItem.sTransparentItem) {
                mBgSelectedListener.onTransparentBgSelected();
            } else {
                mBgSelectedListener.onBgSelected(bgItem, position);
            }
            int lastPosition = mSelectedPosition;
            mSelectedPosition = position;
            boolean lastSelectByRandom = mSelectByRandom;
            mSelectByRandom = byRandom;
            // Rebinds the previous and the new selection so their status overlays swap.
            notifyItemChanged(lastPosition);
            notifyItemChanged(mSelectedPosition);
            // Position 1 is the random cell; it is rebound whenever a random pick starts or ends
            // so its preview stays in step.
            if (lastSelectByRandom || byRandom) {
                notifyItemChanged(1);
            }
            return true;
        }

        @Override
        public void onClick(DownloadMenuItemHolder holder) {
            BgItem item = mBgItems.get(holder.getAdapterPosition());
            if (item == BgItem.sAlbumItem) {
                // The album cell opens the photo picker instead of selecting anything directly.
                SelectPhotoActivity.startWorkspaceGetImage(getContext(), 5, R.anim.push_bottom_in, R.anim.invariant);
            } else if (item == BgItem.sRandomItem) {
                Random random = new Random();
                // Draws uniform indexes until one is not the album, the random cell or a split
                // line; the transparent item is always in the list alongside the random item, so
                // the loop ends. A random pick neither moves the tab highlight nor scrolls the
                // row.
                while (true) {
                    int selectIndex = random.nextInt(mBgItems.size());
                    BgItem randomItem = mBgItems.get(selectIndex);
                    if (randomItem != BgItem.sAlbumItem && randomItem != BgItem.sRandomItem && randomItem != BgItem.SPLIT_LINE) {
                        selectBg(selectIndex, true);
                        break;
                    }
                }
            } else if (item == BgItem.sTransparentItem) {
                selectBg(holder.getAdapterPosition(), false);
            } else {
                // The tab is highlighted before selectBg runs, so it moves even when selectBg
                // declines because the listener is loading.
                BgSelectView.this.highlightGroupTitle(holder.getAdapterPosition());
                selectBg(holder.getAdapterPosition(), false);
            }
        }

        @Override
        public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == ITEM_TYPE_NORMAL) {
                DownloadMenuItemHolder downloadMenuItemHolder = DownloadMenuItemHolder.create(parent);
                downloadMenuItemHolder.setHolderClickListener(this);
                return downloadMenuItemHolder;
            } else {
                return ItemSplitLine.create(parent);
            }
        }
    }

    /**
     * Same group lookup as onScrolled, including the split-line case that reads the next entry,
     * but it neither scrolls the tab row nor ends animations.
     */
    private void highlightGroupTitle(int position) {
        BgItem bgItem = mBgItems.get(position);
        int groupIndex;
        if (bgItem == BgItem.SPLIT_LINE) {
            groupIndex = mBgItems.get(position + 1).groupIndex;
        } else {
            groupIndex = bgItem.groupIndex;
        }
        if (mGroupAdapter.mSelectedGroup != groupIndex) {
            int oldSelectedPosition = mGroupAdapter.mSelectedGroup;
            mGroupAdapter.mSelectedGroup = groupIndex;
            mGroupAdapter.notifyItemChanged(oldSelectedPosition, this);
            mGroupAdapter.notifyItemChanged(groupIndex, this);
        }
    }

    /**
     * Holder for the group divider cell; it has nothing to bind.
     */
    public static class ItemSplitLine extends RecyclerView.ViewHolder {
        public ItemSplitLine(View itemView) {
            super(itemView);
        }

        public static ItemSplitLine create(ViewGroup parent) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_filter_category_splite, parent, false);
            return new ItemSplitLine(rootView);
        }
    }

    /**
     * isLoading is checked before every selection. onBgSelected receives random and regular picks
     * with their position in the list, and the album and transparent items have their own
     * callbacks.
     */
    public interface OnBgSelectedListener {
        boolean isLoading();

        void onBgSelected(BgItem bgItem, int position);

        void onAlbumSelected();

        void onTransparentBgSelected();

    }
}
