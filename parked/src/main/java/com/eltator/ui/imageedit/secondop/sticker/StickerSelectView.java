/*
 * Builds a two-row sticker picker: a horizontal strip of category titles above a horizontal strip
 * of stickers. Both strips are backed by the shared titles and items lists. The constructor fills
 * items with marker objects and stickers, favorites first and then one SPLIT_OBJ plus its stickers
 * per category of the STICKER menu entry, and scrolls to the first section. Scrolling the sticker
 * strip selects the title of the section in view. Tapping a title scrolls the strip, and the
 * scroll listener is detached meanwhile so the two do not fight. A banner warns when saved
 * stickers reach the limit and is rechecked on likes, deletes and section changes.
 */
package com.eltator.ui.imageedit.secondop.sticker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetor.baseframework.function.FpUtils;
import com.telmetor.baseframework.function.Optional;
import com.telmetor.baseframework.utils.StorageUtil;
import com.telmetor.baseframework.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.model.imageedit.StickerModel;
import com.eltator.ui.imageedit.config.Configs;
import com.eltator.ui.imageedit.secondop.sticker.adapter.StickerSelectAdapter;
import com.eltator.ui.imageedit.secondop.sticker.adapter.StickerTitleAdapter;
import com.eltator.ui.imageedit.secondop.sticker.listener.OnStickerLikedOrDeleteListener;
import com.eltator.ui.imageedit.secondop.sticker.listener.OnStickerSelectedListener;
import com.eltator.ui.imageedit.secondop.sticker.listener.OnTitleSelectedListener;
import com.eltator.ui.imageedit.secondop.sticker.model.StickerItemDefault;
import com.eltator.ui.imageedit.secondop.sticker.model.StickerTitle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class StickerSelectView extends LinearLayout
        implements OnTitleSelectedListener<StickerTitle>,
        OnStickerLikedOrDeleteListener {

    private OnStickerSelectedListener mOnStickerSelectedListener;

    private RecyclerView rvStickerTitle;

    private LinearLayoutManager titleLayoutManager;

    private StickerTitleAdapter titleAdapter;

    private DefaultItemAnimator titleAnimator;

    private RecyclerView rvStickerSelect;

    private LinearLayoutManager itemLayoutManager;

    private StickerSelectAdapter itemAdapter;

    /**
     * Title 0 is always the favorites title. Each later title is one category of the STICKER menu
     * entry, and its index matches the section index stored in that category's stickers, which
     * starts at 1.
     */
    private List<StickerTitle> titles = new ArrayList<>();

    /**
     * Mixes marker objects from StickerSelectAdapter (EMPTY_OBJ, DELETE_OBJ, SPLIT_OBJ) with
     * StickerItemDefault entries. After initItems, position 0 is EMPTY_OBJ when there are no
     * favorites, or DELETE_OBJ with the favorites at 1..m.
     */
    private List<Object> items = new ArrayList<>();

    /**
     * Cleared when the user closes the banner or a delete drops below the limit, and set again by
     * showFullStickers; while false, showOrHideStickerFullTips leaves the banner alone.
     */
    private boolean isShowTips = true;

    private View fl_sticker_full;

    private TextView tv_sticker_full;

    /**
     * Kept as one instance so onTitleSelected can cancel a pending reattach with removeCallbacks
     * before posting a new one.
     */
    private final Runnable mReattachRunnable = this::reattachScrollListener;

    public StickerSelectView(Context context, OnStickerSelectedListener mOnStickerSelectedListener) {
        super(context);
        this.mOnStickerSelectedListener = mOnStickerSelectedListener;

        // Order matters: initView finds the RecyclerViews that initAdapter configures, initItems
        // notifies those adapters, and moveToFirstStickerSection reads items.get(0), which
        // initItems always adds.
        initView();
        initAdapter();
        initItems();
        moveToFirstStickerSection();
    }

    // Keeps the selected title in sync with the section of the visible stickers
    private RecyclerView.OnScrollListener mOnStickerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The last completely visible position is kept only when it is the final item, so
            // scrolling to the end selects the last section; e.g. with 30 items and position 29
            // fully shown it stays 29, otherwise the first visible position is used.
            int firstVisibleItem = itemLayoutManager.findLastCompletelyVisibleItemPosition();

            // Last item should jump to last title
            if (firstVisibleItem != items.size() - 1) {
                firstVisibleItem = itemLayoutManager.findFirstVisibleItemPosition();
            }

            int sectionIndex = 0;

            // Position 0 maps to section 0. Otherwise the walk moves forward past markers such as
            // SPLIT_OBJ to the next sticker and takes its title index; if only markers remain to
            // the end, sectionIndex stays 0.
            if (firstVisibleItem != 0) {
                Object obj = items.get(firstVisibleItem);
                boolean isStickerItem = obj instanceof StickerItemDefault;
                while (!isStickerItem && firstVisibleItem < items.size() - 1) {
                    obj = items.get(++firstVisibleItem);
                    isStickerItem = obj instanceof StickerItemDefault;
                }

                if (isStickerItem) {
                    sectionIndex = ((StickerItemDefault) obj).getTitleIndex();
                }
            }

            // Only a change of section does title work, so scrolling within a section costs
            // nothing; running title animations are ended before the new selection is applied.
            if (titleAdapter.getSelectedTitleIndex() != sectionIndex) {
                if (titleAnimator != null) {
                    titleAnimator.endAnimations();
                }

                titleAdapter.onTitleSelected(sectionIndex);
                showOrHideStickerFullTips(sectionIndex);
                titleLayoutManager.scrollToPositionWithOffset(sectionIndex, Utils.dip2px(0));
            }
        }
    };

    // Snaps the empty placeholder fully in or out of view once scrolling stops
    private RecyclerView.OnScrollListener mOnEmptyScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Acts only once scrolling stops while the EMPTY_OBJ placeholder at position 0 is
            // still at least partly visible.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && items.size() > 0
                    && items.get(0) == StickerSelectAdapter.EMPTY_OBJ
                    && itemLayoutManager.findFirstVisibleItemPosition() == 0) {
                int recyclerViewWidth = recyclerView.getMeasuredWidth();
                int firstViewLeft = Math.abs(itemLayoutManager.findViewByPosition(0).getLeft());
                // Whichever side shows more wins: with a 1000 px wide list and the placeholder's
                // left edge at -600, 600 > 500 so the list snaps to position 1; at -300 it snaps
                // back to position 0.
                if (firstViewLeft > recyclerViewWidth / 2) {
                    itemAdapter.notifyItemChanged(0 + 1);
                    itemLayoutManager.scrollToPositionWithOffset(0 + 1, Utils.dip2px(-1));
                } else {
                    itemAdapter.notifyItemChanged(0);
                    itemLayoutManager.scrollToPositionWithOffset(0, Utils.dip2px(-1));
                }

            }
        }
    };

    private void initAdapter() {
        // Both strips scroll horizontally. The item adapter also receives the item layout manager,
        // the title adapter and this view as its like and delete listener.
        titleLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        rvStickerTitle.setLayoutManager(titleLayoutManager);
        titleAdapter = new StickerTitleAdapter(0, this);
        titleAdapter.setTitles(titles);
        rvStickerTitle.setAdapter(titleAdapter);

        itemLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        rvStickerSelect.setLayoutManager(itemLayoutManager);
        itemAdapter = new StickerSelectAdapter(mOnStickerSelectedListener, itemLayoutManager, titleAdapter,this);
        itemAdapter.setContext(getContext());
        itemAdapter.setItems(items);
        rvStickerSelect.setAdapter(itemAdapter);

        // Kept in a field so the sticker scroll listener can end its running animations.
        titleAnimator = new DefaultItemAnimator();
        rvStickerTitle.setItemAnimator(titleAnimator);

        rvStickerSelect.addOnScrollListener(mOnStickerScrollListener);
        rvStickerSelect.addOnScrollListener(mOnEmptyScrollListener);
    }

    /**
     * Same test as isStickerItem: matches the menu entry whose code is STICKER. The favorites
     * branch of initItems uses this one.
     */
    public static boolean isStickerCategory(MenuEditingModel.Item item) {
        return "STICKER".equals(item.code);
    }

    /**
     * Identity check against the SPLIT_OBJ marker that opens each category in items.
     */
    public static boolean isSplitObject(Object obj) {
        return obj == StickerSelectAdapter.SPLIT_OBJ;
    }

    public static boolean isStickerItem(MenuEditingModel.Item item) {
        return "STICKER".equals(item.code);
    }

    /**
     * Only item is type-checked, so candidate must already be a StickerItemDefault; matches an
     * entry with the same name that is not yet liked.
     */
    public static boolean isSameUnlikedSticker(Object candidate, Object item) {
        return item instanceof StickerItemDefault
                && Objects.equals(((StickerItemDefault) candidate).getName(),
                ((StickerItemDefault) item).getName())
                && !((StickerItemDefault) item).isLiked();
    }

    /**
     * With no saved stickers, items becomes EMPTY_OBJ and then SPLIT_OBJ plus stickers per
     * category, so the first category's stickers start at position 2, the offset handed to
     * StickerTitle.transform. With m saved stickers, items starts with DELETE_OBJ and the m
     * favorites, so the first category starts at m + 2; e.g. 3 favorites give offset 5.
     */
    private void initItems() {
        List<?> stickerMines = StickerManager.getInstance().getAllMineSticker(getContext());

        File stickerParent = StorageUtil.getStickerPath(getContext());
        if (stickerMines.size() == 0) {
            titles.add(new StickerTitle(getContext().getString(R.string.my_favorite), 0));
            // If no menu entry has code STICKER, only the favorites title and the placeholder are
            // added.
            Optional<MenuEditingModel.Item> optionalItem = FpUtils.findFirst(Configs.get().getMenuEditingModel().result, StickerSelectView::isStickerItem);
            optionalItem.ifPresent(item -> addTitlesFromItem(item));
            titleAdapter.notifyDataSetChanged();

            items.add(StickerSelectAdapter.EMPTY_OBJ);

            List<StickerModel.Result> stickerList = Configs.get().getStickerList();
            optionalItem.ifPresent(item -> addStickerItems(stickerList, stickerParent, item));
            itemAdapter.notifyDataSetChanged();
        } else {
            titles.add(new StickerTitle(getContext().getString(R.string.my_favorite), 0));
            Optional<MenuEditingModel.Item> optionalItem = FpUtils.findFirst(Configs.get().getMenuEditingModel().result, StickerSelectView::isStickerCategory);
            optionalItem.ifPresent(item -> addTitlesAfter(stickerMines, item));
            titleAdapter.notifyDataSetChanged();

            items.add(StickerSelectAdapter.DELETE_OBJ);
            items.addAll(stickerMines);

            List<StickerModel.Result> stickerList = Configs.get().getStickerList();
            optionalItem.ifPresent(item -> addLikedStickerItems(stickerList, stickerParent, stickerMines, item));
            itemAdapter.notifyDataSetChanged();
        }

        // Runs after both branches; in the empty branch its first check meets EMPTY_OBJ and the
        // loop stops at once.
        modifyItemsByMine();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        setLayoutParams(new ViewGroup.LayoutParams(-1, -2));

        View.inflate(getContext(), R.layout.view_select_sticker, this);
        rvStickerTitle = findViewById(R.id.rvStickerTitle);
        rvStickerSelect = findViewById(R.id.rvStickerSelect);
        fl_sticker_full = findViewById(R.id.fl_sticker_full);
        tv_sticker_full = findViewById(R.id.tv_sticker_full);

        // Closing the banner also clears isShowTips, so section changes no longer reopen it until
        // showFullStickers sets the flag again.
        findViewById(R.id.iv_sticker_full_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                fl_sticker_full.setVisibility(View.GONE);
                isShowTips = false;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onTitleSelected(StickerTitle stickerTitle, int position) {
        // Detached so the programmatic scroll below cannot make onScrolled pick a different title;
        // it is added back after the item animator's move duration.
        rvStickerSelect.removeOnScrollListener(mOnStickerScrollListener);

        titleAdapter.onTitleSelected(position);
        titleLayoutManager.scrollToPositionWithOffset(position, Utils.dip2px(-1));
        // A title's start position is its first sticker, so the strip scrolls one earlier to show
        // the section's SPLIT_OBJ; e.g. start 2 scrolls to position 1, while start 0 scrolls to 0.
        int firstVisibleItem = stickerTitle.getStartPosition();
        itemAdapter.notifyItemChanged(firstVisibleItem - 1);
        itemLayoutManager.scrollToPositionWithOffset(firstVisibleItem != 0 ? firstVisibleItem - 1 : firstVisibleItem, Utils.dip2px(-1));

        // Cancelling first keeps two quick taps from adding the scroll listener twice.
        rvStickerSelect.removeCallbacks(mReattachRunnable);
        rvStickerSelect.postDelayed(mReattachRunnable, rvStickerSelect.getItemAnimator().getMoveDuration());
        showOrHideStickerFullTips(position);
    }

    @Override
    public void onStickerDeleted(StickerItemDefault stickerItemDefault, int position) {
        // Below the limit the banner is hidden (INVISIBLE keeps its space) and tips turn off. At
        // or over the limit the banner text is recomputed.
        if (!StickerManager.getInstance().isStickerFull(getContext())) {
            fl_sticker_full.setVisibility(View.INVISIBLE);
            isShowTips = false;
        } else {
            showFullStickers();
        }

        // After a delete, uploading of local stickers starts again while the uploaded set is not
        // full.
        if (!StickerManager.getInstance().isMyUploadedStickerFull(getContext())) {
            UploadStickerTask.getInstance().startUploadLocalStickers(getContext());
        }
    }

    @Override
    public void onStickerLiked(StickerItemDefault stickerItemDefault, int position) {
        // A like may bring the saved count up to the limit, so the banner is rechecked.
        showFullStickers();
    }

    /**
     * Compares the result's sticker code with a menu resource string, the same comparison as
     * matchesStickerCode.
     */
    public static boolean hasStickerCode(String uid, StickerModel.Result result) {
        return result.getStickerCode().equals(uid);
    }

    public static boolean matchesStickerCode(String uid, StickerModel.Result result) {
        return result.getStickerCode().equals(uid);
    }

    /**
     * Walks only the leading favorites run: DELETE_OBJ is skipped, and EMPTY_OBJ or the first
     * non-sticker (the first SPLIT_OBJ) ends it. For each favorite marked mine, the last unliked
     * entry with the same name anywhere in items is marked liked. Because categories follow the
     * favorites, that entry is a category copy whenever one exists.
     */
    private void modifyItemsByMine() {
        for (int i = 0; i < items.size(); i++) {
            Object candidate = items.get(i);
            if (candidate == StickerSelectAdapter.EMPTY_OBJ) {
                break;
            }

            if (candidate == StickerSelectAdapter.DELETE_OBJ) {
                continue;
            }

            if (!(candidate instanceof StickerItemDefault)) {
                break;
            }

            if (((StickerItemDefault) candidate).isMine()) {
                Optional<Object> item = FpUtils.findLast(items, obj -> isSameUnlikedSticker(candidate, obj));
                item.ifPresent(o -> ((StickerItemDefault) o).setLiked(true));
            }
        }
    }

    private void moveToFirstStickerSection() {
        int firstVisibleItem;
        // With favorites, position 1 is the first favorite and the banner is checked for section
        // 0. Otherwise the first SPLIT_OBJ is shown, so the EMPTY_OBJ placeholder starts off
        // screen.
        if (items.get(0) == StickerSelectAdapter.DELETE_OBJ) {
            showOrHideStickerFullTips(0);
            firstVisibleItem = 1;
        } else {
            firstVisibleItem = FpUtils.indexOf(items, StickerSelectView::isSplitObject);
        }

        // Skips the scroll when indexOf gives a negative result.
        if (firstVisibleItem >= 0) {
            itemLayoutManager.scrollToPositionWithOffset(firstVisibleItem, Utils.dip2px(-1));
        }
    }


    private void addTitlesFromItem(MenuEditingModel.Item item) {
        titles.addAll(StickerTitle.transform(item.childList, 2));
    }

    /**
     * StickerItemDefault.transform can return null, and such a sticker is dropped.
     */
    private void addStickerItem(File stickerParent, int sectionIndex, StickerModel.Result stickerItem) {
        StickerItemDefault sticker = StickerItemDefault.transform(stickerItem, stickerParent, sectionIndex);
        if (sticker != null) {
            items.add(sticker);
        }
    }

    /**
     * Categories with null resources are skipped entirely, with no SPLIT_OBJ and no section
     * number, so numbering counts only categories with resources. Each resource is matched to a
     * downloaded sticker by code, and unmatched ones are left out.
     */
    private void addStickerItems(List<StickerModel.Result> downloadStickers, File stickerParent, MenuEditingModel.Item item) {
        int sectionIndex = 0;

        for (MenuEditingModel.Item subItem : item.childList) {
            if (subItem.resources == null) {
                continue;
            }

            sectionIndex++;
            items.add(StickerSelectAdapter.SPLIT_OBJ);

            for (String image : subItem.resources) {
                int finalSectionIndex = sectionIndex;
                Optional<StickerModel.Result> optional = FpUtils.findFirst(downloadStickers, s -> StickerSelectView.matchesStickerCode(image, s));

                optional.ifPresent(item1 -> addStickerItem(stickerParent, finalSectionIndex, item1));
            }
        }
    }

    /**
     * Unlike addStickerItems, every category gets a SPLIT_OBJ and a section number, even when its
     * resources are null.
     */
    private void addLikedStickerItems(List<StickerModel.Result> downloadStickers, File stickerParent, List<?> moreStickers, MenuEditingModel.Item item) {
        int sectionIndex = 0;

        for (MenuEditingModel.Item subItem : item.childList) {
            sectionIndex++;
            items.add(StickerSelectAdapter.SPLIT_OBJ);

            if (subItem != null && subItem.resources != null) {
                for (String image : subItem.resources) {
                    int finalSectionIndex = sectionIndex;
                    Optional<StickerModel.Result> optional = FpUtils.findFirst(downloadStickers, s -> StickerSelectView.hasStickerCode(image, s));
                    optional.ifPresent(item1 -> addLikedStickerItem(stickerParent, finalSectionIndex, moreStickers, item1));
                }
            }
        }
    }

    /**
     * Copies liked, mine, mine time and uid from the first saved sticker with the same non-null
     * code, so the category entry mirrors its favorite; moreStickers entries are cast to
     * StickerItemDefault.
     */
    private void addLikedStickerItem(File stickerParent, int sectionIndex, List<?> moreStickers, StickerModel.Result stickerItem) {
        StickerItemDefault sticker = StickerItemDefault.transform(stickerItem, stickerParent, sectionIndex);
        if (sticker != null) {
            for (int i = 0; i < moreStickers.size(); i++) {
                StickerItemDefault stickerItemDefault = (StickerItemDefault) moreStickers.get(i);
                if (stickerItemDefault.getCode() != null && stickerItemDefault.getCode().equals(sticker.getCode())) {
                    sticker.setLiked(stickerItemDefault.isLiked());
                    sticker.setMine(stickerItemDefault.isMine());
                    sticker.setMineTime(stickerItemDefault.getMineTime());
                    sticker.setUid(stickerItemDefault.getUid());
                    break;
                }
            }
            items.add(sticker);
        }
    }

    private void addTitlesAfter(List<?> moreStickers, MenuEditingModel.Item item) {
        // Offset moreStickers.size() + 2 steps past DELETE_OBJ, the favorites and the first
        // SPLIT_OBJ.
        titles.addAll(StickerTitle.transform(item.childList, moreStickers.size() + 2));
    }

    private void showFullStickers() {
        int myStickerCount = StickerManager.getInstance().getMineStickerCount(getContext());
        if (myStickerCount >= StickerManager.DEFAULT_MAX_STICKER_SIZE) {
            fl_sticker_full.setVisibility(View.VISIBLE);
            // The number shown is the excess over the limit plus one: exactly at the limit it is
            // 1, and two over gives 3. It is passed as a string.
            tv_sticker_full.setText(getContext().getString(R.string.tip_save_sticker_failed_delete, (myStickerCount - StickerManager.DEFAULT_MAX_STICKER_SIZE + 1) + ""));
            isShowTips = true;
        }
    }

    private void showOrHideStickerFullTips(int pos) {
        // Acts only while tips are on and storage is full: section 0 shows the banner, and any
        // other section hides it.
        if (isShowTips && StickerManager.getInstance().isStickerFull(getContext())) {
            if (pos == 0) {
                showFullStickers();
            } else {
                fl_sticker_full.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Run through mReattachRunnable, posted by onTitleSelected.
     */
    private void reattachScrollListener() {
        rvStickerSelect.addOnScrollListener(mOnStickerScrollListener);
    }
}
