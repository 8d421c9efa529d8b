/*
 * Base view holder for community list rows, also holding the shared constants for view types,
 * source tags and page tags. WorkListNewActivity reports FROM_TAG_FOLLOW, and PAGE_TAG_FRIEND
 * equals the key it maps to an API segment. Subclasses render a CommunityItem in updateView. The
 * constructor caches the context and an optional title view for them.
 */
package com.eltator.ui.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetor.baseframework.ImageLoader;
import com.eltator.R;

public abstract class AbsCommunityHolder extends RecyclerView.ViewHolder {

    /**
     * Row view types. The values 10 to 18 are distinct, so each can serve as an adapter view-type
     * id.
     */
    public static final int TYPE_HEADER = 10;//头部类型
    public static final int TYPE_NORMAL = 11;//普通类型
    public static final int TYPE_FOOTER = 12;//尾部类型
    public static final int TYPE_WEB = 13;//网页类型
    public static final int TYPE_RECOMMEND_USER = 14;// 推荐用户
    public static final int TYPE_NEW_WORK = 15;// 新稿
    public static final int TYPE_ATTENTION = 16;//引导关注
    public static final int TYPE_CHALLENGE = 17;//挑战
    public static final int TYPE_IMAGES = 18;

    public static final String FROM_TAG_FEED = "feed";//动态
    public static final String FROM_TAG_FOLLOW = "follow";//关注
    public static final String FROM_TAG_FEED_WORKS = "feedWorks";
    public static final String FROM_TAG_USER_LIKE_WORKS = "userLikeWorks";//喜欢作品的类型
    public static final String FROM_TAG_USER_WORKS = "userWorks";//自己作品的类型
    public static final String FROM_TAG_WORK_DETAIL = "workDetail";//作品详情页来源

    public static final String PAGE_TAG_HOME = "TabCommunityFragment";//首页
    public static final String PAGE_TAG_MY_WORK = "PersonalWorkListActivity";//我的作品
    public static final String PAGE_TAG_FRIEND = "FollowUpdateActivity";//关注作品更新
    public static final String PAGE_TAG_NEW_WORK = "SendNewWorkActivity";//新稿
    public static final String PAGE_TAG_UNLOGIN = "PersonalDraftActivity";//未登陆状态下的作品
    public static final String PAGE_TAG_LIKE_WORK = "LikeWorkListActivity";//喜欢作品
    public static final String PAGE_TAG_COMMENT = "CommentActivity";//评论列表
    public static final String PAGE_TAG_FOLLOW = "FOLLOW";// 关注
    public static final String PAGE_REMOVE_WATER_MARK = "UserRemoveWatermark";// 去除水印

    public static final String PAGE_PUBLISH_REMOVE_WATER_MARK = "PublishRemoveWatermark;";// 发布页面去水印
    public static final String PAGE_EDIT_PAGE_PRO = "editPage";

    public Context context;
    /**
     * Holds the same view as the inherited itemView field, which it hides inside this class and
     * its subclasses.
     */
    public View itemView;

    public TextView mTitleView;

    public AbsCommunityHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.context = itemView.getContext();
        // Each subclass layout gets the view with id title, if it has one. If the layout lacks
        // that id, the result is null, so subclasses must check before use.
        mTitleView = findViewById(R.id.title);
    }

    public <T extends View> T findViewById(@IdRes int id) {
        return itemView.findViewById(id);
    }

    /**
     * type is one of the TYPE_ constants. selectDeleteModel tells the holder whether the list is
     * in delete-selection mode.
     */
    public abstract void updateView(final int type, final boolean selectDeleteModel, CommunityItem item);

    public void preloadNextImage(Context context, String url, int width, int height) {
        // Asks ImageLoader to preload the bitmap at the given size. The empty callback adapter
        // discards the result.
        ImageLoader.getInstance(context).preloadBitmap(url, width, height, new ImageLoader.PreloadCallbackAdapter<Bitmap>() {});
    }

    /**
     * Empty hook that subclasses can override to free resources held by the row.
     */
    public void release() {

    }
}
