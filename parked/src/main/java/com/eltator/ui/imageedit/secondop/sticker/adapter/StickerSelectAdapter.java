/*
 * Drives a sticker picker list that mixes marker rows (an empty-favourites placeholder, a
 * delete-mode toggle and dividers) with sticker entries, and keeps the user's own favourites
 * directly after the header row at index 0. Liking a sticker clones it into that favourites block,
 * saves the clone locally on a background thread and hands it to the sticker task. Deleting asks
 * the sticker task first and edits the list only on success. Delete mode is one flag shared by
 * every row and applied by a full rebind. The items list and the context are read without null
 * checks, so setItems and setContext must run before the list is shown or a sticker is liked.
 */
package com.eltator.ui.imageedit.secondop.sticker.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetor.baseframework.function.FpUtils;
import com.telmetor.baseframework.model.BaseModel;
import com.telmetor.baseframework.utils.Utils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.R;
import com.eltator.backup.VersaDatabase;
import com.eltator.newnet.VersaSubscriber;
import com.eltator.ui.imageedit.secondop.sticker.StickerManager;
import com.eltator.ui.imageedit.secondop.sticker.StickerTask;
import com.eltator.ui.imageedit.secondop.sticker.listener.OnStickerAddFavouriteListener;
import com.eltator.ui.imageedit.secondop.sticker.listener.OnStickerDeleteModeListener;
import com.eltator.ui.imageedit.secondop.sticker.listener.OnStickerDeletedListener;
import com.eltator.ui.imageedit.secondop.sticker.listener.OnStickerLikedListener;
import com.eltator.ui.imageedit.secondop.sticker.listener.OnStickerLikedOrDeleteListener;
import com.eltator.ui.imageedit.secondop.sticker.listener.OnStickerProgressListener;
import com.eltator.ui.imageedit.secondop.sticker.listener.OnStickerSelectedListener;
import com.eltator.ui.imageedit.secondop.sticker.listener.OnTitleStartChangedListener;
import com.eltator.ui.imageedit.secondop.sticker.model.StickerItemDefault;

import java.io.File;
import java.util.Date;
import java.util.List;

public class StickerSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnStickerDeleteModeListener, OnStickerLikedListener, OnStickerProgressListener, OnStickerDeletedListener {

    /**
     * Marker rows recognised by identity in getItemViewType; index 0 holds EMPTY_OBJ while there
     * are no favourites and DELETE_OBJ otherwise.
     */
    public static final Object EMPTY_OBJ = new Object();
    public static final Object DELETE_OBJ = new Object();
    public static final Object SPLIT_OBJ = new Object();

    // 用于标记payload，必须为Object
    public static final Object PROGRESS_UPDATE_PAYLOAD = new Object();

    /**
     * View type codes produced by getItemViewType and switched on in onCreateViewHolder; any
     * object that is neither a marker nor a sticker maps to SPLIT_LINE, not only SPLIT_OBJ.
     */
    public static final int MY_FAVOURITE_EMPTY = 0;
    public static final int MY_FAVOURITE_DELETE = 1;
    public static final int ITEM = 2;
    public static final int SPLIT_LINE = 3;

    /**
     * Holds the marker objects and StickerItemDefault entries side by side; the adapter edits it
     * in place and sends the matching notify calls itself.
     */
    @Nullable
    private List<Object> items;
    private boolean isInDeleteMode = false;
    @Nullable
    private Context context;
    @Nullable
    private OnStickerSelectedListener mOnStickerSelectedListener;
    @Nullable
    private RecyclerView.LayoutManager mLayoutManager;
    @NonNull
    private StickerTask stickerTask;
    @Nullable
    private OnTitleStartChangedListener mOnTitleStartChangedListener;
    @Nullable
    private OnStickerLikedOrDeleteListener mOnStickerDeletedOrLikeListener;

    public StickerSelectAdapter(@Nullable OnStickerSelectedListener listener,
                                @Nullable RecyclerView.LayoutManager layoutManager,
                                @Nullable OnTitleStartChangedListener onTitleStartListener,
                                @Nullable OnStickerLikedOrDeleteListener onStickerLikedOrDeleteListener) {
        this.mOnStickerSelectedListener = listener;
        this.mLayoutManager = layoutManager;
        this.mOnTitleStartChangedListener = onTitleStartListener;
        this.stickerTask = StickerTask.getInstance();
        this.mOnStickerDeletedOrLikeListener = onStickerLikedOrDeleteListener;
    }

    /**
     * Matches by name plus the liked flag rather than by identity, so a different copy of the same
     * sticker elsewhere in the list counts as a match.
     */
    public static boolean isSameLikedSticker(@NonNull StickerItemDefault sticker, @Nullable Object object) {
        if (object instanceof StickerItemDefault) {
            StickerItemDefault matchStickItem = (StickerItemDefault) object;
            return matchStickItem.getName().equals(sticker.getName())
                    && matchStickItem.isLiked();
        }
        return false;
    }

