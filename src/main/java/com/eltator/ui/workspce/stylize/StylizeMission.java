/*
 * Tracks one stylize request: a random UUID id, the chosen style, the render result and the final
 * result URL. A shared AtomicBoolean marks cancellation, and isCurrentMission only matches two
 * uncancelled missions with the same id. Completion needs a non-blank result URL and a sticker
 * counter at or below zero. predownloadStickers sets that counter, and each later isCompleted call
 * for a downloaded sticker counts it down.
 */
package com.eltator.ui.workspce.stylize;

import android.content.Context;

import com.telmetor.baseframework.utils.StringUtils;
import com.eltator.model.RenderResult;

import java.io.Serializable;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class StylizeMission implements Serializable {
    private String id;
    private String style;
    public String result;
    public RenderResult mRenderResult;

    private boolean mSeparateMode = false;
    private boolean mUsingOriginalColor = false;

    /**
     * True while the mission is active; cancel sets it false, and it never returns to true.
     */
    private AtomicBoolean mState = new AtomicBoolean(true);
    public int stickersSize = 0;


    public StylizeMission(String style) {
        this.style = style;
        this.id = getMissionId();
    }

    private static String getMissionId() {
        return UUID.randomUUID().toString();
    }

    public StylizeMission addStyledResult(RenderResult result) {
        mRenderResult = result;
        return this;
    }

    public StylizeMission updateResult(String url){
        result = url;
        return this;
    }

    public void cancel() {
        mState.set(false);
    }

    /**
     * Keeps the id and cancel state, so the copy still passes isCurrentMission against the source.
     * The result, the render result and stickersSize start fresh at null, null and 0.
     */
    public StylizeMission copy() {
        StylizeMission copy = new StylizeMission(this.style);
        copy.id = this.id;
        copy.mState.set(this.mState.get());
        copy.mSeparateMode = this.mSeparateMode;
        copy.mUsingOriginalColor = this.mUsingOriginalColor;
        return copy;
    }

    public String getId() {
        return id;
    }

    public String getM4aUrl() {
        return mRenderResult == null ? null : mRenderResult.m4aUrl;
    }

    public float getSecond() {
        return mRenderResult == null ? 0 : mRenderResult.getDuration();
    }

    public String getStyle() {
        return style;
    }

    public String getStyledUrl() {
        return mRenderResult == null ? "" : mRenderResult.targetUrl;
    }

    public StylizeMission initExtraArgs(boolean separateMode, boolean usingOriginalColor) {
        mSeparateMode = separateMode;
        mUsingOriginalColor = usingOriginalColor;
        return this;
    }

    public boolean isCancelled() {
        return !mState.get();
    }

    /**
     * Has side effects on every call. Example: predownloadStickers returns 2; a call with a URL
     * and true leaves the counter at 1 and returns false; a call with a blank URL and true leaves
     * it at 0 and returns true, because the stored URL is kept.
     */
    public boolean isCompleted(String url, boolean stickerPredownloaded) {
        if (StringUtils.isNotBlank(url)) {
            this.result = url;
        }

        if (stickerPredownloaded) {
            stickersSize--;
        }
        return StringUtils.isNotBlank(result) && stickersSize <= 0;
    }

    public boolean isCurrentMission(StylizeMission mission) {
        // Ids are compared without regard to case. A null or cancelled mission on either side
        // never matches.
        return mission != null && !mission.isCancelled()
                && !this.isCancelled() && this.id.equalsIgnoreCase(mission.getId());
    }

    public boolean isDynamicSticker() {
        return mRenderResult != null ? mRenderResult.isDynamicSticker() : false;
    }

    public boolean isVideoResult() {
        return mRenderResult == null ? false : mRenderResult.isVideo();
    }

    /**
     * 预下载渲染结果中的贴纸，并记录返回的贴纸数量
     */
    public void predownloadStickers(Context context, RenderResult.OnStickerLoadListener listener) {
        if (mRenderResult != null) {
            // Overwrites the counter with the count the render result reports. The counter is left
            // untouched when there is no render result.
            stickersSize = mRenderResult.predownloadStickers(context, listener);
        }
    }

    @Override
    public String toString() {
        return new StringBuffer().append("id:").append(id).append("/isCancelled:" + isCancelled()).toString();
    }
}
