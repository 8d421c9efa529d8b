/*
 * A tag area with three states: a select prompt, one tag in a text view next to a
 * ChallengeItemView, or several tags in a FlowLayout. Callers switch between states with
 * setSelectTagView or setShowOrEditTagView. Every tap is reported to one OnItemClickListener as an
 * index, a Mode and the tag. In delete mode the multi-tag state removes tapped views itself and
 * falls back to the select prompt once none remain, but it leaves the caller's list unchanged.
 */
package com.eltator.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.R;
import com.eltator.model.TagVoV2;
import com.eltator.ui.adapter.CommonBaseAdapter;
import com.eltator.ui.adapter.ViewHolder;

import java.util.List;

public class HomeChallengeTagView extends FrameLayout {

    private Context context;

    private FlowLayout mList;
    private TextView mTvTag,mTvSelectTag;
    private OnItemClickListener mOnItemClickListener;
    private boolean mSingleLine;
    private ChallengeItemView mChallengeItemView;

    public HomeChallengeTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChallengeTagView);
        // Index 0 of the ChallengeTagView styleable. It is passed to the flow list in initViews,
        // which in single-line mode hides tags once they reach its width.
        mSingleLine = typedArray.getBoolean(0, false);
        typedArray.recycle();
        initViews();
    }

    /**
     * 初始化控件方法
     */
    public void initViews() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.home_challenge_tag_view, null, false);
        mChallengeItemView=contentView.findViewById(R.id.challenge_item_view);
        mTvTag = contentView.findViewById(R.id.tv_activity_tag);
        mTvSelectTag=contentView.findViewById(R.id.tv_join_activity_tag);
        mList = contentView.findViewById(R.id.list);
        mList.setOrientation(LinearLayout.HORIZONTAL);
        mList.setSingleLine(mSingleLine);

        addView(contentView);

        mTvSelectTag.setOnClickListener(v -> {
            if(mOnItemClickListener!=null){
                // No tag exists yet in this state, so the tag is null and the index 0 carries no
                // meaning.
                mOnItemClickListener.onItemClick(0, Mode.SELECT,null);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * The action reported with each tap: SELECT from the prompt, DELETE from a tag in delete mode,
     * SHOW otherwise.
     */
    public enum Mode {
        SELECT,
        DELETE,
        SHOW
    }

    public void setSelectTagView() {
        mTvSelectTag.setVisibility(View.VISIBLE);
        mTvTag.setVisibility(View.GONE);
        mList.setVisibility(View.GONE);
        mChallengeItemView.setVisibility(View.GONE);
    }

    public void setShowOrEditTagView(boolean isDelete, List<TagVoV2> list) {
        mTvSelectTag.setVisibility(GONE);
        // Exactly one tag takes the single-view branch. Any other size, including an empty list,
        // takes the flow-list branch, and a null list throws here.
        if (list.size() == 1) {
            mList.setVisibility(GONE);
            mTvTag.setVisibility(VISIBLE);
            mChallengeItemView.setVisibility(VISIBLE);
            mTvTag.setText(list.get(0).name);
            mTvTag.setOnClickListener(v -> {
                // The list is held by reference, so the emptiness check guards against the caller
                // clearing it after this call.
                if(mOnItemClickListener!=null && !list.isEmpty()){
                    TagVoV2 tagVo=list.get(0);
                    mOnItemClickListener.onItemClick(0, isDelete ? Mode.DELETE:Mode.SHOW,tagVo);
                }
            });
            // Type 10 picks one start icon and every other type the other; in delete mode a close
            // icon is added at the end.
            mTvTag.setCompoundDrawablesRelativeWithIntrinsicBounds(list.get(0).type==10? context.getResources().getDrawable(R.drawable.icon_presenter_challenge_s): context.getResources().getDrawable(R.drawable.icon_tz_s_r),
                    null, isDelete ? context.getResources().getDrawable(R.drawable.icon_activity_close):null,null);
        } else {
            mTvTag.setVisibility(GONE);
            mChallengeItemView.setVisibility(GONE);
            mList.setVisibility(VISIBLE);
            // Clears views left over from an earlier call.
            mList.removeAllViews();
            mList.setOnItemClickListener(new LinearLayoutForListView.OnItemClickListener() {
                @Override
                public void onItemClicked(View view, Object object, int position) {
                    if(mOnItemClickListener!=null){
                        mOnItemClickListener.onItemClick(position, isDelete ? Mode.DELETE:Mode.SHOW,list.get(position));
                    }
                    if(isDelete) {
                        // Only the tapped view is removed; the caller's list still holds the tag.
                        mList.removeView(view);
                        if (mList.getChildCount() == 0) {
                            mList.setVisibility(GONE);
                            mTvSelectTag.setVisibility(VISIBLE);
                        }
                    }
                }
            });
            mList.setAdapter(new CommonBaseAdapter<TagVoV2>(getContext(), list) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, R.layout.home_challenge_tag_item);
                    // This local shadows the single-tag field and refers to the text view inside
                    // the item layout.
                    final TextView mTvTag = viewHolder.getView(R.id.tv_activity_tag);
                    mTvTag.setCompoundDrawablesRelativeWithIntrinsicBounds(list.get(position).type==10? context.getResources().getDrawable(R.drawable.icon_presenter_challenge_s): context.getResources().getDrawable(R.drawable.icon_tz_s_r),
                            null, isDelete ? context.getResources().getDrawable(R.drawable.icon_activity_close):null,null);
                    mTvTag.setText(list.get(position).name);
                    return viewHolder.getConvertView();
                }
            });
        }
    }

    public interface OnItemClickListener {
        /**
         * The parameter named isDelete carries the whole Mode, not a flag.
         */
        void onItemClick(int index, Mode isDelete, TagVoV2 tagVo);
    }
}