    /**
     * The position argument is ignored; the row is found again with indexOf, so a delete that
     * completes after rows have shifted still removes the right entry, and an item already gone is
     * a no-op.
     */
    private void deleteMyFavouriteSticker(@NonNull StickerItemDefault stickerItem, int position) {
        int currentPosition = items.indexOf(stickerItem);
        if (currentPosition == -1) {
            return;
        }
        mOnStickerDeletedOrLikeListener.onStickerDeleted(stickerItem, currentPosition);
        items.remove(currentPosition);
        notifyItemRemoved(currentPosition);
        // 若列表中还有同名且点赞的item则需要设置为非点赞状态
        int index = FpUtils.indexOf(items, object -> isSameLikedSticker(stickerItem, object));
        if (index != -1) {
            StickerItemDefault hotDuplicateItem = (StickerItemDefault) items.get(index);
            hotDuplicateItem.setLiked(false);
            notifyItemChanged(index);
        }
        // Once no favourites are left, delete mode ends and the header at 0 is swapped from the
        // delete toggle back to the empty placeholder, e.g. [DELETE, mineA, SPLIT, …] becomes
        // [EMPTY, SPLIT, …] after deleting mineA.
        if (getMyFavouriteCount() == 0) {
            isInDeleteMode = false;
            items.remove(0);
            notifyItemRemoved(0);
            items.add(0, EMPTY_OBJ);
            notifyItemInserted(0);
            mLayoutManager.scrollToPosition(0);
        }

        if (mOnTitleStartChangedListener != null) {
            mOnTitleStartChangedListener.onTitleStartChanged(false);
        }
    }

