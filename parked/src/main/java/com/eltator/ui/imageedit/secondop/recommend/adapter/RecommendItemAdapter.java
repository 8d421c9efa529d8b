/*
 * Binds a mixed list to menu tiles: row 0 is a random-pick tile, row 1 shows the original bitmap,
 * later RecommendItem rows show their covers, and any other entry is drawn as a divider line.
 * Selection runs through selectByPos, which updates mSelectedPosition, requests partial rebinds
 * with the UPDATE_SELECT and UPDATE_RANDOM payloads, and reports the choice to
 * OnRecommendSelectedListener. Choosing row 0 picks a random RecommendItem row and sets
 * selectByRandom, so the random tile shows that item's cover. setItems must be called before the
 * list asks for getItemCount, since items starts null.
 */
package com.eltator.ui.imageedit.secondop.recommend.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetor.baseframework.GlideApp;
import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.function.FpUtils;
import com.eltator.R;
import com.eltator.ui.imageedit.helper.ColorHelper;
import com.eltator.ui.imageedit.secondop.recommend.OnRecommendSelectedListener;
import com.eltator.ui.imageedit.secondop.recommend.model.RecommendItem;
import com.eltator.ui.imageedit.util.OssImageUtil;
import com.eltator.ui.imageedit.widget.MenuItemHolder;
import com.eltator.ui.pro.helper.ProHelper;

import java.util.List;
import java.util.Objects;
import java.util.Random;

import unnamed.CodeMatcher;

public class RecommendItemAdapter extends RecyclerView.g<RecyclerView.b0> implements MenuItemHolder.OnHolderClickListener {

    /**
     * Payload marker compared by identity in the three-argument onBindViewHolder; it redraws only
     * a row's selection dot.
     */
    public static final Object UPDATE_SELECT = new Object();

    /**
     * Payload marker that redraws only the random tile at row 0: a faded background with the
     * picked item's cover while in random mode, and an opaque background otherwise.
     */
    public static final Object UPDATE_RANDOM = new Object();

    /**
     * RecommendItem entries become ITEM rows and any other object becomes a LINE row; bind code
     * treats indexes 0 and 1 as the random and original tiles.
     */
    private List<Object> items;
    /**
     * Row that shows the selection dot, where -1 means nothing is selected yet. After a random
     * pick it holds the picked row rather than 0.
     */
    private int mSelectedPosition = -1;
    /**
     * True while the current selection came from the random tile; bind code then reads the item at
     * mSelectedPosition to paint row 0.
     */
    private boolean selectByRandom = false;
    private Bitmap originBitmap;
    private OnRecommendSelectedListener mSelectedListener;

    private Context mContext;

    public RecommendItemAdapter(Bitmap originBitmap, OnRecommendSelectedListener onSelectedListener, Context context) {
        this.originBitmap = originBitmap;
        this.mSelectedListener = onSelectedListener;
        mContext = context;
    }

    /**
     * Null-safe code comparison that is true only for a RecommendItem whose code equals template,
     * so two null codes match and other object types never match.
     */
    public static boolean matchesCode(String template, Object item) {
        if (item instanceof RecommendItem) {
            return Objects.equals(((RecommendItem) item).getCode(), template);
        }
        return false;
    }

