/*
 * Describes a paged feed of banner entries through HomeModel, with CourseBean as the item type.
 * Each CourseBean holds banner metadata, a list of CourseInner items and a placeholder color;
 * getRealData picks the item to show and getPlaceHolderColor normalizes the color string.
 */
package com.eltator.model.feed;

import java.io.Serializable;
import java.util.List;

public class CourseModel extends HomeModel<CourseModel.CourseBean>{


    /**
     * One banner item made of an image, a title and a target link.
     */
    public static class CourseInner implements Serializable{
        private String pic;
        private String adTitle;
        private String url;

        public String getAdTitle() {
            return adTitle;
        }

        public String getPic() {
            return pic;
        }

        public String getUrl() {
            return url;
        }

        public void setAdTitle(String adTitle) {
            this.adTitle = adTitle;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class CourseBean implements Serializable{
        private String bannerType;
        private String bannerId;
        /**
         * Width and height are kept as strings, not numbers.
         */
        private String bannerWidth;
        private String bannerHeight;
        private List<CourseInner> data;
        private String placeHolderColor;

        public String getBannerHeight() {
            return bannerHeight;
        }

        public String getBannerId() {
            return bannerId;
        }

        public String getBannerType() {
            return bannerType;
        }

        public String getBannerWidth() {
            return bannerWidth;
        }

        public List<CourseInner> getData() {
            return data;
        }
        public String getPlaceHolderColor(){
            // A null color falls back to white, written as "#ffffff".
            if(placeHolderColor == null){
                return "#ffffff";
            }else{
                // Every "0x" is replaced with "#", so "0xff8800" becomes "#ff8800"; a value that
                // already starts with "#" passes through unchanged.
                return placeHolderColor.replace("0x","#");
            }
        }

        /**
         * Returns only the first item, or null when data is null or empty, so callers must check
         * the result before use.
         */
        public CourseInner getRealData(){
            List<CourseInner> data = getData();
            if(data == null || data.size() == 0){
                return null;
            }
            return data.get(0);
        }

        public void setBannerHeight(String bannerHeight) {
            this.bannerHeight = bannerHeight;
        }

        public void setBannerId(String bannerId) {
            this.bannerId = bannerId;
        }

        public void setBannerType(String bannerType) {
            this.bannerType = bannerType;
        }

        public void setBannerWidth(String bannerWidth) {
            this.bannerWidth = bannerWidth;
        }

        public void setData(List<CourseInner> data) {
            this.data = data;
        }

        public void setPlaceHolderColor(String placeHolderColor) {
            this.placeHolderColor = placeHolderColor;
        }
    }
}
