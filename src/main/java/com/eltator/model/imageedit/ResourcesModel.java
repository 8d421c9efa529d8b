package com.eltator.model.imageedit;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.telmetor.baseframework.model.BaseModel;

import java.util.Date;
import java.util.List;

/**
 * Filter resources from the server; each ResourceItem is also the row of a saved favourite.
 */
public class ResourcesModel extends BaseModel {
    public List<ResourceItem> result;

    @Entity
    public static class ResourceItem {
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

        public void setIsVip(int isVip) {
            this.isVip = isVip;
        }
    }

    public static class PositionConfig {
        public String x;
        public String y;
    }
}
