/*
 * Builds the image editor's recommendation panel: a horizontal strip of group titles above a
 * horizontal strip of recommendation thumbnails, each backed by a list this view fills. The
 * constructor scales the source bitmap into a thumbnail, inflates the layout and wires both
 * adapters. It then fills the items and titles from the global template list, the recommend menu
 * and the current template mode, and drops pro entries for users without pro. Each RecommendItem
 * stores the index of its title, and each title stores the position of its group in items, so
 * picking a title scrolls the item strip and scrolling the items highlights a title. Item
 * selections go to the listener given to the constructor, while window attach and detach, overlay
 * and visibility calls go to a FusionChangeBgHelper.
 */
package com.eltator.ui.imageedit.secondop.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetor.baseframework.function.FpUtils;
import com.telmetor.baseframework.function.Objects;
import com.telmetor.baseframework.utils.Utils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.R;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.model.template.TemplateListItem;
import com.eltator.model.template.TemplateModel;
import com.eltator.pay.manager.ProManager;
import com.eltator.ui.guide.freeguide.FreeGuideManerger;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.config.Configs;
import com.eltator.ui.imageedit.secondop.AbsSecondLevelOp;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.imageedit.secondop.changebg.ChangeBgOverlayView;
import com.eltator.ui.imageedit.secondop.fusion.FusionChangeBgHelper;
import com.eltator.ui.imageedit.secondop.recommend.adapter.RecommendItemAdapter;
import com.eltator.ui.imageedit.secondop.recommend.adapter.RecommendTitleAdapter;
import com.eltator.ui.imageedit.secondop.recommend.model.RecommendItem;
import com.eltator.ui.imageedit.secondop.recommend.model.RecommendTitle;
import com.eltator.ui.imageedit.secondop.sticker.listener.OnTitleSelectedListener;
import com.eltator.ui.imageedit.util.BitmapUtils;
import com.eltator.ui.template.TemplateStaticHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendOpView extends LinearLayout implements OnTitleSelectedListener<RecommendTitle> {

    private RecyclerView rvCategory, rvItem;
    private MenuEditingModel.Item recommendMenu;
    /**
     * Group titles in strip order; each start position is an index into items and is shifted down
     * whenever an entry before it is removed.
     */
    private List<RecommendTitle> titles = new ArrayList<RecommendTitle>();
    /**
     * Mixed list of RecommendItem entries and the RecommendItemAdapter.LINE_OBJ separator placed
     * before each group; index 0 is the random entry and index 1 the original-image entry.
     */
    private List<Object> items = new ArrayList<Object>();
    private RecommendItemAdapter itemAdapter;
    private RecommendTitleAdapter titleAdapter;
    private LinearLayoutManager itemLayoutManager;
    private LinearLayoutManager titleLayoutManager;
    /**
     * The source bitmap center-scaled to a square whose side is the second_item_img_side
     * dimension, handed to the item adapter.
     */
    private Bitmap originalBitmap;
    private DefaultItemAnimator titleAnimator;
    /**
     * Templates from the global config keyed by template code; the recommend menu's resource codes
     * are resolved against it, and codes with no entry are dropped.
     */
    private Map<String, TemplateListItem> codeTemplateMap = new HashMap<>();
    private OnRecommendSelectedListener mSelectedListener;
    private FusionChangeBgHelper mFusionHelper;
    private IImageEditView imageEditView;

    /**
     * The calls run in a fixed order. The fusion helper must exist before initView calls its
     * initView, and the views and scaled bitmap must exist before initAdapter uses them. initItems
     * notifies both adapters, so it comes last. mOnStickerScrollListener is a field initializer
     * and runs before this body, so it is already set when initAdapter registers it.
     */
    public RecommendOpView(Context context, AbsSecondLevelOp opListener, IImageEditView imageEditView, MenuController menuController, MenuEditingModel.Item recommendMenu, Bitmap fuseBitmap, MenuEditingModel.Item fuseMenu, OnRecommendSelectedListener onRecommendSelectedListener) {
        super(context);
        this.recommendMenu = recommendMenu;
        this.imageEditView = imageEditView;
        this.mSelectedListener = onRecommendSelectedListener;
        mFusionHelper = new FusionChangeBgHelper(context, opListener, this, imageEditView, menuController, fuseMenu, "Photo_RC_Blend_BtnClick");
        initFilterBitmaps(fuseBitmap);
        initView();
        initAdapter();
        initItems();
    }

    private void initAdapter() {
        titleAdapter = new RecommendTitleAdapter(this);
        titleAdapter.setTitles(titles);
        rvCategory.setAdapter(titleAdapter);
        titleAnimator = new DefaultItemAnimator();
        rvCategory.setItemAnimator(titleAnimator);
        titleLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        rvCategory.setLayoutManager(titleLayoutManager);

        // Wraps the external listener so that a missing listener yields false from onLoading and
        // does nothing elsewhere, and so that a user pick, as opposed to a random one, also
        // highlights the title of the picked item's group.
        itemAdapter = new RecommendItemAdapter(originalBitmap, new OnRecommendSelectedListener() {
            @Override
            public boolean onLoading() {
                if (mSelectedListener != null) {
                    return mSelectedListener.onLoading();
                } else {
                    return false;
                }
            }

            @Override
            public void onOrigin() {
                if (mSelectedListener != null) {
                    mSelectedListener.onOrigin();
                }
            }

            @Override
            public void onRecommendSelect(RecommendItem recommendItem, boolean notify, boolean randomSelect) {
                if (!randomSelect) {
                    highlightGroupTitle(recommendItem);
                }
                if (mSelectedListener != null) {
                    mSelectedListener.onRecommendSelect(recommendItem, notify, randomSelect);
                }
            }
        }, getContext());
        itemAdapter.setItems(items);
        rvItem.setAdapter(itemAdapter);

        itemLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        rvItem.setLayoutManager(itemLayoutManager);

        // Scrolling the item strip moves the title highlight through scrollToTitle;
        // onTitleSelected detaches this listener for a while.
        rvItem.addOnScrollListener(mOnStickerScrollListener);
    }

    private void initFilterBitmaps(Bitmap fuseBitmap) {
        int bmpWidth = getContext().getResources().getDimensionPixelSize(R.dimen.second_item_img_side);
        originalBitmap = BitmapUtils.getCenterScaled(fuseBitmap, bmpWidth, bmpWidth);
    }

    /**
     * Fills items in this order: the random entry, the original entry, then a separator followed
     * by its templates for each menu group. groupIndex advances only for groups whose resources
     * are non-null, so skipped groups take no title index.
     */
    private void initItems() {
        List<TemplateListItem> templateList = Configs.get().getTemplateList();
        FpUtils.forEach(templateList, templateItem -> cacheTemplate(templateItem));
        RecommendItem recommendRandomItem = new RecommendItem();
        recommendRandomItem.setName(getContext().getString(R.string.recommend_random));
        recommendRandomItem.setColor(0x333333);
        recommendRandomItem.setTitleIndex(0);
        items.add(recommendRandomItem);
        RecommendItem originalItem = new RecommendItem();
        originalItem.setTitleIndex(0);
        originalItem.setName(getContext().getString(R.string.filter_origin_image));
        originalItem.setColor(0x333333);
        items.add(originalItem);
        int groupIndex = 0;
        // position in items where the menu group titles begin
        int titleStart = 3;
        // Modes 2 and 3 may put an extra group from TemplateStaticHolder first. That group takes
        // title index 0, so the menu groups start at groupIndex 1 and their titles start at a
        // later item position.
        switch (TemplateStaticHolder.INSTANCE.getCurrentMode()) {
            case 1:
                for (MenuEditingModel.Item menuFilter : recommendMenu.childList) {
                    List<String> resources = menuFilter.resources;
                    if (resources == null) {
                        continue;
                    }
                    items.add(RecommendItemAdapter.LINE_OBJ);
                    final int titleIndex = groupIndex;
                    // Resolves each resource code to its cached template, drops codes with no
                    // cache entry and turns the rest into items tagged with this group's title
                    // index; the lambda needs the effectively final copy titleIndex because
                    // groupIndex changes.
                    List<RecommendItem> resourcesList = FpUtils.map(FpUtils.filter(FpUtils.map(resources, code -> codeTemplateMap.get(code)), templateItem -> templateItem != null), templateItem -> RecommendItem.transform(templateItem, titleIndex));
                    // In mode 1 the current template is inserted at the head of the group whose
                    // code matches the current category, ahead of that group's own templates.
                    if (Objects.equals(menuFilter.code, TemplateStaticHolder.INSTANCE.getTemplateCategoryCode()) && TemplateStaticHolder.INSTANCE.getTemplateListItem() != null) {
                        items.add(RecommendItem.transform(TemplateStaticHolder.INSTANCE.getTemplateListItem(), groupIndex));
                    }
                    items.addAll(resourcesList);
                    groupIndex++;
                    // Rewrites the menu's resources to the codes that resolved, so the child list
                    // later passed to RecommendTitle.transform lists the same entries that went
                    // into items.
                    menuFilter.resources = FpUtils.filter(resources, code -> codeTemplateMap.get(code) != null);
                }
                titles.addAll(RecommendTitle.transform(recommendMenu.childList, 3));
                break;
            case 2:
                TemplateModel templateModel = TemplateStaticHolder.INSTANCE.getTemplateModel();
                if (templateModel != null) {
                    List<TemplateListItem> list = templateModel.getTemplateList();
                    if (list != null) {
                        items.add(RecommendItemAdapter.LINE_OBJ);
                        List<RecommendItem> modeTwoList = FpUtils.map(list, templateItem -> RecommendItem.transform(templateItem, 0));
                        items.addAll(modeTwoList);
                        titles.add(new RecommendTitle(templateModel.getTemplateCategoryName(), 3));
                        // Example with 4 templates: the separator is at 2, the templates at 3 to
                        // 6, the next separator at 7 and the first menu item at 8, which is 3 + (4
                        // + 1).
                        titleStart = 3 + (list.size() + 1);
                        groupIndex = 1;
                    }
                }
                for (MenuEditingModel.Item menuFilter : recommendMenu.childList) {
                    List<String> resources = menuFilter.resources;
                    if (resources == null) {
                        continue;
                    }
                    items.add(RecommendItemAdapter.LINE_OBJ);
                    final int titleIndex = groupIndex;
                    List<RecommendItem> resourcesList = FpUtils.map(FpUtils.filter(FpUtils.map(resources, code -> codeTemplateMap.get(code)), templateItem -> templateItem != null), templateItem -> RecommendItem.transform(templateItem, titleIndex));
                    items.addAll(resourcesList);
                    groupIndex++;
                    menuFilter.resources = FpUtils.filter(resources, code -> codeTemplateMap.get(code) != null);
                }
                titles.addAll(RecommendTitle.transform(recommendMenu.childList, titleStart));
                break;
            case 3:
                TemplateListItem downloadStickerItem = TemplateStaticHolder.INSTANCE.getTemplateListItem();
                if (downloadStickerItem != null) {
                    items.add(RecommendItemAdapter.LINE_OBJ);
                    items.add(RecommendItem.transform(downloadStickerItem, 0));
                    titles.add(new RecommendTitle(TemplateStaticHolder.INSTANCE.getTemplateCategoryName(), 3));
                    // The separator is at 2, the downloaded item at 3 and the next separator at 4,
                    // so the first menu group starts at 5.
                    titleStart = 5;
                    groupIndex = 1;
                }
                for (MenuEditingModel.Item menuFilter : recommendMenu.childList) {
                    List<String> resources = menuFilter.resources;
                    if (resources == null) {
                        continue;
                    }
                    items.add(RecommendItemAdapter.LINE_OBJ);
                    final int titleIndex = groupIndex;
                    List<RecommendItem> resourcesList = FpUtils.map(FpUtils.filter(FpUtils.map(resources, code -> codeTemplateMap.get(code)), templateItem -> templateItem != null), templateItem -> RecommendItem.transform(templateItem, titleIndex));
                    items.addAll(resourcesList);
                    groupIndex++;
                    menuFilter.resources = FpUtils.filter(resources, code -> codeTemplateMap.get(code) != null);
                }
                titles.addAll(RecommendTitle.transform(recommendMenu.childList, titleStart));
                break;
            default:
                for (MenuEditingModel.Item menuFilter : recommendMenu.childList) {
                    List<String> resources = menuFilter.resources;
                    if (resources == null) {
                        continue;
                    }
                    items.add(RecommendItemAdapter.LINE_OBJ);
                    final int titleIndex = groupIndex;
                    List<RecommendItem> resourcesList = FpUtils.map(FpUtils.filter(FpUtils.map(resources, code -> codeTemplateMap.get(code)), templateItem -> templateItem != null), templateItem -> RecommendItem.transform(templateItem, titleIndex));
                    items.addAll(resourcesList);
                    groupIndex++;
                    menuFilter.resources = FpUtils.filter(resources, code -> codeTemplateMap.get(code) != null);
                }
                titles.addAll(RecommendTitle.transform(recommendMenu.childList, 3));
                break;
        }
        // Entries whose isPro is true are removed for users without pro. Each removal at index i
        // lowers every title start greater than i by one, and i is stepped back so the entry that
        // slid into i is checked too.
        if (!ProManager.getInstance().isProEnable()) {
            // drop pro items and shift the title start positions behind them
            for (int i = 0; i < items.size(); i++) {
                Object o = items.get(i);
                if (o instanceof RecommendItem) {
                    if (((RecommendItem) o).isPro()) {
                        for (RecommendTitle title : titles) {
                            // A title starting exactly at i is left as is, because the next entry
                            // slides into i and the start still points at its group. Example: with
                            // titles at 3 and 8, removing a pro item at 5 moves the second title
                            // to 7.
                            if (title.getStartPosition() > i) {
                                title.setStartPosition(title.getStartPosition() - 1);
                            }
                        }
                        items.remove(i);
                        i = i - 1;
                    }
                }
            }
            // collapse consecutive separator lines left behind
            boolean lastIsLine = false;
            // A group whose items were all removed leaves two separators in a row. The later one
            // is removed with the same shifting, and because lastIsLine stays true after the step
            // back, a run of three or more collapses to one.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) == RecommendItemAdapter.LINE_OBJ) {
                    if (lastIsLine) {
                        for (RecommendTitle title : titles) {
                            if (title.getStartPosition() > i) {
                                title.setStartPosition(title.getStartPosition() - 1);
                            }
                        }
                        items.remove(i);
                        i = i - 1;
                    } else {
                        lastIsLine = true;
                    }
                } else {
                    lastIsLine = false;
                }
            }
            // remove titles whose group became empty
            if (titles.size() > 1) {
                for (int i = 1; i < titles.size(); i++) {
                    // Equal starts mean the group of title i-1 is empty. Example: separator at 7,
                    // group A's only item at 8, separator at 9, group B at 10. Removing the item
                    // moves B to 9, and collapsing the separators moves it to 8, the same as A. So
                    // A's title goes, and B's items get their title index lowered by one to follow
                    // B's title to its new slot.
                    if (titles.get(i).getStartPosition() == titles.get(i - 1).getStartPosition()) {
                        titles.remove(i - 1);
                        for (Object o : items) {
                            if (o instanceof RecommendItem && ((RecommendItem) o).getTitleIndex() > i - 1) {
                                ((RecommendItem) o).setTitleIndex(((RecommendItem) o).getTitleIndex() - 1);
                            }
                        }
                        // Steps back so that the title now at i, which was at i+1, is compared
                        // with its new predecessor.
                        i = i - 1;
                    }
                }
            }
        }
        titleAdapter.notifyDataSetChanged();
        itemAdapter.notifyDataSetChanged();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflates the layout into this view, so rvCategory and rvItem can be looked up on it
        // right after.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_recommend_op, this);
        rvCategory = findViewById(R.id.rvCategory);
        rvItem = findViewById(R.id.rvItem);
        mFusionHelper.initView();
        FreeGuideManerger.getInstance().isInRecommendGuideProgress();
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

    @Override
    public void onTitleSelected(RecommendTitle titleRecommend, int index) {
        rvItem.removeOnScrollListener(mOnStickerScrollListener);
        titleAdapter.onTitleSelected(index);
        titleLayoutManager.scrollToPositionWithOffset(index, Utils.dip2px(-1));
        // The start position is the group's first item and position - 1 is its separator, so the
        // strip is scrolled to put that separator at the left edge.
        int position = titleRecommend.getStartPosition();
        itemAdapter.notifyItemChanged(position - 1, RecommendItemAdapter.UPDATE_SELECT);
        itemLayoutManager.scrollToPositionWithOffset(position - 1, Utils.dip2px(-1));
        // Pending callbacks are removed first, so repeated taps do not stack re-attach runnables
        // and add the same listener more than once.
        rvItem.removeCallbacks(mAddScrollListenerRunnable);
        rvItem.postDelayed(mAddScrollListenerRunnable, rvItem.getItemAnimator().getMoveDuration());
    }

    private RecyclerView.OnScrollListener mOnStickerScrollListener = new RecyclerView.OnScrollListener() {
        private boolean canScroll = true;

        private int nextPosition = -1;

        private void queueScroll(int position) {
            if (canScroll) {
                canScroll = false;
                queueScrollInternal(position);
            } else {
                nextPosition = (position == -1 ? 0 : position);
            }
        }

        private void queueScrollInternal(int position) {
            VersaExecutor.uiThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (nextPosition >= 0) {
                        queueScrollInternal(nextPosition);
                    } else {
                        canScroll = true;
                    }
                }
            }, 800);
            titleLayoutManager.scrollToPositionWithOffset(position == -1 ? 0 : position, Utils.dip2px(-13));
            nextPosition = -1;
        }

        // Runs on every scroll step of the item strip, including scrolls started by
        // selectByTemplateCode.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            scrollToTitle();
        }
    };

    /**
     * Finds the group shown in the item strip. It uses the last completely visible position if
     * that is the final entry, otherwise the first visible position, and maps a negative result
     * (nothing visible) to 0. Example: with 20 entries scrolled to the end, position 19 is used,
     * so the last group's title lights up even when the first visible item belongs to an earlier
     * group.
     */
    private void scrollToTitle() {
        int position = itemLayoutManager.findLastCompletelyVisibleItemPosition();
        if (position != items.size() - 1) {
            position = itemLayoutManager.findFirstVisibleItemPosition();
        }
        if (position < 0) {
            position = 0;
        }
        Object object = items.get(position);
        // Walks forward past separators to the next RecommendItem; if only separators remain, the
        // title selection is not changed.
        while (!(object instanceof RecommendItem) && items.size() > position + 1) {
            position++;
            object = items.get(position);
        }
        if (object instanceof RecommendItem) {
            int index = ((RecommendItem) object).getTitleIndex();
            if (titleAdapter.getSelectedIndex() != index) {
                // Pending title animations are ended before the title strip is scrolled and its
                // selection changed.
                if (titleAnimator != null) {
                    titleAnimator.endAnimations();
                }
                titleLayoutManager.scrollToPositionWithOffset(index == -1 ? 0 : index, Utils.dip2px(-13));
                titleAdapter.onTitleSelected(index);
            }
        }
    }

    /**
     * Only changes the highlighted title; unlike scrollToTitle, it does not scroll the title
     * strip.
     */
    private void highlightGroupTitle(RecommendItem recommendItem) {
        int titleIndex = recommendItem.getTitleIndex();
        if (titleAdapter.getSelectedIndex() != titleIndex) {
            titleAdapter.onTitleSelected(titleIndex);
        }
    }

    /**
     * Linear scan that returns the first RecommendItem whose code equals code, or null; code must
     * be non-null because equals is called on it.
     */
    public RecommendItem findRecommendItemByCode(String code) {
        for (int i = 0; i < items.size(); i++) {
            Object o = items.get(i);
            if (o instanceof RecommendItem) {
                RecommendItem recommendItem = (RecommendItem) o;
                if (code.equals(recommendItem.getCode())) {
                    return recommendItem;
                }
            }
        }
        return null;
    }

    public String getTitleName(int index) {
        return titleAdapter.getTitleByIndex(index);
    }

    public void resetFusionVisible() {
        mFusionHelper.setVisible(true);
    }

    /**
     * Re-attaches the item scroll listener when the delay posted by onTitleSelected ends.
     */
    private final Runnable mAddScrollListenerRunnable = () -> addItemScrollListener();

    private void addItemScrollListener() {
        rvItem.addOnScrollListener(mOnStickerScrollListener);
    }

    /**
     * The adapter returns the selected position or -1; on a hit the item strip is scrolled there
     * and the title highlight is synced.
     */
    public void selectByTemplateCode(String templateCode) {
        int selectPos = itemAdapter.selectByTemplateCode(templateCode);
        if (selectPos != -1) {
            itemLayoutManager.scrollToPositionWithOffset(selectPos, 0);
            scrollToTitle();
        }
    }

    public void selectFirst() {
        // Index 3 is the first entry after random (0), original (1) and the first separator (2);
        // it is selected only when it is a RecommendItem.
        if (items.size() > 3 && items.get(3) instanceof RecommendItem) {
            itemAdapter.selectByPos(3, true);
        }
    }

    private void cacheTemplate(TemplateListItem templateListItem) {
        // A repeated code replaces the earlier template, so the last entry in the config list
        // wins.
        codeTemplateMap.put(templateListItem.getTemplateCode(), templateListItem);
    }

    public void setComparableOverlay(ChangeBgOverlayView overlayView) {
        mFusionHelper.setComparableOverlay(overlayView);
    }
}
