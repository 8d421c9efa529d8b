/*
 * Response for an image mask request: result gives the image size, a result URL and a list of
 * SegmenteeCategory entries. Each category implements ISegmenteeCategory by returning its public
 * fields, with imageKey served as the category key, and holds a list of Segmentee parts read only
 * through getters.
 */
package com.eltator.model.imageedit;

import com.telmetor.baseframework.model.BaseModel;
import com.eltator.ui.imageedit.ISegmenteeCategory;

import java.util.List;

public class ImageMaskModel extends BaseModel {

    public ImageMaskResult result;


    public static class ImageMaskResult {
        public int height;
        public int width;
        public String resultUrl;
        public List<SegmenteeCategory> imageItemList;

    }

    public static class SegmenteeCategory implements ISegmenteeCategory {
        public String url;
        public String imageKey;
        public String imagePrompt;
        public String imageSelect;
        public String imageCancel;
        private List<Segmentee> cateAttributeList;

        public List<Segmentee> getCateAttributeList() {
            return cateAttributeList;
        }

        @Override
        public String getCategoryKey() {
            return imageKey;
        }

        @Override
        public String getImagePrompt() {
            return imagePrompt;
        }

        @Override
        public String getImageSelect() {
            return imageSelect;
        }

        @Override
        public String getImageCancel() {
            return imageCancel;
        }
    }


    public static class Segmentee {

        private String body;
        private String name;
        /**
         * List of Integer values, read-only here because Segmentee has no setters.
         */
        private List<Integer> catesLocation;

        public String getBody() {
            return body;
        }

        public List<Integer> getCatesLocation() {
            return catesLocation;
        }

        public String getName() {
            return name;
        }
    }

}
