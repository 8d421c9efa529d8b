/*
 * Backs the append-paster menu list. setData stores the items, checks one of them by default and
 * reports it to the select listener. Row clicks go through MenuItemClickListener, which toggles
 * the clicked item. Clicking the whole-picture item (type 1) unchecks all character items (type
 * 2), and clicking a character unchecks the whole-picture item. chooseCharacter, chooseFirst and
 * chooseEntire reuse that click path and then scroll through the Scroller set from outside.
 */
package com.eltator.ui.imageedit.secondop.appendpaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetor.baseframework.function.FpUtils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.model.RedMask;
import com.eltator.ui.imageedit.ISegmenteeCategory;
import com.eltator.ui.imageedit.secondop.appendpaster.AppendPasterCharacter;
import com.eltator.ui.imageedit.secondop.appendpaster.AppendPasterMenuItem;
import com.eltator.ui.imageedit.util.AreaComputer;

import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

public class AppendPasterMenuAdapter extends RecyclerView.Adapter<AppendVH> {

    private LayoutInflater mLayoutInflater;
    /**
     * The list is stored by reference, so removeChar and setChecked also change the caller's list.
     */
    private List<AppendPasterMenuItem> menuItems;

    public interface Scroller {
        void scrollTo(int position);
    }

    /**
     * This may be null. scrollToPosition checks for that, but chooseCharacter, chooseFirst and
     * chooseEntire call it directly, so it must be set before they are used.
     */
    private Scroller mScroller;

    public void setScroller(Scroller scroller) {
        mScroller = scroller;
    }

    public AppendPasterMenuAdapter(Context context) {
        mLayoutInflater = LayoutInflater
                .from(context);
    }

    public interface ItemSelectChangedListener {
        /**
         * Receives the new checked state and the item whose state changed. The menu items
         * themselves are passed as the RedMask argument.
         */
        void onItemSelectChanged(boolean isSelect, RedMask redMask);
    }

    private ItemSelectChangedListener mItemSelectChangedListener;

    public void setItemSelectChangedListener(ItemSelectChangedListener itemSelectChangedListener) {
        mItemSelectChangedListener = itemSelectChangedListener;
    }

    public void setData(List<AppendPasterMenuItem> menuItems) {
        this.menuItems = menuItems;

        // Index 0 stays selected unless the loop finds a category-16 character whose mask area is
        // positive.
        int selectId = 0;

        AreaComputer areaComputer = new AreaComputer();

        double maxArea = 0;
        int maxIndex = -1;
        // The bound stops before the last index, so the last item is never measured.
        for (int i = 0; i < this.menuItems.size() - 1; i++) {
            AppendPasterCharacter appendPasterCharacter = this.menuItems.get(i).getCharacter();
            if (appendPasterCharacter == null) {
                continue;
            }

            ISegmenteeCategory categoryInfoWrapper = appendPasterCharacter.getSegmenteeCategory();
            if(categoryInfoWrapper == null) {
                continue;
            }
            // Only characters whose category key is the string "16" compete for the default
            // selection.
            if(!String.valueOf(16).equals(categoryInfoWrapper.getCategoryKey())) {
                continue;
            }

            Mat mat = new Mat();
            // The mask bitmap is converted to an OpenCV Mat so the native area routine can read it
            // through its native pointer. release frees that native memory straight away.
            Utils.bitmapToMat(appendPasterCharacter.getMaskCache().getImageBitmap(), mat);
            double area = areaComputer.nativeCalculateArea(mat.nativeObj);
            mat.release();

            // The strict comparison keeps the first of equal areas and never picks an area of 0.
            // For example, areas of 500 at index 0 and 900 at index 1 give maxIndex 1, while two
            // areas of 700 give index 0.
            if (area > maxArea) {
                maxArea = area;
                maxIndex = i;
            }
        }

        if(maxIndex >= 0) {
            selectId = maxIndex;
        }

        //默认选中第一个，若有类别16的人物则选中面积最大的
        AppendPasterMenuItem defaultAppendPasterMenuItem = this.menuItems.get(selectId);
        defaultAppendPasterMenuItem.setChecked(true);
        // Index 0 needs no scroll. For any other index, the scroll is handed to the UI-thread
        // executor.
        if (selectId > 0) {
            int finalSelectId = selectId;
            VersaExecutor.uiThread().execute(() -> scrollToPosition(finalSelectId));
        }
        // The listener hears about the default selection before notifyDataSetChanged. It only
        // hears it if it was set before setData.
        if (mItemSelectChangedListener != null) {
            mItemSelectChangedListener.onItemSelectChanged(true, menuItems.get(selectId));
        }
        notifyDataSetChanged();
    }

    private void scrollToPosition(int position) {
        if(mScroller == null) {
            return;
        }

        mScroller.scrollTo(position);
    }

    /**
     * 获取选中的AppendPasterMenuItem
     *
     * @return List<AppendPasterMenuItem>
     */
    public List<AppendPasterMenuItem> getChoosenAppendChar() {
        // The result can hold several characters at once, because clicking one character does not
        // uncheck the others.
        return FpUtils.filter(menuItems, AppendPasterMenuItem::isChecked);
    }

