/*
 * Lays out every row of a BaseAdapter as a child of a vertical LinearLayout, with no scrolling and
 * no view recycling. setAdapter and notifyDataSetChanged both clear the current children and call
 * bindView. bindView asks the adapter for each row view, records it in views, wires click and
 * long-click handlers that pass the row's item and position to the registered listeners, and adds
 * the view. The listener fields are read when a tap happens, so they may be set before or after
 * binding.
 */
package com.eltator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class LinearLayoutForListView extends LinearLayout {


    private BaseAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    /**
     * Row views in adapter order, rebuilt on each bind, so index i matches adapter position i.
     */
    public List<View> views = new ArrayList<>();

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public LinearLayoutForListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    private void bindView() {
        if (adapter != null) {
            views.clear();
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                // Passes null for both convertView and parent, so the adapter builds a fresh view
                // every time. All count rows are created at once: 50 items give 50 children.
                View view = adapter.getView(i, null, null);
                views.add(view);
                // item and position are captured now, so a click reports the data as of the last
                // bind, not the adapter's current contents.
                final Object item = adapter.getItem(i);
                final int position = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (LinearLayoutForListView.this.onItemClickListener != null) {
                            LinearLayoutForListView.this.onItemClickListener.onItemClicked(v, item, position);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (LinearLayoutForListView.this.onItemLongClickListener != null) {
                            LinearLayoutForListView.this.onItemLongClickListener.onItemLongClick(v, item, position);
                            // The long press is consumed only when a listener exists; otherwise
                            // false leaves the event unconsumed.
                            return true;
                        }
                        return false;
                    }
                });
                addView(view);
            }
        }
    }

    /**
     * Index follows adapter positions from the last bind; an out-of-range index throws
     * IndexOutOfBoundsException from the list.
     */
    public View getViewItem(int index) {
        return views.get(index);
    }


    /**
     * 刷新数据通知
     */
    public void notifyDataSetChanged() {
        // Children must be removed first, because bindView only appends.
        removeAllViews();
        bindView();
    }


    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        // A null adapter still clears the children, but bindView then adds nothing.
        if (this.getChildCount() > 0) {
            this.removeAllViews();
        }
        bindView();
    }


    /**
     * 设置监听器
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 设置监听器
     *
     * @param onItemLongClickListener
     */
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemClickListener {
        void onItemClicked(View view, Object item, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, Object item, int position);
    }
}
