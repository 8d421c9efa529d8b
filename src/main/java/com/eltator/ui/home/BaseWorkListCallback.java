/*
 * Lets row holders and helpers reach the screen that hosts a work list: its data list, adapter,
 * refresh view, layout manager, context and page tags, and the options for the delete button,
 * holder config and list header. BaseWorkListActivity implements it and hands out the adapter's
 * own list.
 */
package com.eltator.ui.home;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltator.base.activity.manager.comment.CommentManager;
import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.ui.home.adapter.WorksHolderDelegate;
import com.eltator.ui.home.tabs.adapter.ProductAdapter;
import com.eltator.view.refresh.lib.PullLoadMoreRecyclerView;

import java.util.List;

public interface BaseWorkListCallback {

    boolean isHolderShowDelete();

    LinearLayoutManager getLinearLayoutManager();

    Context getDelegateContext();

    List<PersonWorksDetailDTO> getData();

    PullLoadMoreRecyclerView getRefresh();

    ProductAdapter getProductAdapter();

    String getFromTag();

    String getPageTag();

    void setCmtPopupStateListener(CommentManager.OnCmtPopupStateListener monCmtPopupState);

    /**
     * May return null, which is what BaseWorkListActivity returns by default.
     */
    WorksHolderDelegate.Config getHolderConfig();

    RecyclerView.ViewHolder getHeaderViewHolder(ViewGroup parent);
}