    /**
     * Counts RecommendItem rows from index 2 on, skipping the two fixed tiles. For [random,
     * origin, A, line, B] this gives 2, and a list of two or fewer entries gives 0.
     */
    private int getAvailableRecommendCount() {
        if (items == null || items.size() <= 2) {
            return 0;
        }
        int count = 0;
        for (int i = 2; i < items.size(); i++) {
            if (items.get(i) instanceof RecommendItem) {
                count ++;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @RecommendItemType
    public int getItemViewType(int position) {
        if (items.get(position) instanceof RecommendItem) {
            return ITEM;
        } else {
            return LINE;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.b0 holder, int position) {
        Object item = items.get(position);
        // A full bind fills in only ITEM rows held by a MenuItemHolder; LINE rows need nothing
        // beyond their inflated layout.
        if (holder.getItemViewType() == ITEM && item instanceof RecommendItem && holder instanceof MenuItemHolder) {
            MenuItemHolder menuItemHolder = (MenuItemHolder) holder;
            RecommendItem recommendItem = (RecommendItem) item;
            int size = menuItemHolder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.menu_item_image_size);

            // The dot follows mSelectedPosition, so after a random pick it appears on the picked
            // row, not on row 0.
            menuItemHolder.showSelectedDot(mSelectedPosition == position);
            menuItemHolder.textView.setText(recommendItem.getName());
            // When ProHelper.setPro returns true, both badges are hidden. Otherwise state 1 shows
            // the GIF badge, 2 shows the music badge, and 0 shows neither; any other state leaves
            // both views as the recycled holder had them.
            if (!ProHelper.setPro(recommendItem, menuItemHolder.ivPro)) {
                switch (recommendItem.getState()) {
                    case 1:
                        menuItemHolder.ivGif.setVisibility(View.VISIBLE);
                        menuItemHolder.ivMusic.setVisibility(View.GONE);
                        break;
                    case 2:
                        menuItemHolder.ivGif.setVisibility(View.GONE);
                        menuItemHolder.ivMusic.setVisibility(View.VISIBLE);
                        break;
                    case 0:
                        menuItemHolder.ivGif.setVisibility(View.GONE);
                        menuItemHolder.ivMusic.setVisibility(View.GONE);
                        break;
                }
            } else {
                menuItemHolder.ivGif.setVisibility(View.GONE);
                menuItemHolder.ivMusic.setVisibility(View.GONE);
            }

            if (position == 0) {
                menuItemHolder.secondImage.setBackgroundResource(R.drawable.bg_random_new);
                menuItemHolder.secondImage.setVisibility(View.VISIBLE);
                // In random mode the background is drawn at alpha 192 of 255, and the tile image
                // is replaced by a center-crop of the picked item's cover, menu_item_image_size
                // pixels on each side.
                if (selectByRandom) {
                    menuItemHolder.secondImage.getBackground().setAlpha(192);
                    // Relies on selectByPos setting mSelectedPosition to the picked RecommendItem
                    // row whenever it sets selectByRandom.
                    RecommendItem ritem = (RecommendItem) items.get(mSelectedPosition);
                    ImageLoader.getInstance(menuItemHolder.itemView.getContext())
                            .fillImage(menuItemHolder.imageView, OssImageUtil.getCenterCropUrl(ritem.getCoverUrl(), size, size));
                } else {
                    menuItemHolder.secondImage.getBackground().setAlpha(255);
                }

                // ColorHelper picks the title strip color by index: 0 for the random tile, -1 for
                // the original tile, and the item's own title index for other rows.
                menuItemHolder.textContainer.setBackgroundColor(ColorHelper.getPictureColorByIndex(0,mContext));

            } else if (position == 1) {
                // The original tile shows the bitmap passed to the constructor rather than an
                // image loaded from a URL.
                menuItemHolder.imageView.setImageBitmap(originBitmap);
                menuItemHolder.secondImage.setVisibility(View.INVISIBLE);
                menuItemHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                menuItemHolder.textContainer.setBackgroundColor(ColorHelper.getPictureColorByIndex(-1,mContext));

            } else {
                menuItemHolder.secondImage.setVisibility(View.INVISIBLE);
                menuItemHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Ordinary rows load the full cover URL through Glide, whereas the random tile
                // requests a sized center-crop URL.
                GlideApp.with(holder.itemView.getContext())
                        .load(recommendItem.getCoverUrl())
                        .into(menuItemHolder.imageView);

                menuItemHolder.textContainer.setBackgroundColor(ColorHelper.getPictureColorByIndex(recommendItem.getTitleIndex(),mContext));
            }
        } else if (holder.getItemViewType() == LINE) {

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.b0 holder, int position, @NonNull List<Object> payloads) {
        // No payload means a full rebind, which the base class routes to the two-argument
        // onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        // Several payloads can arrive together, so one bind can apply both the dot update and the
        // random-tile update.
        for (Object payload : payloads) {
            if (payload == UPDATE_SELECT && holder instanceof MenuItemHolder) {
                MenuItemHolder menuItemHolder = (MenuItemHolder) holder;
                menuItemHolder.showSelectedDot(position == mSelectedPosition);
            }
            // Draws the random tile the same way as the full bind, without touching the text,
            // badges or colors.
            if (payload == UPDATE_RANDOM && holder instanceof MenuItemHolder) {
                MenuItemHolder menuItemHolder = (MenuItemHolder) holder;
                int size = menuItemHolder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.menu_item_image_size);
                if (selectByRandom) {
                    menuItemHolder.secondImage.getBackground().setAlpha(192);
                    RecommendItem ritem = (RecommendItem) items.get(mSelectedPosition);
                    ImageLoader.getInstance(menuItemHolder.itemView.getContext())
                            .fillImage(menuItemHolder.imageView, OssImageUtil.getCenterCropUrl(ritem.getCoverUrl(), size, size));
                } else {
                    menuItemHolder.secondImage.getBackground().setAlpha(255);
                }
            }
        }
    }

    @Override
    public void onClick(MenuItemHolder holder) {
        int position = holder.getAdapterPosition();
        // A holder that no longer has an adapter position reports a negative value, so its clicks
        // are dropped.
        if (position < 0) {
            return;
        }
        // Taps always count as manual picks, so fromRandom is false.
        selectByPos(position, false);
    }

    @NonNull
    @Override
    public RecyclerView.b0 onCreateViewHolder(@NonNull ViewGroup parent, @RecommendItemType int viewType) {
        if (viewType == ITEM) {
            MenuItemHolder holder = MenuItemHolder.create(parent);
            holder.setHolderClickListener(this);
            return holder;
        } else if (viewType == LINE) {
            return new RecommendItemLineViewHolder(parent);
        }
        return null;
    }

    public void selectByPos(int pos) {
        selectByPos(pos, false);
    }

    /**
     * Pos 0 draws a random row, pos 1 restores the original, and any other pos selects that row.
     * fromRandom marks a pick made on behalf of the random tile and is passed on to the listener.
     */
    public void selectByPos(int pos, boolean fromRandom) {
        // Calls are ignored while the listener reports loading, and re-selecting the current row
        // does nothing. After a random pick mSelectedPosition is the picked row, so tapping row 0
        // again draws a new one.
        if (mSelectedListener != null && mSelectedListener.onLoading()) {
            return;
        }
        if (pos == mSelectedPosition) {
            return;
        }
        int lastSelected = mSelectedPosition;
        mSelectedPosition = pos;

        // Clears the old dot. Row 0 is not marked because a random pick moves the dot to the drawn
        // row below.
        notifyItemChanged(lastSelected, UPDATE_SELECT);
        if (pos != 0) {
            notifyItemChanged(pos, UPDATE_SELECT);
        }

        int tag = pos;
        if (pos == 0) { // 选择随机项,回调随机项点击
            // With no RecommendItem rows past index 1 nothing can be drawn, so mSelectedPosition
            // stays 0 and the listener is not called.
            int count = getAvailableRecommendCount();
            if (count <= 0) { // 没有推荐项

            } else {
                Random random = new Random();
                // Draws indexes until one lands on a RecommendItem row that is neither tile nor
                // the previous pick; the previous pick is accepted again only when it is the sole
                // candidate. Example: with 8 items, RecommendItems at 2 to 7 and lastSelected 5,
                // the loop may draw 0, then 5, then 3, giving tag 3.
                while (true) {
                    if ((tag != 0 && tag != 1 && tag != lastSelected && items.get(tag) instanceof RecommendItem)
                            || (tag == lastSelected && count == 1)) {
                        break;
                    }
                    tag = random.nextInt(items.size());
                }
                mSelectedPosition = tag;
                notifyItemChanged(mSelectedPosition, UPDATE_SELECT);
                // Row 0 is refreshed to show the drawn item's cover, and the listener's last
                // argument, true, marks the pick as random.
                notifyItemChanged(0, UPDATE_RANDOM);
                selectByRandom = true;
                if (mSelectedListener != null) {
                    mSelectedListener.onRecommendSelect((RecommendItem) items.get(mSelectedPosition), fromRandom, true);
                }
                return;
            }
        } else if (pos == 1) {
            // Choosing the original leaves random mode and resets the random tile to its opaque
            // background.
            selectByRandom = false;
            notifyItemChanged(0, UPDATE_RANDOM);
            if (mSelectedListener != null) {
                mSelectedListener.onOrigin();
            }
        } else {
            // When fromRandom is true the random tile shows this item, and when leaving random mode
            // the tile must be reset, so row 0 is refreshed in both cases.
            if (fromRandom || selectByRandom) {
                notifyItemChanged(0, UPDATE_RANDOM);
            }
            // A fromRandom pick keeps random mode on, so row 0 keeps showing this item.
            selectByRandom = fromRandom;
            if (mSelectedListener != null) {
                mSelectedListener.onRecommendSelect((RecommendItem) items.get(mSelectedPosition), fromRandom, false);
            }
        }

    }

    /**
     * Selects the first index that CodeMatcher accepts as a manual pick and returns it. A negative
     * index selects nothing and is returned unchanged.
     */
    public int selectByTemplateCode(String matcher) {
        int index = FpUtils.indexOf(items, new CodeMatcher(matcher));
        if (index >= 0) {
            selectByPos(index);
        }
        return index;
    }

    /**
     * Stores the list without notifying, so callers must trigger a refresh. Bind code treats
     * positions 0 and 1 as the random and original tiles.
     */
    public void setItems(List<Object> items) {
        this.items = items;
    }

    /**
     * Limits view-type ints to ITEM and LINE.
     */
    @IntDef({ITEM, LINE})
    public @interface RecommendItemType {

    }

    public static final int ITEM = 0;
    public static final int LINE = 1;

    public static final Object LINE_OBJ = new Object();

    /**
     * Divider row with no bound data: it inflates the line-split layout and has no click handling.
     */
    public static class RecommendItemLineViewHolder extends RecyclerView.b0 {
        public RecommendItemLineViewHolder(ViewGroup viewGroup) {
            super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sticker_line_split, viewGroup, false));
        }
    }
}
