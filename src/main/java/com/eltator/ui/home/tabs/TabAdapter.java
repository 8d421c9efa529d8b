/*
 * Feeds a staggered-grid RecyclerView with a tab's mixed list of works and banners, held in the
 * inherited datas list. Each entry becomes a works card, an inline banner or a full-width head
 * banner, and a footer follows the last entry. Callers patch the list in place after user actions
 * such as like, publish, delete or follow, which finds the matching works entry and notifies its
 * row. Items published locally are remembered in tempDatas so the next recommend refresh can drop
 * them before it prepends fresh server data. Tapping a card snapshots all works into a shared
 * static holder and opens the full work list.
 */
package com.eltator.ui.home.tabs;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.eltator.model.FavorModel;
import com.eltator.model.StylizedResult;
import com.eltator.model.timeline.FeedDTO;
import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.ui.home.PersonalWorkListActivity;
import com.eltator.ui.home.tabs.adapter.FirstBannerHolder;
import com.eltator.ui.home.tabs.adapter.FooterViewHolder;
import com.eltator.ui.home.tabs.adapter.HomeAdapter;
import com.eltator.ui.home.tabs.adapter.ImageBannerHolder;
import com.eltator.ui.home.tabs.adapter.TabViewHolder;
import com.eltator.ui.mine.LoginState;
import com.eltator.util.GlobalWorksList;
import com.eltator.util.KeyList;
import com.eltator.util.StartAppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class TabAdapter extends HomeAdapter<FeedDTO, RecyclerView.ViewHolder> implements TabViewHolder.OnClickWorkListener {

    /**
     * Prefix for picture paths in a StylizedResult that are not full URLs; full URLs are used as
     * they are.
     */
    private static final String ALIYUN_STATIC_URL = "https://static.media-cdn.example/";
    private static final String TAG = "TabAdapter";
    private Fragment fragment;
    private Context mContext;
    private String tabId;
    private String tabName;
    private String tabUrl;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; any
     * unknown code falls back to a works card.
     */
    private static final int NORMAL = 0;
    private static final int BANNER = 1;
    private static final int HEAD_BANNER = 2;
    private static final int FOOTER = 3;
    /**
     * Matches an absolute http, ftp or https URL; modifyPublic(StylizedResult) uses a full match
     * to decide whether a path needs the static prefix.
     */
    private String regex = "(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?";
    /**
     * Identity token sent as a notify payload so that a like change refreshes only the like view;
     * the payload bind compares it with ==.
     */
    private static final Object CHANGE_LIKED = new Object();
    /**
     * Paging cursor from the last list response, handed on with the works snapshot so the opened
     * list can keep loading.
     */
    private Map<String, String> loadMoreKey;
    /**
     * Entries inserted by addPublishedItem, kept so removeAllTemp can take them out again on
     * refresh.
     */
    private List<FeedDTO> tempDatas = new ArrayList<>();

    public TabAdapter(Fragment fragment, Context context, String tabName, String tabId, String tabUrl) {
        mContext = context;
        this.fragment = fragment;
        this.tabName = tabName;
        this.tabId = tabId;
        this.tabUrl = tabUrl;
    }

    /**
     * Collects only the works entries, in order, and lowers the clicked position by one for each
     * non-works entry before it so that it indexes the filtered list. Example: datas [banner,
     * works, works, banner, works] with position 2 gives three works and viewPosition 1.
     */
    private GlobalWorksList getGlobalWorksList(int position) {
        List<PersonWorksDetailDTO> list = new ArrayList<>();
        int newPos = position;
        for (int i = 0; i < datas.size(); i++) {
            FeedDTO dto = datas.get(i);
            if ("works".equals(dto.getFeedType())) {
                list.add(dto.getWorks());
            } else {
                if (i < position) {
                    newPos--;
                }
            }
        }
        GlobalWorksList globalWorksList = new GlobalWorksList();
        globalWorksList.data = list;
        globalWorksList.isSelf = false;
        globalWorksList.type = 2;
        globalWorksList.viewPosition = newPos;
        globalWorksList.loadMoreKey = loadMoreKey;
        return globalWorksList;
    }

    /**
     * The removal is reported as a range of tempDatas.size() items starting at 0, so the view
     * stays in step with the list only while those items sit at its head. tempDatas is cleared
     * afterwards, so a second call removes nothing.
     */
    private void removeAllTemp() {
        if (datas != null) {
            datas.removeAll(tempDatas);
            notifyItemRangeRemoved(0, tempDatas.size());
            tempDatas.clear();
        }
    }

    /**
     * Sends no notify, and does nothing before a list exists; the item is also remembered so that
     * a later recommend refresh removes it.
     */
    public void addPublishedItem(int position, FeedDTO dto) {
        if (datas != null) {
            datas.add(position, dto);
            tempDatas.add(dto);
        }
    }

    /**
     * Matches completedTime with ==, removes only the first works entry that matches and notifies
     * that single row.
     */
    public void deleteProduct(FavorModel model) {
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                FeedDTO dto = datas.get(i);
                if ("works".equals(dto.getFeedType()) && dto.getWorks().completedTime == model.getCompletedTime()) {
                    datas.remove(i);
                    notifyItemRemoved(i);
                    break;
                }
            }
        }
    }


    /**
     * Position datas.size(), one past the last entry, maps to the footer. A banner at position 0
     * with order number 0 becomes the full-width head banner, other banners use the inline banner
     * view, and works or any other feed type use the works card.
     */
    @Override
    public int getItemViewType(int position) {
        if (datas == null) {
            return super.getItemViewType(position);
        }
        if (position == datas.size()) {
            return FOOTER;
        }
        FeedDTO dto = datas.get(position);
        if (position == 0 && dto.getBanner() != null && dto.getBanner().getOrderNum() == 0 && "banner".equals(dto.getFeedType())) {
            return HEAD_BANNER;
        }
        if ("works".equals(dto.getFeedType())) {
            return NORMAL;
        } else if ("banner".equals(dto.getFeedType())) {
            return BANNER;
        }
        return NORMAL;
    }

    /**
     * True when the first entry is a banner, whatever its order number; false for a missing or
     * empty list.
     */
    public boolean isFirstTopBanner() {
        if (datas != null && datas.size() >= 1) {
            return "banner".equals(datas.get(0).getFeedType());

        }
        return false;

    }

    /**
     * Finds the first works entry whose works id equals model.id, sets its liked flag and notifies
     * with CHANGE_LIKED so that only the like view is refreshed.
     */
    public void modifyLiked(FavorModel model) {
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                FeedDTO dto = datas.get(i);
                if ("works".equals(dto.getFeedType()) && com.telmetor.baseframework.function.Objects.equals(dto.getWorks().getWorksId(), model.id)) {
                    dto.getWorks().setLiked(model.isTrue);
                    notifyItemChanged(i, CHANGE_LIKED);
                    break;
                }
            }
        }
    }

    /**
     * Sets status 1 on the first works entry with the same completedTime and rebinds that row
     * fully.
     */
    public void modifyPublic(FavorModel model) {
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                FeedDTO dto = datas.get(i);
                if ("works".equals(dto.getFeedType()) && dto.getWorks().completedTime == model.getCompletedTime()) {
                    dto.getWorks().setStatus(1);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }


    /**
     * Fills the first works entry with a matching completedTime from a stylize result. It sets the
     * logged-in author, sets status 1 when privacy is "1" and 0 otherwise, and sets the render and
     * origin URLs, prefixing any path that does not fully match the URL pattern. For a video, the
     * first-frame path comes from shared preferences under "DraftFirstFrame" plus the
     * completedTime.
     */
    public void modifyPublic(StylizedResult result) {
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                FeedDTO dto = datas.get(i);
                if ("works".equals(dto.getFeedType()) && dto.getWorks().completedTime == result.completedTime) {
                    dto.getWorks().setAuthor(LoginState.getCurrentAuthor(mContext));
                    dto.getWorks().setStatus(result.privacy.equals("1") ? 1 : 0);
                    Pattern pat = Pattern.compile(regex);
                    if (pat.matcher(result.targetUrl).matches()) {
                        dto.getWorks().getRenderPictureInfo().url = result.targetUrl;
                    } else {
                        dto.getWorks().getRenderPictureInfo().url = ALIYUN_STATIC_URL + result.targetUrl;
                    }
                    if (pat.matcher(result.sourceUrl).matches()) {
                        dto.getWorks().getOriginPictureInfo().url = result.sourceUrl;
                    } else {
                        dto.getWorks().getOriginPictureInfo().url = ALIYUN_STATIC_URL + result.sourceUrl;
                    }
                    if (result.isVideo) {
                        dto.getWorks().getRenderPictureInfo().firstFrame = SharedPrefUtil.getInstance(mContext).getString("DraftFirstFrame" + result.completedTime);
                    }
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Each holder type binds the entry at its position along with the tab id and name; the footer
     * holder matches none of the checks and gets no data.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof TabViewHolder) {
            ((TabViewHolder) holder).bind(datas.get(i), tabId, tabName);
        }
        if (holder instanceof ImageBannerHolder) {
            ((ImageBannerHolder) holder).bind(datas.get(i), tabId, tabName);
        }
        if (holder instanceof FirstBannerHolder) {
            ((FirstBannerHolder) holder).bind(datas.get(i), tabId, tabName);
        }
    }

    /**
     * With no payload, the full bind runs through the superclass. A CHANGE_LIKED payload refreshes
     * only the like view of a works card.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        }
        for (Object object : payloads) {
            if (object == CHANGE_LIKED) {
                if ("works".equals(datas.get(position).getFeedType())) {
                    if (holder instanceof TabViewHolder) {
                        ((TabViewHolder) holder).updateLike(datas.get(position).getWorks());
                    }
                }
            }
        }
    }

    /**
     * The snapshot is stored in the static KeyList.sGlobalWorks before the activity starts,
     * because the opened list reads it from there; the intent carries the tab's title, id and url.
     */
    @Override
    public void onClickWork(int pos) {
        //全局缓存
        Intent intent = new Intent(mContext, PersonalWorkListActivity.class);
        KeyList.sGlobalWorks = getGlobalWorksList(pos);
        intent.putExtra("isFromHome", true);
        intent.putExtra("title", tabName);
        intent.putExtra("tabid", tabId);
        intent.putExtra("tabUrl", tabUrl);
        mContext.startActivity(intent);
        StartAppUtils.startActivityAnim(mContext);
    }

    /**
     * The head banner and footer get full span so they cover every column of the staggered grid;
     * the casts require the item views to carry StaggeredGridLayoutManager layout params.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        if (type == NORMAL) {
            return new TabViewHolder(fragment, parent, this);
        } else if (type == BANNER) {
            return new ImageBannerHolder(fragment, parent);
        } else if (type == HEAD_BANNER) {
            RecyclerView.ViewHolder holder = new FirstBannerHolder(parent);
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);
            return holder;
        } else if (type == FOOTER) {
            RecyclerView.ViewHolder holder = new FooterViewHolder(parent);
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
            return holder;
        } else {
            return new TabViewHolder(fragment, parent, this);
        }

    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Lets works cards and inline banners release what they bound when their view is recycled.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof TabViewHolder) {
            ((TabViewHolder) holder).unBind();
        }
        if (holder instanceof ImageBannerHolder) {
            ((ImageBannerHolder) holder).unBind();
        }

    }

    /**
     * On first data, the given list itself becomes the backing list. Later calls drop a leading
     * banner first, then the remembered published items, and then insert the new entries at the
     * head so the existing tail stays in place; each step sends its own notify so that positions
     * match at every stage.
     */
    public void setDatasByRecommend(List<FeedDTO> datas) {
        List<FeedDTO> oldDatas = this.datas;
        if (oldDatas == null) {
            this.datas = datas;
            notifyDataSetChanged();
        } else {
            if (!oldDatas.isEmpty() && "banner".equals(oldDatas.get(0).getFeedType())) {
                this.datas.remove(0);
                notifyItemRemoved(0);
            }
            removeAllTemp();
            this.datas.addAll(0, datas);
            notifyItemRangeInserted(0, datas.size());
        }
    }

    public void setLoadMoreKey(Map<String, String> loadMoreKey) {
        this.loadMoreKey = loadMoreKey;
    }

    /**
     * 更新关注状态
     */
    @Override
    public void updateFollowState(String uid, boolean follow) {
        // Updates the follow flag on every works entry whose author uid matches, not only the
        // first. No row is notified, so visible cards show the new state on their next bind.
        if (datas == null) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            FeedDTO dto = datas.get(i);
            if (dto != null && dto.getWorks() != null && dto.getWorks().getAuthor() != null && "works".equals(dto.getFeedType())
                    && com.telmetor.baseframework.function.Objects.equals(dto.getWorks().getAuthor().realmGet$uid(), uid)) {
                dto.getWorks().getAuthor().setFollow(follow);
            }
        }
    }

}
