/*
 * Backs a ListView of regions and supports alphabetic jumping through SectionIndexer. Each row's
 * section is the character code of the first letter of its sortLetters. A section letter is shown
 * only on the first row of each section. In flag-select mode, the row whose countryCode matches
 * the region read at construction gets a check icon. Register mode hides the section letters and
 * shows the dial code in white. Tapping a name reports the position and region to
 * OnRegionListener.
 */
package com.eltator.ui.setting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.model.RegionModel;
import com.eltator.util.InternationalUtils;

import java.util.List;

public class RegionAdapter extends BaseAdapter implements SectionIndexer {
    private List<RegionModel.Reg> mRegionList;
    private OnRegionListener onRegionListener;
    private LayoutInflater inflater;
    private int mSelectPosition = -1;
    private Context context;
    private boolean isRegister = false;
    private boolean isFlagSelect = false;
    //获取选中国家的countryCode.
    private String mSelectRegionCode;

    /**
     * The delegating constructor runs first, so mSelectRegionCode is already loaded when
     * isFlagSelect is set.
     */
    public RegionAdapter(Context context, List<RegionModel.Reg> contactLists, boolean isFlagSelect) {
        this(context, contactLists);
        this.isFlagSelect = isFlagSelect;
    }

    public RegionAdapter(Context context, List<RegionModel.Reg> contactLists) {
        this.mRegionList = contactLists;
        this.context = context;
        inflater = LayoutInflater.from(context);
        mSelectRegionCode = getSelectRegion();
    }

    @Override
    public int getCount() {
        return mRegionList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRegionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * This scans linearly for the first position whose section equals the given one, returning -1
     * if none does. Because getView calls it for every row, binding costs O(n) per row.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            int sortStr = getSectionForPosition(i);
            if (section == sortStr) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // A null or empty sortLetters, or a position out of range, throws. The exception is
        // swallowed, and the row's section stays -1.
        int section = -1;
        try {
            section = mRegionList.get(position).sortLetters.charAt(0);
        } catch (Exception e) {
        }
        return section;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * 获取用户选择的region，默认是countryCode
     *
     * @return 返回countryCode
     */
    public String getSelectRegion() {
        // A null reg from InternationalUtils would throw here.
        RegionModel.Reg reg = InternationalUtils.getSelectByDefaultRegion(context);
        return reg.countryCode;
    }

    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        // Rows are recycled through the tag-held ViewHolder, so every visual property that can
        // differ must be set on each bind.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_region, null);
            viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RegionModel.Reg regions = mRegionList.get(position);
        int section = getSectionForPosition(position);

        // For example, with rows sorted as A, A, B, rows 0 and 2 show a letter. Row 1 hides it
        // because getPositionForSection('A') returns 0, not 1.
        if (section == -1) {
            viewHolder.tv_type.setVisibility(View.GONE);
        } else {
            if (position == getPositionForSection(section)) {
                viewHolder.tv_type.setVisibility(View.VISIBLE);
                viewHolder.tv_type.setText(String.valueOf(regions.sortLetters.charAt(0)));
            } else {
                viewHolder.tv_type.setVisibility(View.GONE);
            }
        }
        // The icon is cleared in the else branch because a recycled view may still carry it from
        // another row.
        if (isFlagSelect && !TextUtils.isEmpty(mSelectRegionCode) && mSelectRegionCode.equals(regions.countryCode)) {
            Drawable rightIcon = context.getResources().getDrawable(R.drawable.icon_bund);
            viewHolder.tv_name.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightIcon, null);
        } else {
            viewHolder.tv_name.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }
        viewHolder.tv_name.setText(regions.countryName);
        // A new listener is attached on every bind so that it captures this row's position.
        viewHolder.tv_name.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Outside register mode, a tap stores the position and redraws the list; in
                // register mode only the listener is told.
                if (!isRegister) {
                    mSelectPosition = position;
                    notifyDataSetChanged();
                }
                if (onRegionListener != null)
                    onRegionListener.onRegion(position, mRegionList.get(position));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // This runs after the header logic and overrides it, hiding every section letter and
        // showing isoCode with a leading plus sign.
        if (isRegister) {
            viewHolder.tv_type.setVisibility(View.GONE);
            viewHolder.tv_code.setVisibility(View.VISIBLE);
            viewHolder.tv_code.setTextColor(Color.WHITE);
            viewHolder.tv_name.setTextColor(Color.WHITE);
            viewHolder.tv_name.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            viewHolder.tv_code.setText("+" + regions.isoCode);
        }
        return convertView;
    }

    public void setFlagSelect(boolean flagSelect) {
        isFlagSelect = flagSelect;
    }

    public void setOnRegionListener(OnRegionListener onRegionListener) {
        this.onRegionListener = onRegionListener;
    }

    public void setRegister(boolean isRegister) {
        this.isRegister = isRegister;
    }

    public void setSelectPosition(int postion) {
        this.mSelectPosition = postion;
    }

    /**
     * The passed list is used directly, not copied, and the list redraws at once.
     */
    public void updateContactInfoList(List<RegionModel.Reg> contactList) {
        this.mRegionList = contactList;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public TextView tv_type, tv_name, tv_code;

        private ViewHolder() {}
    }

    public interface OnRegionListener {
        void onRegion(int position, RegionModel.Reg region);
    }
}
