/*
 * Plays a splash video at most once per configured set of URLs and reports the outcome to a host
 * callback. Creating the view runs initContent, which binds the views, sizes the player to the
 * screen width and loads the already-played URLs from shared preferences. It then reads the splash
 * URL from ToolsConfigManager and either plays it or calls onNoVideo. The URL is skipped when it
 * is empty, when the activity is missing or finishing, or when the URL has already been played.
 * When the player is prepared, every configured splash URL is added to the persisted played list
 * and the video and controls are shown. The host must call setListner before the view is created,
 * because onNoVideo can fire during onCreateView.
 */
package com.eltator.ui.home.splash;

import android.content.BroadcastReceiver;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.ui.workspce.ToolsConfigManager;
import com.eltator.util.ComboKiller;
import com.eltator.util.ProxyUtils;
import com.eltator.video.ExoVideoView;
import com.eltator.video.ExoplayerManager;
import com.eltator.video.OnExoPlayListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import unnamed.PlayerErrorInfo;
import unnamed.ScaleType;

public class SplashFragment extends Fragment implements View.OnClickListener {

    private View mRoot;
    private ExoVideoView videoView;
    private SpalshVideoCallback mOnExoPlayListener;

    private TextView tv_exit;
    private ImageView iv_sound;
    private FrameLayout splash_layout;
    private FrameLayout fl_splash_video;

    private View findViewById(@IdRes int id){
        return mRoot.findViewById(id);
    }

    private BroadcastReceiver broadcastReceiver;
    /**
     * Holds the splash URLs already played, as read from the SPLASH_PLAYED_URLS preference.
     * setAndStartVideo reads this list and onPrepared adds to it and writes it back.
     */
    private List<String> playedList;

    /**
     * When nothing is stored yet, the preference returns the "" default and an empty list is used;
     * otherwise the stored JSON array is parsed back into a list of strings.
     */
    private void getPlayedList(){
        String jsonstring = SharedPrefUtil.getInstance(getContext()).getString("SPLASH_PLAYED_URLS", "");
        if("".equals(jsonstring)){
            playedList = new ArrayList<>();
        }else{
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>(){}.getType();
            playedList = gson.fromJson(jsonstring,type);
        }
    }

    /**
     * The order of these calls matters. The listener is attached before playback can start, so no
     * prepare or error event is missed. The played list is loaded before registReciver, because
     * setAndStartVideo calls playedList.contains and would throw if the list were still null.
     */
    private void initContent() {
        videoView = (ExoVideoView) findViewById(R.id.splash_video);
        tv_exit = (TextView) findViewById(R.id.tv_exit);
        iv_sound = (ImageView) findViewById(R.id.iv_sound);
        splash_layout = (FrameLayout) findViewById(R.id.splash_layout);
        fl_splash_video = (FrameLayout) findViewById(R.id.fl_splash_video);

        ComboKiller.bindClickListener(tv_exit, this);
        ComboKiller.bindClickListener(iv_sound, this);
        // splash_layout gets a click listener, but onClick has no case for its id, so its clicks
        // are only passed to the analytics tracker.
        ComboKiller.bindClickListener(splash_layout, this);
        initVideoListener();
        initVideiview();
        getPlayedList();
        registReciver();
    }

    private void initVideiview() {
        videoView.setup();
        videoView.initView();
        videoView.setScaleType(ScaleType.FIT_CENTER);

        if (getActivity() != null){
            ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
            Point outSize = new Point();
            getActivity().getWindowManager().getDefaultDisplay().getSize(outSize);

            // height follows the video's 352x640 aspect ratio at full screen width
            int videoHeight =  outSize.x * 640 / 352;
            layoutParams.height = videoHeight;
            videoView.setLayoutParams(layoutParams);
        }
    }

    private void onSkip() {
        if (mOnExoPlayListener != null) {
            mOnExoPlayListener.onSkip();
        }
    }

    private void onSwitchVoice() {
        // Flips the mute flag held in ExoplayerManager before reading it back, so the mute state
        // and icon always match the new value of that flag.
        ExoplayerManager.reverseCloseVolume();
        if (!ExoplayerManager.isCloseVolume()) {
            videoView.setMute(false);
            iv_sound.setImageDrawable(getContext().getResources().getDrawable(R.drawable.splash_voice_on));
        } else {
            videoView.setMute(true);
            iv_sound.setImageDrawable(getContext().getResources().getDrawable(R.drawable.splash_voice_off));
        }

    }

