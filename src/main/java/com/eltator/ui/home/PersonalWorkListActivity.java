/*
 * Shows one person's list of works. The person comes from a shared static holder, or, if that
 * holder is gone after the process was killed, from saved instance state or fixed defaults. An
 * IPersonWork built by PersonWorkFactory decides deletion, download, list requests and tags, and
 * this activity forwards those calls to it. If the holder still exists, its cached items are shown
 * at once and the list scrolls back to the saved position; otherwise the first page is requested.
 */
package com.eltator.ui.home;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.ui.home.adapter.WorksHolderDelegate;
import com.eltator.ui.home.part.IPersonWork;
import com.eltator.util.GlobalWorksList;
import com.eltator.util.KeyList;

import java.util.List;
import java.util.Map;

import unnamed.PersonWorkFactory;

/**
 * PersonalWorkListActivity
 * 个人作品列表页
 */
public class PersonalWorkListActivity extends BaseWorkListActivity {
    /**
     * The resolved holder. When KeyList.sGlobalWorks is set this is that same object; otherwise it
     * is a fresh one built in onCreate.
     */
    public GlobalWorksList home;

    public int mTotalCount = 10;

    /**
     * Bundle keys under which onSaveInstanceState stores uid and type, so onCreate can rebuild
     * home.
     */
    private static final String KILLED_UID = "KILLED_UID";
    private static final String KILLED_TYPE = "KILLED_TYPE";
    // 当APP被系统杀死时，本地缓存的home数据为空，这里需要新建。

    private boolean mNoHome = false;
    /**
     * Target adapter position of the current moveToPosition call, read later by the one-shot
     * scroll listener that finishes the alignment.
     */
    private int mIndex = 0;
    private IPersonWork mWork;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        home = KeyList.sGlobalWorks;
        // The holder is null after the process was killed, so mNoHome records that no cached items
        // exist and initListData must load from scratch.
        if (home == null) {
            mNoHome = true;
            // home为静态单例，重建时为空，这里根据保存的状态进行恢复
            home = new GlobalWorksList();
            if (savedInstanceState != null) {
                home.type = savedInstanceState.getInt(KILLED_TYPE);
                home.uid = savedInstanceState.getString(KILLED_UID);
            } else {
                // Without saved state there is nothing to restore, so type falls back to 2 and uid
                // to null; isSelf is forced false on both rebuilt paths.
                home.type = 2;
                home.uid = null;
            }
            home.isSelf = false;
        }
        // 根据 home 创建对应的业务实现，具体逻辑交由其处理
        mWork = PersonWorkFactory.create(this, home);
        super.onCreate(savedInstanceState);
        mWork.onCreateProxy();
    }

    @Override
    public boolean isHolderShowDelete() {
        return mWork.isHolderShowDelete();
    }

    @Override
    public WorksHolderDelegate.Config getHolderConfig() {
        // 是否可下载由具体业务决定，其余使用默认配置
        return new WorksHolderDelegate.Config() {
            @Override
            public boolean canDownload(PersonWorksDetailDTO data) {
                return mWork.isHolderShowDownload();
            }
        };
    }

    @Override
    public void requestListInternal(final boolean refresh) {
        mWork.requestListInternal(refresh);
    }

    @Override
    public String getFromTag() {
        return mWork.getFromTag();
    }

    @Override
    public String getPageTag() {
        return mWork.getPageTag();
    }

    @Override
    public String getTitleName() {
        return tabName;
    }

    @Override
    public void initListData(Bundle savedInstanceState) {
        // if no stacked activity
        if (!mNoHome) {
            // A cached holder already has its items and paging key, so they are shown without a
            // network request.
            updateView(true, home.data, home.loadMoreKey);
            if (home.viewPosition != 0) {
                // Posting defers the scroll until the list has laid out the items just shown, so
                // the visible positions that moveToPosition reads reflect them.
                refresh.getRecyclerView().post(new Runnable() {
                    @Override
                    public void run() {
                        moveToPosition(home.viewPosition + 1);
                        try {
                            mLoadMoreKey = home.loadMoreKey;
                            // Loads the next page when the restored position is among the last two
                            // cached items and a paging key exists. With 20 items, viewPosition 18
                            // or 19 triggers it, 17 does not.
                            if (mLoadMoreKey != null && home.viewPosition >= home.data.size() - 2) {
                                requestList(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            // A rebuilt holder has no cached items, so the list starts with a refreshing request.
            requestList(true);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only uid and type are stored, not the items, which is why a rebuilt holder reloads from
        // the first page.
        if (outState != null && home != null) {
            outState.putString(KILLED_UID, home.uid);
            outState.putInt(KILLED_TYPE, home.type);
        }

    }

    /**
     * Scrolls so item n ends near the top. At or above the first visible item, scrollToPosition is
     * enough. Inside the visible range, scrolling by the child's top aligns it directly. Past the
     * last visible item, scrollToPosition only brings it on screen, so a listener completes the
     * alignment after that scroll.
     */
    private void moveToPosition(int n) {
        mIndex = n;
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            // 但item当前位于RecyclerView首部时，RecyclerView不会出发滚动事件，就不会进行第二次定位，所以首项特殊考虑
            refresh.getRecyclerView().scrollToPosition(n);
        } else if (n <= lastItem) {
            // Child indices count from the first visible item, so n - firstItem maps the adapter
            // position to its view; n 7 with first item 4 uses child 3.
            int top = refresh.getRecyclerView().getChildAt(n - firstItem).getTop();
            refresh.getRecyclerView().scrollBy(0, top);
        } else {
            refresh.getRecyclerView().scrollToPosition(n);
            refresh.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Removed on its first callback so the correction runs once per move.
                    recyclerView.removeOnScrollListener(this);
                    int n = mIndex - linearLayoutManager.findFirstVisibleItemPosition();
                    // The negative toolbar height shifts the target down so it is not covered. For
                    // example, child top 300 with a 120px toolbar scrolls by 180.
                    int offset = -(int) context.getResources().getDimension(com.eltator.R.dimen.tool_view_height);
                    //获取要置顶的项在当前屏幕的位置，mIndex是记录的要置顶项在RecyclerView中的位置
                    if (n >= 0 && n < refresh.getRecyclerView().getChildCount()) {
                        int top = refresh.getRecyclerView().getChildAt(n).getTop() + offset;
                        refresh.getRecyclerView().scrollBy(0, top);
                    } else {//首尾的2个小item可能有此种情况
                        refresh.getRecyclerView().scrollBy(0, offset);
                    }
                }
            });
        }


    }

    /**
     * Reorders the arguments for onRequestSuccess, which takes the toFirst flag last.
     */
    public void updateView(boolean toFirst, List<PersonWorksDetailDTO> list, Map<String, String> params) {
        onRequestSuccess(list, params, toFirst);
    }

}
