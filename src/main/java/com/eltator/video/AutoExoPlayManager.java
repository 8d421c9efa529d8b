/*
 * Picks which video card in a vertically scrolling works list should play, and gates playback on
 * the network type and user settings. initWorksRecyclerView installs scroll and child-attach
 * listeners on a RecyclerView. Each time scrolling settles, autoPlayVideoInWorksList runs: it
 * pauses every visible video card, measures how much of each is on screen, and plays the most
 * visible one if at least 70% of it shows. Decisions read shared static flags: isMobileWifi, set
 * by netConnectivityChange; isOpenMain for page visibility; a user-confirmation flag; and a stored
 * preference.
 */
package com.eltator.video;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.Utils;
import com.eltator.R;
import com.eltator.base.activity.manager.exo.IExoFunc;
import com.eltator.model.PictureInfo;
import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.ui.home.adapter.WorksHolder;
import com.eltator.ui.home.adapter.WorksItem;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AutoExoPlayManager {


    /**
     * View-tag keys under which the installed listeners are stored on the RecyclerView, so a later
     * initWorksRecyclerView call can find and remove them.
     */
    private static final int TAG_ON_SCROLL = R.id.tag_on_scroll;
    private static final int TAG_ON_ATTACH = R.id.tag_on_attach;
    public static final boolean isShowLog = true;// 是否显示Log信息

    /**
     * Percent per index, written only through add and remove; a repeated index overwrites its
     * earlier value.
     */
    private static ConcurrentHashMap<Integer, Integer> mItemViewPercent = new ConcurrentHashMap<>(); // 存取每个item中的视频展示情况


    /**
     * 检查wifi或者移动网络状态
     *
     * @param context
     */
    public static void netConnectivityChange(Context context) {
        // Before Lollipop the fixed WiFi and mobile entries are queried, and isMobileWifi becomes
        // true only when mobile is connected and WiFi is not.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            @SuppressWarnings("ConstantConditions") NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            @SuppressWarnings("ConstantConditions") NetworkInfo mobileNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (wifiNetInfo.isConnected() && mobileNetInfo.isConnected()) {// wifi和移动网络都连接成功
                isMobileWifi = false;
            } else if (wifiNetInfo.isConnected() && !mobileNetInfo.isConnected()) {// wifi连接成功，移动网络连接失败
                isMobileWifi = false;
            } else if (!wifiNetInfo.isConnected() && mobileNetInfo.isConnected()) {// wifi连接失败，移动网络连接成功
                isMobileWifi = true;
            } else {//连接失败，默认为wifi网络
                isMobileWifi = false;
            }
        } else {
            // From Lollipop on, every network is scanned and WiFi takes precedence: WiFi plus
            // cellular gives false, cellular alone gives true, and nothing connected gives false.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networks = connectivityManager.getAllNetworks();
            boolean wifiConnected = false;
            boolean mobileConnected = false;
            for (int i = 0; i < networks.length; i++) {
                NetworkInfo netInfo = connectivityManager.getNetworkInfo(networks[i]);
                if (netInfo.isConnected()) {
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        wifiConnected = true;
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        mobileConnected = true;
                    }
                }
            }
            if (wifiConnected) {
                isMobileWifi = false;
            } else if (mobileConnected) {
                isMobileWifi = true;
            } else {
                isMobileWifi = false;
            }
        }
    }

    public static void add(int index, int percent) {
        mItemViewPercent.put(index, percent);
    }

    public static void remove(int index) {
        mItemViewPercent.remove(index);
    }

    /**
     * 自动滚动RecyclerView播放视频
     *
     * @param mRecyclerView
     */
    public static void autoPlayVideoInWorksList(final RecyclerView mRecyclerView, final List<WorksItem> list) {
        // Requires the RecyclerView's context to implement IExoFunc and its layout manager to be a
        // LinearLayoutManager; either cast fails otherwise.
        final ExoplayerManager exoManager = ((IExoFunc) mRecyclerView.getContext()).getExoManager();
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        // Besides choosing a position, this pauses each visible video card and clears its
        // listener, so only the card chosen here can resume afterwards.
        int playPosition = AutoExoPlayManager.calViewPercentInWorksist(mRecyclerView, list, start, end);

        // -1 means no visible video item reached the 70% threshold, or nothing is visible; the
        // manager's current video is reset and cleared.
        if (playPosition == -1) {
            exoManager.resetCurrentVideo();
            exoManager.setCurrentVideo(null);
            showLog("暂无视频播放");
            return;
        }

        showLog("hefeng", "视频播放的位置 :" + playPosition);
        // findViewHolderForAdapterPosition returns null when the position has no bound view;
        // instanceof rejects null as well as other holder types.
        if (mRecyclerView.findViewHolderForAdapterPosition(playPosition) instanceof WorksHolder) {

            final WorksHolder holder = (WorksHolder) mRecyclerView.findViewHolderForAdapterPosition(playPosition);
            // The chosen card is passed to stop before it is set as the manager's current video.
            exoManager.stop(holder.getCommunityCardView());
            exoManager.setCurrentVideo(holder.getCommunityCardView());
            showLog("hefeng", "视频开始播放 ---->");
            if (!holder.getCommunityCardView().isShowRender()) {
                return;
            }

            // A card that is not playing yet gets its URL from the item's render picture, and the
            // play decision waits for onPrepared.
            if (!holder.getCommunityCardView().isPlay()) {
                holder.getCommunityCardView().updateView(false);
                showLog("hefeng", "视频开始播放 ----> 准备中");
                PictureInfo pictureInfo = null;
                try {
                    // A failed cast or an out-of-range index is swallowed here, which leaves
                    // pictureInfo null and ends the method without loading anything.
                    PersonWorksDetailDTO pictureDTO = (PersonWorksDetailDTO) list.get(playPosition);
                    pictureInfo = pictureDTO.getRenderPictureInfo();
                } catch (Exception e) {
                }

                if (pictureInfo == null) {
                    return;
                }
                holder.getCommunityCardView().setVideo(pictureInfo.url);

                holder.getCommunityCardView().setExoPlayListener(new OnSimpleOnExoPlayListener() {
                    @Override
                    public void onPrepared() {
                        super.onPrepared();
                        // Decision order: a card already in play status plays whatever the
                        // network. Otherwise it plays only when the page is visible and
                        // isNeedAutoPlay allows it, or it shows the stop control. When the page is
                        // hidden, the stop control is hidden.
                        if (holder.getCommunityCardView().isPlayStatus()) {
                            showLog("hefeng", "视频开始播放 ----> 直接播放");
                            holder.getCommunityCardView().play();
                        } else if (isOpenMain) {// 网络部分情况可以播放,wifi直接播放,移动网络需要用户确定
                            showLog("hefeng", "视频开始播放 ----> 播放 : " + isNeedAutoPlay(mRecyclerView.getContext()));
                            if (isNeedAutoPlay(mRecyclerView.getContext())) {
                                showLog("hefeng", "视频开始播放 ----> 播放");
                                holder.getCommunityCardView().updateView(true);
                                holder.getCommunityCardView().playAlway();
                            } else {
                                holder.getCommunityCardView().updateView(false);
                                holder.getCommunityCardView().showStop();
                            }
                        } else {
                            holder.getCommunityCardView().hiddenStop();
                        }
                    }

                    @Override
                    public void onCompletion(boolean isPlayback) {
                        super.onCompletion(isPlayback);
                        showLog("hefeng", "isPlayback ----> " + isPlayback);
                        // Clearing the current video on completion means the next idle pass treats
                        // every card as a fresh candidate.
                        exoManager.setCurrentVideo(null);
                    }
                });

            } else {

                // Same decision as in onPrepared, made at once because the card is already playing
                // and needs no preparation.
                if (isOpenMain) {// 网络部分情况可以播放,wifi直接播放,移动网络需要用户确定
                    if (holder.getCommunityCardView().isPlayStatus()) {
                        showLog("hefeng", "视频开始播放 ----> 直接播放");
                        holder.getCommunityCardView().play();
                    } else if (isNeedAutoPlay(mRecyclerView.getContext())) {
                        showLog("hefeng", "视频开始播放 ----> 直接播放");
                        holder.getCommunityCardView().play();
                    } else {
                        holder.getCommunityCardView().updateView(false);
                        holder.getCommunityCardView().showStop();
                    }
                } else {
                    holder.getCommunityCardView().hiddenStop();
                }

            }

        }
    }

    /**
     * 计算所有的item中视频显示在可视区域的面积
     *
     * @param mRecyclerView
     */
    public static int calViewPercentInWorksist(RecyclerView mRecyclerView, List<WorksItem> list, int start, int end) {

        showLog("hefeng", "----------------------start------------------------");
        showLog("hefeng", "start : end --------> " + start + "--" + end);
        // Stays -1 unless some video card beats the running maximum.
        int currentPlayItem = -1;// 当前需要播放视频的item的position
        float currentMaxPlayPercent = 0.f;// 当前需要播放item可现实视频面积
        float lastPercent = 0.f;// 上一个视频item的可视面积

        // findFirstVisibleItemPosition gives RecyclerView.NO_POSITION (-1) when no item is laid
        // out, so there is nothing to measure.
        if (start < 0) {
            return currentPlayItem;
        }

        // The range is inclusive of end, since findLastVisibleItemPosition names the last visible
        // item itself.
        for (int i = start; i < end + 1; i++) {
            boolean isVideo;
            try {
                // Items that are not PersonWorksDetailDTO, and indices beyond the list, throw here
                // and are skipped.
                PersonWorksDetailDTO pictureDTO = (PersonWorksDetailDTO) list.get(i);
                isVideo = pictureDTO.isVideo();
            } catch (Exception e) {
                continue;
            }

            if (isVideo) {
                if (mRecyclerView.findViewHolderForAdapterPosition(i) instanceof WorksHolder) {
                    WorksHolder addImageHolder = (WorksHolder) mRecyclerView.findViewHolderForAdapterPosition(i);
                    // Every visible video card is paused before measuring, including the one that
                    // will win, and autoPlayVideoInWorksList then resumes the winner.
                    addImageHolder.getCommunityCardView().setExoPlayListener(null);
                    addImageHolder.getCommunityCardView().pause();
                    float currentPercent = visibleAreaOffset(addImageHolder.getCommunityCardView());
                    // The strict comparison keeps the earliest position on ties: two cards both
                    // fully visible at 1.0 leave the upper one chosen.
                    if (currentPercent > currentMaxPlayPercent) {
                        currentMaxPlayPercent = currentPercent;
                        currentPlayItem = i;
                    }
                    showLog("hefeng", "calViewPercent ---> " + i + "-->" + currentPercent);
                    lastPercent = currentPercent;
                }

            }
        }
        // The winner must be at least 70% visible: a best of 0.65 yields -1 and nothing plays,
        // while 0.8 returns that card's position.
        if (currentMaxPlayPercent < 0.7f) {
            currentPlayItem = -1;
        }
        showLog("hefeng", "---------------------- end ------------------------");
        return currentPlayItem;
    }

    /**
     * Both overloads print only while isShowLog is true, and it is a compile-time constant set to
     * true.
     */
    public static void showLog(String message) {
        if (isShowLog) {
            Utils.LogE(message);
        }
    }

    public static void showLog(String tag, String message) {
        if (isShowLog) {
            Utils.LogE(tag, message);
        }
    }


    /**
     * Set outside this class; false keeps cards from auto-playing and hides their stop control.
     */
    public static boolean isOpenMain = false;//页面是否可见

    public static boolean isNeedFirstCheckWifi = true;

    /**
     * Written by netConnectivityChange; true only when cellular is connected and WiFi is not.
     */
    public static boolean isMobileWifi = false;//是否为移动网络
    /**
     * Set outside this class when the user agrees to play on mobile data; read only by
     * isNeedAutoPlay.
     */
    public static boolean isMobileWifiPlay = false;//是否确认播放


    /**
     * 当前页面是否可以播放视频
     *
     * @param context
     * @return
     */
    public static boolean isNonWifiAutoPlay(Context context) {
        // Unlike isNeedAutoPlay, this ignores the user's confirmation and on mobile data follows
        // only the stored preference; it decides whether newly attached cards show the stop
        // control.
        if (isMobileWifi) {
            return isOpenUnWifiAutoPlay(context);
        }
        return true;
    }

    /**
     * 是否需要自动播放
     *
     * @param context
     * @return
     */
    public static boolean isNeedAutoPlay(Context context) {
        // Returns false only on mobile data with the preference off and no user confirmation; on
        // WiFi, or with no connection detected, it is always true.
        if (isMobileWifi) {// 移动网络
            if (isOpenUnWifiAutoPlay(context)) {// 允许移动网络自动播放
                return true;
            } else if (isMobileWifiPlay) {// 用户已确认播放
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    public static boolean isOpenUnWifiAutoPlay(Context context) {
        // A missing key reads as false, so mobile-data auto-play is off until the setting is
        // saved; the application context is used for the preference store.
        return SharedPrefUtil.getInstance(context.getApplicationContext()).getBool("PKEY_UN_WIFI_AUTO_PLAY", false);
    }

    /**
     * 更新音量状态展示图标
     *
     * @param mRecyclerView
     */
    public static void updateVolumeIconInWorksList(RecyclerView mRecyclerView, List<WorksItem> list) {

        // Walks the same visible range with the same type checks as calViewPercentInWorksist, but
        // only refreshes the volume icons from ExoplayerManager's global mute state, without
        // pausing anything.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        showLog("hefeng", "updateVolumeIcon  start : end --------> " + start + "--" + end);
        if (start < 0) {
            return;
        }

        for (int i = start; i < end + 1; i++) {

            boolean isVideo;
            try {
                PersonWorksDetailDTO pictureDTO = (PersonWorksDetailDTO) list.get(i);
                isVideo = pictureDTO.isVideo();
            } catch (Exception e) {
                continue;
            }

            if (isVideo) {
                if (mRecyclerView.findViewHolderForAdapterPosition(i) instanceof WorksHolder) {
                    WorksHolder addImageHolder = (WorksHolder) mRecyclerView.findViewHolderForAdapterPosition(i);
                    // 更新可见item中视频的音量图标
                    addImageHolder.getCommunityCardView().updateVolumeIcon(ExoplayerManager.isCloseVolume());
                }

            }
        }

    }

    /**
     * 为RecyclerView设置滚动和子View挂载监听
     *
     * @param mRecyclerView
     */
    public static void initWorksRecyclerView(final RecyclerView mRecyclerView, final List<WorksItem> data) {

        final ExoplayerManager exoManager = ((IExoFunc) mRecyclerView.getContext()).getExoManager();

        // Listeners left by an earlier call are removed first, so calling this again replaces them
        // instead of stacking duplicates that would each trigger playback.
        RecyclerView.OnScrollListener scrollListener = (RecyclerView.OnScrollListener) mRecyclerView.getTag(TAG_ON_SCROLL);
        if (scrollListener != null) {
            mRecyclerView.removeOnScrollListener(scrollListener);
        }
        RecyclerView.OnChildAttachStateChangeListener attachListener = (RecyclerView.OnChildAttachStateChangeListener) mRecyclerView.getTag(TAG_ON_ATTACH);
        if (attachListener != null) {
            mRecyclerView.removeOnChildAttachStateChangeListener(attachListener);
        }

        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Skipped while a layout pass is running, since holder lookups and view changes
                // then would act on positions that are being recomputed.
                if (recyclerView.isComputingLayout()) {
                    return;
                }

                // Only the settled state triggers selection, so a whole fling or drag causes one
                // pass when it stops, not one per frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Uses the list reference captured when this method ran; if the adapter
                    // switches to a different list object, call initWorksRecyclerView again.
                    AutoExoPlayManager.autoPlayVideoInWorksList(mRecyclerView, data);
                }
            }
        };
        mRecyclerView.addOnScrollListener(scrollListener);
        mRecyclerView.setTag(TAG_ON_SCROLL, scrollListener);

        attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Children without a video_view are ignored; non-video cards only have their stop
                // control hidden.
                CommunityCardView cardView = view.findViewById(R.id.video_view);
                if (cardView != null) {
                    if (cardView.isVideo()) {
                        cardView.updateView(false);
                        cardView.initVideoListener();
                        // On mobile data with the auto-play preference off, a newly attached card
                        // shows the stop control.
                        if (!isNonWifiAutoPlay(mRecyclerView.getContext())) {
                            cardView.showStop();
                        }
                        // A card released on an earlier detach is bound to a player again before
                        // it is registered with the manager.
                        if (cardView.isRelease()) {
                            cardView.bindPlayer();
                        }
                        // Registered here and unregistered on detach, so the manager tracks only
                        // cards that are attached to the window.
                        exoManager.add(cardView);
                    } else {
                        cardView.hiddenStop();
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                CommunityCardView cardView = view.findViewById(R.id.video_view);
                if (cardView != null) {
                    if (cardView.isVideo()) {
                        // Detaching mirrors attaching in reverse: the view is reset, the listener
                        // cleared, the player released, and the card removed from the manager.
                        cardView.updateView(false);
                        cardView.setExoPlayListener(null);
                        cardView.release();
                        exoManager.remove(cardView);
                    }
                }
            }
        };
        mRecyclerView.addOnChildAttachStateChangeListener(attachListener);
        mRecyclerView.setTag(TAG_ON_ATTACH, attachListener);
    }


    /**
     * 计算view可视区域面积的百分比
     *
     * @param view
     * @return
     */
    public static @FloatRange
    float visibleAreaOffset(View view) {
        // Returns the fraction of the view's drawing area that is on screen, or 0 for a null view,
        // an invisible view or a zero-size view.
        float height = 0.0f;
        if (view == null) {
            return height;
        }
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        // Full drawn area; used as the denominator below.
        int s1 = rect.width() * rect.height();
        Rect mRect = new Rect();
        boolean visible = view.getGlobalVisibleRect(mRect, new Point());
        if (visible) {
            if (s1 > 0) {
                int s2 = mRect.height() * mRect.width();
                // Example: a 1000x500 card with 1000x350 on screen gives 350000 / 500000 = 0.7,
                // which just meets the 0.7 threshold in calViewPercentInWorksist.
                height = s2 / (float) s1;
            }
        }
        return height;
    }
}