    private void registReciver(){
        String url = ToolsConfigManager.getInstance().getSplahVideoUrl(getContext());
        // The URL is fetched again for the call below rather than reused from this local variable.
        if(url == null || "".equals(url) || getActivity() == null || getActivity().isFinishing()){
            if(mOnExoPlayListener != null){
                mOnExoPlayListener.onNoVideo();
            }
        }else{
            setAndStartVideo(ToolsConfigManager.getInstance().getSplahVideoUrl(getContext()));
        }
    }

    private void setAndStartVideo(String url) {
        if(url == null || "".equals(url)){
            if(mOnExoPlayListener != null){
                mOnExoPlayListener.onNoVideo();
            }
        }else{
            // A URL that is in the persisted list is treated the same as having no video at all,
            // so the host sees onNoVideo in both cases.
            if(playedList.contains(url)){
                if(mOnExoPlayListener != null){
                    mOnExoPlayListener.onNoVideo();
                }
            }else{
                setVideoNetUrl(url);
                startVideo();
            }
        }
    }

    private void startVideo() {
        // Set as soon as playback is requested, so isPlayed() reports true even if the player
        // later fails with an error.
        isPlayed = true;
        videoView.start();

    }

    public int getSplashAnimDuration() {
        // Returns a fixed constant that does not depend on the video or its length.
        return 1520;
    }

    public void initVideoListener() {
        videoView.setExoPlayListener(new OnExoPlayListener() {

            @Override
            public void onBufferingUpdate(int percent) {

            }

            @Override
            public void updateProgress(long currentPosition, long duration, int progress) {
            }

            @Override
            public void onExoPlayerError(PlayerErrorInfo statusCode, Exception exception) {
                // Any player error reaches the host as onVideoErro, with the status and exception
                // dropped.
                if (mOnExoPlayListener != null) {
                    mOnExoPlayListener.onVideoErro();
                }
            }

            @Override
            public void onPrepared() {
                // remember all splash videos as played so they are not shown again
                List<String> temp = ToolsConfigManager.getInstance().getAllSplashVidepUrl();
                // Every configured splash URL is recorded, not just the one playing, so once any
                // video prepares, none of the current set is shown again. If the list from
                // ToolsConfigManager is null or empty, nothing is written to preferences.
                if(!(temp == null || temp.isEmpty())){
                    playedList.addAll(temp);
                    Gson gson = new Gson();
                    SharedPrefUtil.getInstance(getContext()).putString("SPLASH_PLAYED_URLS",gson.toJson(playedList));
                }

                // The video container becomes visible only here, and onResume uses that visibility
                // to decide whether to restart playback.
                fl_splash_video.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.VISIBLE);
                tv_exit.setVisibility(View.VISIBLE);
                iv_sound.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCompletion(boolean isLoop) {
                if (mOnExoPlayListener != null) {
                    mOnExoPlayListener.onVideoFinish();
                }
            }

        });
    }

    /**
     * Only startVideo sets this to true, and it is never reset.
     */
    private boolean isPlayed = false;
    public boolean isPlayed(){
        return isPlayed;
    }

    /**
     * Callback for the host. onSkip fires on the exit tap, onVideoErro on a player error,
     * onNoVideo when there is nothing to play, and onVideoFinish when playback completes.
     */
    public interface SpalshVideoCallback {
        void onSkip();

        void onVideoErro();

        void onNoVideo();

        void onVideoFinish();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_exit:
                onSkip();
                break;
            case R.id.iv_sound:
                onSwitchVoice();
                break;
        }
        // Runs for every click, including ids with no matching case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.layout_splash, container, false);
        initContent();
        return mRoot;
    }

    @Override
    public void onDestroy() {
        // The player is released before the superclass teardown runs.
        videoView.release();
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // Stays paused after a pause if the video never reached onPrepared, because the container
        // is only made visible there.
        if (fl_splash_video.getVisibility() == View.VISIBLE) {
            videoView.start();
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Stores the host callback. Any outcome reported while it is still null is dropped.
     */
    public void setListner(SpalshVideoCallback onExoPlayListener) {
        mOnExoPlayListener = onExoPlayListener;

    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    public void setVideoNetUrl(String uri) {

        // A null or empty uri leaves the player's source unchanged. A failure while building the
        // cached address is printed and swallowed, so startVideo still runs afterwards.
        if (!TextUtils.isEmpty(uri)) {
            try {
                // The player is given the address returned by ProxyUtils.getCacheUrl, not the raw
                // network URL.
                String cachedUrl = ProxyUtils.getCacheUrl(getContext(), uri);
                videoView.setVideoUri(Uri.parse(cachedUrl));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pauses first, then releases the player, then detaches its listener.
     */
    public void stopVideo(){
        videoView.pause();
        videoView.release();
        videoView.releaseListener();
    }
}
