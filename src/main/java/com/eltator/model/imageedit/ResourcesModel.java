package com.eltator.model.imageedit;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.telmetor.baseframework.model.BaseModel;

import java.util.Date;
import com.eltator.ui.pro.helper.IProItem;

import java.util.List;

/**
 * Filter resources from the server; each ResourceItem is also the row of a saved favourite.
 */
public class ResourcesModel extends BaseModel implements IMenuModel<ResourcesModel.ResourceItem> {
    public List<ResourceItem> result;

    /** The filter with the given id, or null. */
    public ResourceItem getItemFromId(String id) {
        if (result != null) {
            for (ResourceItem item : result) {
                if (item.id().equals(id)) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public List<ResourceItem> getResults() {
        return result;
    }

    @Override
    public void setResults(List<ResourceItem> result) {
        this.result = result;
    }

    @Entity
    public static class ResourceItem implements IProItem {
        @NonNull
        @PrimaryKey
        public String rid = "";
        public String name;
        public String picUrl;
        public String prefix;
        public int animationId;
        public int position;
        public String oriColStatus;
        private int isVip;
        public String gifUrl;
        public int type;
        public int dynamicType;
        public String downLoadUrl;
        public String md5Sign;
        public int removed;
        @NonNull
        public String uid = "";
        public boolean isLike;
        public int favoriteState;
        public Date mineTime;
        @Embedded
        public PositionConfig positionConfig;

        public int getIsVip() {
            return isVip;
        }

        public String id() {
            return rid;
        }

        public boolean isPro() {
            return isVip != 0;
        }

        /** A filter the phone draws (type 1); otherwise a style the server renders (type 2). */
        public boolean isFilter() {
            return type == 1;
        }

        public boolean isStyle() {
            return type == 2;
        }

        /** A filter that lays a moving picture (gifUrl) over the photo. */
        public boolean isInnerFilter() {
            return isFilter() && gifUrl != null && !gifUrl.isEmpty();
        }

        public void setIsVip(int isVip) {
            this.isVip = isVip;
        }
    }

    public static class PositionConfig {
        public String x;
        public String y;

        /** Where an overlay filter's picture starts, as a share of the picture's width. */
        public float getXRatio() {
            return x == null || x.isEmpty() ? 0f : Float.parseFloat(x);
        }

        /** Where an overlay filter's picture starts, as a share of the picture's height. */
        public float getYRatio() {
            return y == null || y.isEmpty() ? 0f : Float.parseFloat(y);
        }
    }
}
