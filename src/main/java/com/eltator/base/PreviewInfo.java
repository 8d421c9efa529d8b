package com.eltator.base;

import android.widget.PopupMenu;

import com.eltator.ui.home.PreviewPresenter;

/**
 * How a screen's work preview behaves: who hears of changes and deletes, who hears its menu
 * close, whether the original picture shows beside the work, whether a long press works, and
 * whether only the picture shows.
 */
public class PreviewInfo {

    public static class Builder {
        private PreviewPresenter.OnPreViewListener onPreViewListener;
        private PopupMenu.OnDismissListener onDismissListener;
        private boolean showThumbnail = true;
        private boolean needLongClick = true;
        private boolean onlyShowImage;

        public Builder setOnPreViewListener(PreviewPresenter.OnPreViewListener listener) {
            this.onPreViewListener = listener;
            return this;
        }

        public Builder setOnDismissListener(PopupMenu.OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public Builder showThumbnail(boolean show) {
            this.showThumbnail = show;
            return this;
        }

        public Builder setNeedLongClick(boolean needLongClick) {
            this.needLongClick = needLongClick;
            return this;
        }

        /** Only the picture shows, without the work's actions (a result that is not published yet). */
        public Builder setOnlyShowImage() {
            this.onlyShowImage = true;
            return this;
        }

        public boolean isOnlyShowImage() {
            return onlyShowImage;
        }

        public PreviewPresenter.OnPreViewListener getOnPreViewListener() {
            return onPreViewListener;
        }

        public PopupMenu.OnDismissListener getOnDismissListener() {
            return onDismissListener;
        }

        public boolean isShowThumbnail() {
            return showThumbnail;
        }

        public boolean isNeedLongClick() {
            return needLongClick;
        }
    }
}
