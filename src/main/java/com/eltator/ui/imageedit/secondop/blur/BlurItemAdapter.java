/*
 * Shows blur options as a selectable row of thumbnails and tracks a single chosen index. Clicks
 * and initChosen move the selection with a private payload so only the label and dot rebind, and
 * thumbnail updates use the public thumbnailPayload so only the image rebinds. A user click
 * reports the new item to the switch listener; initChosen returns its item instead.
 */
package com.eltator.ui.imageedit.secondop.blur;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.ui.imageedit.helper.ColorHelper;
import com.eltator.ui.imageedit.widget.MenuItemHolder;

import java.util.List;

public class BlurItemAdapter extends RecyclerView.Adapter<MenuItemHolder> {
    private List<BlurItem> mItems;
    private SwitchBlurRenderListener mSwitchBlurRenderListener;
    private Context mContext;

    public BlurItemAdapter(Context context, List<BlurItem> items, SwitchBlurRenderListener listener) {
        mContext = context;
        // The first item starts as selected.
        currentChosen = 0;
        mItems = items;
        mSwitchBlurRenderListener = listener;
    }


    /**
     * Reads the holder's position at click time rather than bind time. Clicking the already chosen
     * item does nothing and does not notify the listener.
     */
    private void chooseItem(MenuItemHolder holder, BlurItem blurItem, MenuItemHolder itemHolder) {
        int current = holder.getAdapterPosition();
        if (currentChosen != current) {
            notifyItemChanged(currentChosen, currentChosenPayload);
            notifyItemChanged(current, currentChosenPayload);
            currentChosen = current;
            mSwitchBlurRenderListener.onSwitchBlurRender(blurItem, false);
        }
    }

    private int currentChosen;
    /**
     * Payload objects are compared by identity, so senders must pass these exact instances.
     */
    public final Object thumbnailPayload = new Object();
    private final Object currentChosenPayload = new Object();

    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }

    /**
     * Selects the first item whose renderer passes the predicate and returns it. If none passes,
     * it returns null and the selection stays unchanged; the switch listener is not called either
     * way.
     */
    public BlurItem initChosen(Predicate<BlurRender> predicate) {
        BlurItem chosenBlurItem = null;
        for (int i = 0; i < mItems.size(); i++) {
            BlurItem blurItem = mItems.get(i);
            if (predicate.test(blurItem.blurRender)) {
                notifyItemChanged(currentChosen, currentChosenPayload);
                notifyItemChanged(i, currentChosenPayload);
                currentChosen = i;
                chosenBlurItem = blurItem;
                break;
            }
        }

        return chosenBlurItem;
    }

    @Override
    public MenuItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return MenuItemHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(MenuItemHolder holder, int position) {
        BlurItem blurItem = mItems.get(position);
        // Rebinds the item's thumbnail listener to this row so an async thumbnail refreshes the
        // right position.
        blurItem.bindThumbnailUpdate(this, position);
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.imageView.setImageBitmap(blurItem.thumbnailBitmap);
        holder.textView.setText(blurItem.name);
        holder.showSelectedDot(position == currentChosen);
        // The color index is one less than the position; for example, row 3 asks for index 2.
        int textBackgroundColorId = ColorHelper.getPictureColorByIndex(position - 1);
        holder.textContainer.setBackgroundColor(mContext.getResources().getColor(textBackgroundColorId));
        holder.setHolderClickListener(onClickHolder -> chooseItem(holder, blurItem, onClickHolder));

    }

    @Override
    public void onBindViewHolder(MenuItemHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind through the two-argument method. Unrecognized
        // payload objects are ignored.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            BlurItem blurItem = mItems.get(position);
            for (Object object : payloads) {
                if (object == currentChosenPayload) {
                    holder.textView.setText(blurItem.name);
                    holder.showSelectedDot(position == currentChosen);
                } else if (object == thumbnailPayload) {
                    holder.imageView.setImageBitmap(blurItem.thumbnailBitmap);
                }
            }
        }
    }

}
