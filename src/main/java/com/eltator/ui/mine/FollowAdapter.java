/*
 * Shows the caller's list itself: the constructor keeps the reference, append and appendByRefresh
 * change it in place, and getData returns it. Binding fills a row from an Author and wires its
 * follow button. follow() sends the opposite of the author's state through UserRequest and
 * disables the button until the server answers. On success it updates the Author, then the row if
 * it still shows that author, then the other screens when mUpdateOtherView is set, then the
 * OnItemClickListener.
 */
package com.eltator.ui.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;
import com.eltator.model.Author;
import com.eltator.util.ImageSizeUtils;
import com.eltator.util.PageUtils;
import com.eltator.view.FollowView;
import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.model.BaseModel;
import com.telmetor.baseframework.net.SimpleResponseListener;

import java.util.List;

/**
 * Rows of users (avatar, name, signature) with a follow button; a tap on the row opens the
 * user's page. A follow or unfollow goes to the server, then tells the listener (the profile
 * counts it). Signed out, the button opens the login page instead.
 */
public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.Holder> {

    public interface OnItemClickListener {
        /**
         * Called only after the server accepted the change, with the new state and the user's uid.
         */
        void onFollow(boolean follow, String id);
    }

    private final Context mContext;
    /**
     * When false, no row shows a follow button.
     */
    private final boolean mShowFollow;
    private final List<Author> mList;
    private final UserRequest mUserRequest;
    private OnItemClickListener mOnItemClick;
    private String mResource;
    private boolean mUpdateOtherView;
    private boolean mNoLoadMore;

    public FollowAdapter(Context context, boolean showFollow, List<Author> list) {
        mContext = context;
        mShowFollow = showFollow;
        mList = list;
        mUserRequest = new UserRequest(context);
    }

    /** Where the list is shown ("list": a work's likers). */
    public void setResource(String resource) {
        mResource = resource;
    }

    /** Whether a follow here is told to the other screens (FavorStateBroadcast). */
    public void setUpdateOtherView(boolean updateOtherView) {
        mUpdateOtherView = updateOtherView;
    }

    public void setOnItemClick(OnItemClickListener onItemClick) {
        mOnItemClick = onItemClick;
    }

    public void setNoLoadMore(boolean noLoadMore) {
        mNoLoadMore = noLoadMore;
    }

    public boolean isNoLoadMore() {
        return mNoLoadMore;
    }

    /** The list the adapter shows was refilled by the caller. */
    public void appendByRefresh(List<Author> list) {
        // When the caller passes the very list the adapter holds, clearing it first would empty
        // both, so the copy is skipped and only a redraw follows.
        if (list != mList) {
            mList.clear();
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void append(List<Author> list) {
        // Null or empty pages are ignored. Example: 10 rows plus 5 new ones insert positions 10 to
        // 14.
        if (list != null && !list.isEmpty()) {
            int start = mList.size();
            mList.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }
    }

    public List<Author> getData() {
        return mList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.list_item_fans, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Author author = mList.get(position);
        holder.name.setText(author.realmGet$nickname());
        holder.signature.setText(author.realmGet$signature());
        // An empty signature hides the line instead of leaving a blank gap.
        holder.signature.setVisibility(TextUtils.isEmpty(author.realmGet$signature()) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(author.realmGet$avatar())) {
            holder.avatar.setImageResource(R.drawable.icon_user_default);
        } else {
            ImageLoader.getInstance(mContext).fillImage(holder.avatar, R.drawable.icon_user_default, ImageSizeUtils.getUserImageUrl(author.realmGet$avatar()));
        }
        holder.itemView.setOnClickListener(v -> PageUtils.startPersonalActivity(mContext, author.realmGet$uid(), author));
        // The signed-in user's own row has no follow button; a null uid never counts as self.
        boolean self = author.realmGet$uid() != null && author.realmGet$uid().equals(LoginState.getUid(mContext));
        holder.follow.setVisibility(mShowFollow && !self ? View.VISIBLE : View.GONE);
        // Rows are recycled, so the button state is set again on every bind; a reused row may
        // still be disabled from a request made for another author.
        holder.follow.setClickChange(false);
        holder.follow.setEnabled(true);
        holder.follow.setFollow(author.isFollow());
        // The listener captures this author, not the position, so a later shift of the list cannot
        // change which user is followed.
        holder.follow.setOnClickListener(v -> follow(holder, author));
    }

    private void follow(Holder holder, Author author) {
        // Signed out, the tap opens login and sends nothing.
        if (!LoginState.isLogin(mContext)) {
            PageUtils.startLoginActivity(mContext);
            return;
        }
        final boolean follow = !author.isFollow();
        // Disabled until the answer, so a second tap cannot send a second request.
        holder.follow.setEnabled(false);
        SimpleResponseListener<BaseModel> listener = new SimpleResponseListener<BaseModel>() {
            @Override
            public void onResponse(BaseModel response) {
                // The Author changes even if its row has since been recycled, so the next bind
                // shows the new state.
                author.setFollow(follow);
                // After scrolling, the holder may show another author; only then is its view left
                // alone.
                if (isBoundTo(holder, author)) {
                    holder.follow.setEnabled(true);
                    holder.follow.setFollow(follow);
                }
                if (mUpdateOtherView) {
                    FavorStateBroadcast.sendFollowBroadcast(mContext, author.realmGet$uid(), author.realmGet$avatar(), author.realmGet$nickname(), follow);
                }
                if (mOnItemClick != null) {
                    mOnItemClick.onFollow(follow, author.realmGet$uid());
                }
            }

            @Override
            public void onErrorResponse(String error, Throwable throwable) {
                // On failure the Author keeps its old state and the button becomes usable again.
                if (isBoundTo(holder, author)) {
                    holder.follow.setEnabled(true);
                }
            }
        };
        if (follow) {
            mUserRequest.requestAttention(author.realmGet$uid(), author.realmGet$avatar(), author.realmGet$nickname(), author.realmGet$signature(), listener);
        } else {
            mUserRequest.requestIgnoreAttention(author.realmGet$uid(), author.realmGet$avatar(), author.realmGet$nickname(), author.realmGet$signature(), listener);
        }
    }

    private boolean isBoundTo(Holder holder, Author author) {
        int pos = holder.getAdapterPosition();
        // Compares by identity, and the size check guards against a list that has shrunk since the
        // tap.
        return pos != RecyclerView.NO_POSITION && pos < mList.size() && mList.get(pos) == author;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the row's views once, so binding does no findViewById.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView signature;
        final FollowView follow;

        Holder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_user_image);
            name = itemView.findViewById(R.id.tv_name);
            signature = itemView.findViewById(R.id.tv_signature);
            follow = itemView.findViewById(R.id.tv_follow);
        }
    }
}
