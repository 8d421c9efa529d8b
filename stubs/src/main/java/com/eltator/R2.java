/*
 * Unlike ButterKnife's generated R2, which copies every R id under its own name as a literal
 * constant, these refer to R.id fields, and several names differ.
 */
package com.eltator;

/**
 * What ButterKnife's Gradle plugin generates: R's ids as constants for @BindView. Only the ids
 * the code names, each pointing at the id that ShareActivity_ViewBinding binds.
 */
public final class R2 {
    public static final class id {
        public static final int loadingView = R.id.loadingView_fake;
        public static final int loadingview = R.id.loading_view;
        public static final int check_loadingview = R.id.check_loading_view;
        public static final int share_layout = R.id.workspace_share_layout;
        public static final int photo = R.id.photo;
        public static final int photo_fake = R.id.photo_fake;
        public static final int photo_shadow = R.id.photo_shadow;
        public static final int photo_container = R.id.photo_container;
        public static final int ll_text_hint = R.id.llTextOrHint;
        public static final int content = R.id.content;
        public static final int whiteBlockView = R.id.white_block;
        public static final int video = R.id.video;
        public static final int skip = R.id.skip;
        public static final int back = R.id.back;
        public static final int tv_watermark = R.id.tv_watermark;
        public static final int tv_video_loading = R.id.tvVideoLoading;
        public static final int ll_bottom = R.id.llBottom;
        public static final int share_content = R.id.share_content;
        public static final int privacy_tv = R.id.privacy;
    }
}
