/*
 * Binds a list of work items to equal-width grid cells, each holding an image or a video's first
 * frame whose height follows the picture's aspect ratio. The constructor computes the cell width
 * once. updateData, append and setData replace or extend the backing list. Tapping a cell copies
 * the model passed to setHomeModel into KeyList.sGlobalWorks, together with the tapped position,
 * and opens PersonalWorkListActivity. setHomeModel must therefore be called before any tap for
 * that navigation to happen.
 */
package com.eltator.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.ImageSizeDefineUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.base.BaseRecyclerViewViewHolder;
import com.eltator.model.PictureInfo;
import com.eltator.model.TagVoV2;
import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.ui.home.PersonalWorkListActivity;
import com.eltator.util.GlobalWorksList;
import com.eltator.util.KeyList;
import com.eltator.util.StartAppUtils;
import com.eltator.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkFlowAdapter extends RecyclerView.Adapter<WorkFlowAdapter.WorkFlowHolder> {
    private Context context;
    private List<PersonWorksDetailDTO> mData;
    /**
     * This cell width in pixels is shared by every holder and is fixed at construction from
     * KeyList.SCREEN_WIDTH.
     */
    private int mHalfWidth;
    public GlobalWorksList globalWorksList;

    public WorkFlowAdapter(Context context, List<PersonWorksDetailDTO> mData) {
        this.context = context;
        this.mData = mData;
        int mImageSpace = context.getResources().getDimensionPixelOffset(R.dimen.flow_image_space);
        int mImageGap = context.getResources().getDimensionPixelOffset(R.dimen.h_16);
        // Subtracts two outer margins and one inner space from the screen width, then halves it
        // with integer division. With a width of 1080, h_16 at 48 and a space of 24, that gives
        // (1080 - 96 - 24) / 2 = 480.
        mHalfWidth = (KeyList.SCREEN_WIDTH - mImageGap * 2 - mImageSpace) / 2;
    }

    public List<PersonWorksDetailDTO> getData() {
        return mData;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView can ask for the count before any data
        // arrives.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public WorkFlowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root view's layout_ attributes are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.work_flow_item, null);
        return new WorkFlowHolder(view);
    }

    @Override
    public void onBindViewHolder(WorkFlowHolder holder, int position) {
        holder.updateView(position, mData.get(position));
    }

    /**
     * Refills the list in place without notifying, so the caller must trigger a refresh. It needs
     * a non-null backing list and a non-null argument.
     */
    public void updateData(List<PersonWorksDetailDTO> list) {
        mData.clear();
        mData.addAll(list);
    }

    public void append(List<PersonWorksDetailDTO> list) {
        if (list != null && !list.isEmpty()) {
            // The old size is the first inserted position: 10 items plus 5 new ones notify
            // positions 10 to 14.
            int cur = getItemCount();
            mData.addAll(list);
            notifyItemRangeInserted(cur, list.size());
        }
    }

    public void setData(List<PersonWorksDetailDTO> list) {
        if (list == null) {
            return;
        }
        // A null backing list is replaced so that later updateData and append calls have a list to
        // change.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }


    public void setHomeModel(GlobalWorksList homeModel) {
        this.globalWorksList = homeModel;
    }

    public class WorkFlowHolder extends BaseRecyclerViewViewHolder<PersonWorksDetailDTO> {

        public ImageView mImageView, ivVideoMark, mImageFlag, mImageChallengeFlag;
        public TextView mTime;
        public LinearLayout ll_private;

        public WorkFlowHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) findViewById(R.id.image_render);
            ivVideoMark = (ImageView) findViewById(R.id.ivVideoMark);
            mImageFlag = (ImageView) findViewById(R.id.iv_image_flag);
            mImageChallengeFlag = (ImageView) findViewById(R.id.iv_image_challenge_flag);
            mTime = (TextView) findViewById(R.id.tv_video_time);
            ll_private = (LinearLayout) findViewById(R.id.ll_private);
        }

        @Override
        public void updateView(int position, PersonWorksDetailDTO itemData) {
            // A missing item or picture leaves an empty, collapsed cell.
            PictureInfo pictureInfo = itemData != null ? itemData.getRenderPictureInfo() : null;
            if (pictureInfo == null) {
                ViewGroup.LayoutParams emptyLp = mImageView.getLayoutParams();
                emptyLp.width = mHalfWidth;
                emptyLp.height = 0;
                mImageView.setLayoutParams(emptyLp);
                // Cancels any load started while this recycled holder showed another item, so a
                // late image cannot land in the empty cell. The listener and all badges are
                // cleared for the same reason.
                Glide.with(context).clear(mImageView);
                mImageView.setImageDrawable(null);
                mImageView.setOnClickListener(null);
                mTime.setVisibility(View.GONE);
                mImageFlag.setVisibility(View.GONE);
                mImageChallengeFlag.setVisibility(View.GONE);
                ll_private.setVisibility(View.GONE);
                ivVideoMark.setVisibility(View.GONE);
                return;
            }

            // The ratio is computed in float. For example, a 1600 by 1200 picture gives 0.75, so a
            // 480-wide cell becomes (int) 360.0 + 1 = 361 pixels tall.
            float rate = pictureInfo.imageHeight * 1.0f / pictureInfo.imageWidth;
            float height = mHalfWidth * rate;

            ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
            lp.width = mHalfWidth;
            lp.height = (int) height + 1;
            mImageView.setLayoutParams(lp);
            // If parsing the placeholder colour string throws any exception, the background falls
            // back to a fixed light grey.
            try {
                mImageView.setBackgroundColor(Color.parseColor(pictureInfo.getPlaceHolderColor()));
            } catch (Exception e) {
                e.printStackTrace();
                mImageView.setBackgroundColor(Color.parseColor("#f7f7f7"));
            }
            if (pictureInfo.isVideo()) {
                mTime.setVisibility(View.VISIBLE);
                mTime.setText(TimeUtils.getMsTime(pictureInfo.videoLength));
            } else {
                mTime.setVisibility(View.GONE);
            }
            // A video shows its first frame instead of its URL, and the request asks for exactly
            // the cell's pixel size.
            String url = pictureInfo.isVideo() ? pictureInfo.firstFrame : pictureInfo.url;
            // With DiskCacheStrategy.RESOURCE, Glide keeps only the decoded, transformed image on
            // disk, not the original download.
            ImageLoader.getInstance(context).fillImageByBitmap(mImageView, ImageSizeDefineUtil.getImgUrl(url, lp.width, lp.height, 90), DiskCacheStrategy.RESOURCE);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(context, PersonalWorkListActivity.class);
                        // The list model reaches the detail screen through a static field.
                        // viewPosition is the position captured when this cell was bound.
                        KeyList.sGlobalWorks = outerAdapter().globalWorksList;
                        KeyList.sGlobalWorks.viewPosition = position;
                        context.startActivity(intent);
                        StartAppUtils.startActivityAnim(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // The flag is shown first and then hidden unless the work is both not private and
            // recommended, so private outranks recommended.
            mImageFlag.setVisibility(View.VISIBLE);
            if (itemData.isPrivate()) {
                mImageFlag.setVisibility(View.GONE);
            } else if (itemData.isRecommend()) {
                mImageFlag.setImageResource(R.drawable.icon_recommend);
            } else {
                mImageFlag.setVisibility(View.GONE);
            }
            ll_private.setVisibility(itemData.isPrivate() ? View.VISIBLE : View.GONE);
            List<TagVoV2> activityVOList = itemData.getActivities();
            // The challenge badge appears when the work has at least one activity tag.
            if (activityVOList != null && !activityVOList.isEmpty()) {
                mImageChallengeFlag.setVisibility(View.VISIBLE);
            } else {
                mImageChallengeFlag.setVisibility(View.GONE);
            }
            // This badge uses itemData.isVideo, while the duration label above follows
            // pictureInfo.isVideo.
            ivVideoMark.setVisibility(itemData.isVideo() ? View.VISIBLE : View.GONE);
        }

        /**
         * Gives the anonymous click listener the adapter instance, so globalWorksList is read when
         * the tap happens rather than at bind time.
         */
        final WorkFlowAdapter outerAdapter() {
            return WorkFlowAdapter.this;
        }
    }
}