    /**
     * Counts leading stickers flagged as mine, skipping marker rows and stopping at the first
     * sticker that is not mine; for [DELETE, mineA, mineB, SPLIT, hotC] it returns 2 when it
     * reaches hotC.
     */
    private int getMyFavouriteCount() {
        int favouriteCount = 0;
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof StickerItemDefault) {
               if (((StickerItemDefault) item).isMine()) {
                   favouriteCount++;
               } else {
                   return favouriteCount;
               }
            }
        }
        return favouriteCount;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item == EMPTY_OBJ) {
            return MY_FAVOURITE_EMPTY;
        } else if (item == DELETE_OBJ) {
            return MY_FAVOURITE_DELETE;
        } else if (item instanceof StickerItemDefault) {
            return ITEM;
        } else {
            return SPLIT_LINE;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == MY_FAVOURITE_DELETE) {
            StickerSelectDeleteViewHolder deleteViewHolder = (StickerSelectDeleteViewHolder) holder;
            deleteViewHolder.bind(isInDeleteMode);
        }
        if (holder.getItemViewType() == ITEM) {
            Object item = items.get(holder.getAdapterPosition());
            if (item instanceof StickerItemDefault) {
                StickerSelectMineViewHolder targetHolder = (StickerSelectMineViewHolder) holder;
                targetHolder.bind((StickerItemDefault) item, isInDeleteMode);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list falls back to a full bind; otherwise only the progress payload is
        // handled, and only on sticker rows, so the row refreshes its download state without a
        // full rebind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (Object payload :payloads) {
                if (payload == PROGRESS_UPDATE_PAYLOAD
                        && holder instanceof StickerSelectMineViewHolder) {
                    StickerSelectMineViewHolder viewHolder = (StickerSelectMineViewHolder) holder;
                    viewHolder.progressUpdate();
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, @StickerSelectType int viewType) {
        // Each sticker row receives this adapter as its delete-mode, like and delete listener.
        switch (viewType) {
            case MY_FAVOURITE_EMPTY:
                return new StickerSelectEmptyViewHolder(parent);
            case MY_FAVOURITE_DELETE:
                return new StickerSelectDeleteViewHolder(parent, this);
            case ITEM:
                return new StickerSelectMineViewHolder(parent, mOnStickerSelectedListener, this, this, this);
            case SPLIT_LINE:
                return new StickerSplitViewHolder(parent);
        }
        return null;
    }

    @Override
    public void onStickerDeleteMode(boolean isDeleteMode) {
        isInDeleteMode = isDeleteMode;
        notifyDataSetChanged();
    }

    @Override
    public void onStickerDeleted(@NonNull StickerItemDefault stickerItem, int position) {
        // The list changes only after the sticker task reports success; on failure a toast is
        // shown and the list is left as it was.
        stickerTask.deleteMyFavouriteSticker(context, stickerItem, new VersaSubscriber<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {

                // Clears the liked flag on the stored record looked up by code, writing nothing if
                // it is missing; this runs off the main thread, so it is not ordered with the list
                // update that follows.
                VersaExecutor.background().execute(() -> {
                    StickerItemDefault stickerItemInDb =
                            VersaDatabase.getInstance().stickerDao().findStickerByCode(stickerItem.getCode());
                    if (stickerItemInDb == null) {
                        return;
                    }
                    stickerItemInDb.setLiked(false);
                    VersaDatabase.getInstance().stickerDao().insert(stickerItemInDb);
                });
                deleteMyFavouriteSticker(stickerItem, position);
            }

            @Override
            public void onFailure(String errorCode, @Nullable String errorMessage, @Nullable Throwable throwable) {
                Utils.showToast(context, R.string.delete_sticker_failed);
            }
        });
    }

    @Override
    public void onStickerLiked(@NonNull StickerItemDefault stickerItem, int position) {
        // A duplicate favourite or a full collection (DEFAULT_MAX_STICKER_SIZE) is rejected with a
        // toast before anything changes.
        if (StickerManager.getInstance().isAlreadyHasLikeItem(stickerItem, context)) {
            Utils.showToast(context, context.getString(R.string.already_has_sticker));
            return;
        }

        if (StickerManager.getInstance().isStickerFull(context)) {
            Utils.showToast(context, String.format(context.getString(
                    R.string.save_sticker_failed_max_200)
                    , String.valueOf(StickerManager.DEFAULT_MAX_STICKER_SIZE)));
            return;
        }

        // The tapped row keeps its place and only gains the liked flag; the clone becomes the new
        // favourite entry, flagged as mine and stamped with the current time.
        StickerItemDefault likedItem = stickerItem.clone();
        stickerItem.setLiked(true);
        notifyItemChanged(position);

        // 点赞贴纸会出现在数据源第一个，但若列表首项为“已点赞为空”则需要新增“删除模式”同时更新标题列表界面
        likedItem.setTitleIndex(0);
        likedItem.setLiked(true);
        likedItem.setMine(true);
        likedItem.setMineTime(new Date());
        likedItem.setStates(1);
        // With the placeholder at 0 it is replaced by the delete toggle and the clone goes to 1,
        // e.g. [EMPTY, SPLIT, hot] becomes [DELETE, clone, SPLIT, hot]; with the toggle already at
        // 0 the clone is just inserted at 1. For any other header the clone is saved but not
        // shown.
        if (getItemViewType(0) == MY_FAVOURITE_EMPTY) {
            items.remove(0);
            notifyItemRemoved(0);
            items.add(0, DELETE_OBJ);
            items.add(1, likedItem);
            notifyItemRangeInserted(0, 2);

            if (mOnTitleStartChangedListener != null) {
                mOnTitleStartChangedListener.onTitleStartChanged(true);
            }
        } else if (getItemViewType(0) == MY_FAVOURITE_DELETE) {
            items.add(1, likedItem);
            notifyItemInserted(1);
            if (mOnTitleStartChangedListener != null) {
                mOnTitleStartChangedListener.onTitleStartChanged(true);
            }
        }
        // The local save does not wait for the sticker task, and both add callbacks are empty, so
        // a failed add changes neither the list nor the stored record.
        VersaExecutor.background().execute(() -> {
            VersaDatabase.getInstance().stickerDao().insert(likedItem);
        });
        Utils.showToast(context, R.string.add_sticker_suc);

        // The listener receives the clone together with the original row's position.
        mOnStickerDeletedOrLikeListener.onStickerLiked(likedItem, position);

        stickerTask.addMyFavouriteSticker(context, likedItem, new OnStickerAddFavouriteListener() {
            @Override
            public void onStickerAddSuc(Context context, StickerItemDefault stickerItem) {

            }

            @Override
            public void onStickerAddFail(Context context, StickerItemDefault stickerItem) {

            }
        });
    }

    @Override
    public void onStickerProgress(@Nullable File file, @Nullable String previewUrl) {
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof StickerItemDefault) {
                if (previewUrl == null) {
                    continue;
                }
                StickerItemDefault sticker = (StickerItemDefault) item;
                if (sticker.getPreviewUrl() == null) {
                    continue;
                }
                if (!previewUrl.equals(sticker.getPreviewUrl())) {
                    continue;
                }
                sticker.setDownloading(false);
                if (file != null) {
                    sticker.setStickerDiskCache(file);
                }
                if (mOnStickerSelectedListener != null) {
                    mOnStickerSelectedListener.onStickerSelected(sticker);
                }
                notifyItemChanged(i, PROGRESS_UPDATE_PAYLOAD);
                return;
            }
        }
    }

    public void setContext(@Nullable Context context) {
        this.context = context;
    }

    /**
     * Stores the list as given and sends no notify call, so it should be set before the adapter is
     * attached or followed by a refresh.
     */
    public void setItems(@Nullable List<Object> items) {
        this.items = items;
    }

    /**
     * Marks the viewType parameter of onCreateViewHolder; it declares no members.
     */
    public @interface StickerSelectType {
    }
}
