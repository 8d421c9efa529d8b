package com.eltator.base;

import android.widget.PopupMenu;

import com.eltator.ui.home.PreviewPresenter;

/**
 * How a screen's work preview behaves: who hears of changes and deletes, who hears its menu
 * close, whether the original picture shows beside the work, and whether a long press works.
 */
public class PreviewInfo {

    public static class Builder {
        private PreviewPresenter.OnPreViewListener onPreViewListener;
        private PopupMenu.OnDismissListener onDismissListener;
        private boolean showThumbnail = true;
        private boolean needLongClick = true;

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
