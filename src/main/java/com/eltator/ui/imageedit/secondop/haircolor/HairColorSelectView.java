/*
 * Horizontal hair color picker built on a RecyclerView. Position 0 is an "original" entry, and
 * positions 1 onward map onto mHairColorItems. A click moves the selected state from the
 * previously selected swatch to the clicked one, then notifies the listener. Position 0 calls
 * onOriginColor; any other position calls onColorSelected with the matching item. Binding position
 * 0 seeds the first selection, which the click handler expects to exist.
 */
package com.eltator.ui.imageedit.secondop.haircolor;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;

public class HairColorSelectView extends FrameLayout {

    /**
     * Adapter position p maps to index p - 1. Position 2, for example, is mHairColorItems[1], red.
     */
    private HairColorItem[] mHairColorItems = {new HairColorItem(Color.WHITE, "white"), new HairColorItem(Color.RED, "red"), new HairColorItem(Color.GREEN, "green"), new HairColorItem(Color.BLUE, "blue")};

    private RecyclerView mRecyclerView;

    private OnHairColorChangeListener mHairColorChangeListener;

    /**
     * Holds the swatch view, not a position. Only one swatch is marked selected at a time.
     */
    private View mCurrentSelected;

    public HairColorSelectView(@NonNull Context context) {
        this(context, null);
    }

    public HairColorSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_hair_color_select, this);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setAdapter(new HairColorAdapter());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
    }

    public void setHairColorChangeListener(OnHairColorChangeListener listener) {
        mHairColorChangeListener = listener;
    }

    public class HairColorHolder extends RecyclerView.ViewHolder implements OnClickListener {

        public HairColorItemView hairColorItemView;
        public TextView textView;

        public HairColorHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            hairColorItemView = itemView.findViewById(R.id.hair_color);
            textView = itemView.findViewById(R.id.text);
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // This requires mCurrentSelected to be non-null, which the first bind of position 0
            // guarantees.
            mCurrentSelected.setSelected(false);
            hairColorItemView.setSelected(true);
            mCurrentSelected = hairColorItemView;
            if (mHairColorChangeListener != null) {
                // The position is read when the click happens, so it reflects the holder's current
                // binding.
                int position = getAdapterPosition();
                // Position 0 has no array entry, so the index is shifted down by one for the color
                // items.
                if (position == 0) {
                    mHairColorChangeListener.onOriginColor();
                } else {
                    mHairColorChangeListener.onColorSelected(mHairColorItems[position - 1]);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    public class HairColorAdapter extends RecyclerView.Adapter<HairColorHolder> {

        private HairColorAdapter() {
        }

        @Override
        public int getItemCount() {
            // One extra row is added for the original entry ahead of the colors.
            return mHairColorItems.length + 1;
        }

        @Override
        public void onBindViewHolder(HairColorHolder holder, int position) {
            if (position == 0) {
                // Origin uses an image resource. Because setColor is never called on it,
                // HairColorItemView draws that image rather than a circle, and its text is left
                // unset.
                holder.hairColorItemView.setImageResource(R.drawable.item_origin_hair_color);
                // Only the first bind claims the selection, so rebinding position 0 later does not
                // steal it from a chosen color.
                if (mCurrentSelected == null) {
                    holder.hairColorItemView.setSelected(true);
                    mCurrentSelected = holder.hairColorItemView;
                }
            } else {
                HairColorItem colorItem = mHairColorItems[position - 1];
                // setColor switches the swatch from image drawing to circle drawing.
                holder.hairColorItemView.setColor(colorItem.color);
                holder.textView.setText(colorItem.name);
            }
        }

        @Override
        public HairColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_hair_color, parent, false);
            return new HairColorHolder(itemView);
        }
    }

    /**
     * Plain pair of an ARGB color int, passed to the swatch paint and the helper, and a display
     * name shown as the row label.
     */
    public static class HairColorItem {

        public int color;
        public String name;

        public HairColorItem(int color, String name) {
            this.color = color;
            this.name = name;
        }
    }

    public interface OnHairColorChangeListener {
        void onOriginColor();

        void onColorSelected(HairColorItem colorItem);
    }
}
