/*
 * Wraps one inflated work card and hands all drawing and actions to a WorksHolderDelegate built
 * once in the constructor. The delegate takes its page and source tags, config and delete flag
 * from the BaseWorkListCallback. Each bind passes the position, work and per-list display flags,
 * and the other methods forward straight to the same delegate, so a holder's state lives in the
 * delegate across recycles.
 */
package com.eltator.ui.home.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;
import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.ui.home.BaseWorkListCallback;
import com.eltator.ui.home.pop.CommentPopup;
import com.eltator.video.CommunityCardView;

/**
 * One work in a works list: the card, its author, likes and first comments, all drawn by a
 * WorksHolderDelegate.
 */
public class WorksHolder extends RecyclerView.ViewHolder implements WorksItem {

    private final WorksHolderDelegate mDelegate;

    public WorksHolder(ViewGroup parent, BaseWorkListCallback callback) {
        // The card is inflated against parent with attachToRoot false, since RecyclerView attaches
        // holder views itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_community_picture_nocmt, parent, false));
        mDelegate = new WorksHolderDelegate(itemView, 0, callback.getPageTag(), callback.getFromTag());
        // Config and the delete flag are read from the callback once per holder, so a later change
        // there reaches only holders created after it.
        mDelegate.setConfig(callback.getHolderConfig());
        mDelegate.setIsShowDelete(callback.isHolderShowDelete());
    }

    public WorksHolderDelegate getDelegate() {
        return mDelegate;
    }

    public void bind(int position, PersonWorksDetailDTO work, boolean fromHome, boolean showFollow, boolean showOrigin) {
        mDelegate.setFromHome(fromHome);
        mDelegate.updateView(position, fromHome, work, showFollow, showOrigin);
    }

    public CommunityCardView getCommunityCardView() {
        return mDelegate.getCommunityCardView();
    }

    /** Swaps the card between the rendered work and its original; what now shows. */
    public String changeRenderAndOrigin() {
        return mDelegate.changeRenderAndOrigin();
    }

    public String getImageHintForFloatView() {
        return mDelegate.getImageHintForFloatView();
    }

    public String getImageUrlForFloatView() {
        return mDelegate.getImageUrlForFloatView();
    }

    public void showPreview() {
        mDelegate.showPreview();
    }

    public void showCommentPopup(CommentPopup.Config config) {
        mDelegate.showCommentPop(config);
    }
}