    /**
     * 拿到除整图补充以外的菜单项
     *
     * @return List<AppendPasterMenuItem>
     */
    public List<AppendPasterMenuItem> getAllAppendChar() {
        // Keeps every item whose type is not 1, which includes the characters.
        return FpUtils.filter(menuItems, AppendPasterMenuAdapter::isNotEntireItem);
    }

    public void removeChar(AppendPasterCharacter character) {
        // Matching is by reference identity, so an equal but distinct character object is kept.
        FpUtils.removeIf(menuItems, item -> matchesCharacter(character, item));
        notifyDataSetChanged();
    }

    public void chooseCharacter(AppendPasterCharacter character) {
        for (int i = 0; i < menuItems.size(); i++) {
            AppendPasterMenuItem item = menuItems.get(i);
            //是人物
            if (item.getType() == 2 && item.getCharacter() == character) {
                // This simulates a click, so the item is toggled rather than forced on: an already
                // checked character becomes unchecked.
                new MenuItemClickListener(item).onClick(null);
                mScroller.scrollTo(i);
                break;
            }
        }
    }

    //默认选中第一个
    public void chooseFirst() {
        if (menuItems.isEmpty()) {
            return;
        }
        AppendPasterMenuItem item = menuItems.get(0);
        // Toggles the first item through the normal click path, with no view.
        new MenuItemClickListener(item).onClick(null);
        mScroller.scrollTo(0);
    }

    //默认选中最后一位
    public void chooseEntire() {
        if (menuItems.isEmpty()) {
            return;
        }
        int index = menuItems.size() - 1;
        AppendPasterMenuItem item = menuItems.get(index);
        //是整图补充
        if (item.getType() == 1) {
            new MenuItemClickListener(item).onClick(null);
            mScroller.scrollTo(index);
        }
    }

    @Override
    @NonNull
    public AppendVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            // Any unknown view type falls through to case 1 and builds an AppendAllVH. Both holder
            // kinds inflate the same layout.
            default:
            case 1:
                return new AppendAllVH(mLayoutInflater.inflate(R.layout.item_append_menu, parent, false));
            case 2:
                return new AppendCharacterVH(mLayoutInflater.inflate(R.layout.item_append_menu, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AppendVH holder, int position) {
        AppendPasterMenuItem item = menuItems.get(position);
        holder.bindData(item);
        // A new listener is made on each bind and captures the item now at this position, so a
        // recycled row never toggles its previous item.
        holder.itemView.setOnClickListener(new MenuItemClickListener(item));
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type serves as the view type and matches the cases in onCreateViewHolder.
        return menuItems.get(position).getType();
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setData is called.
        return menuItems == null ? 0 : menuItems.size();
    }

    /**
     * 点击每项后，重置菜单状态
     */
    public class MenuItemClickListener implements View.OnClickListener {
        private AppendPasterMenuItem menuItem;

        private MenuItemClickListener(AppendPasterMenuItem menuItem) {
            this.menuItem = menuItem;
        }

        public static boolean isCharacterItem(AppendPasterMenuItem input) {
            return input.getType() == 2;
        }

        public static boolean isEntireItem(AppendPasterMenuItem input) {
            return input.getType() == 1;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // For example, clicking a checked item gives isChoosed false, and that value is both
            // stored and reported.
            boolean isChoosed = !menuItem.isChecked();

            menuItem.setChecked(isChoosed);

            // Characters are cleared whether the whole-picture item was just checked or just
            // unchecked.
            if (isEntireItem(menuItem)) {
                //清除角色的选中状态
                FpUtils.forEach(
                        FpUtils.filter(menuItems, MenuItemClickListener::isCharacterItem),
                        item -> {
                            if (item.isChecked()) {
                                item.setChecked(false);
                            }
                        }
                );
            } else {
                // Only the first type-1 item is unchecked, and other characters keep their state.
                // With A checked, clicking B leaves both checked.
                FpUtils.findFirst(menuItems, MenuItemClickListener::isEntireItem)
                        .ifPresent(item -> {
                            if (item.isChecked()) {
                                item.setChecked(false);
                            }
                        });
            }

            // All rows are redrawn because the click may also have changed other rows.
            notifyDataSetChanged();
            //流转选中刷新逻辑
            if (mItemSelectChangedListener != null) {
                // Only the clicked item is reported. Rows unchecked as a side effect are not.
                mItemSelectChangedListener.onItemSelectChanged(isChoosed, menuItem);
            }
            // view is null when the click comes from chooseCharacter, chooseFirst or chooseEntire.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    public static boolean matchesCharacter(AppendPasterCharacter character, AppendPasterMenuItem menuItem) {
        return menuItem.getCharacter() == character;
    }

    public static boolean isNotEntireItem(AppendPasterMenuItem appendPasterMenuItem) {
        return appendPasterMenuItem.getType() != 1;
    }
}
