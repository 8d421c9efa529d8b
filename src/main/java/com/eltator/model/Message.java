/*
 * Shapes a paged message list: Result holds a total count and the current Data entries. Each entry
 * carries message text, sender, related content and reply parameters.
 */
package com.eltator.model;

import com.telmetor.baseframework.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class Message extends BaseModel {

    public Result result;

    public static class Result {
        public int total;
        public List<Data> resultList;
    }

    public static class Data implements Serializable {
        public boolean isShowStickyLine;
        public Long createdTime;
        public String host;
        public String title;
        public String uri;
        public String sticky;
        public int contentType;
        public String targetId;
        public RelatedContentBean relatedContent;

        /**
         * Starts as an empty AllParams rather than null.
         */
        public AllParams allParams = new AllParams();
        /*作者*/
        public Author source;
        public String fullContent;
        public long messageId;

        public static class RelatedContentBean {
            public String relatedId;
            public String imageUrl;
        }

        public static class AllParams {
            public String commentId;
            public String replyToUid;
            public String replyToNickname;
            public List<CommentSplit> textExtra;
        }

        public boolean isSticky() {
            // True only for "Y" in any case, so null or any other value means not sticky.
            return sticky != null && "Y".equalsIgnoreCase(sticky);
        }
    }
}
