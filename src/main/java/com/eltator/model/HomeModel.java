/*
 * Home feed response and its view state. The result holds paging ids and a list of feed items,
 * each with a type string and the work, author, comments and recommended users. View fields such
 * as viewPosition, the line flags and page are kept beside the server data.
 */
package com.eltator.model;

import com.telmetor.baseframework.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class HomeModel extends BaseModel {

    public ResultBean result;

    public Follow follow;  //关注

    public int viewPosition;

    public boolean isSelf;

    public int type;

    public String uid;

    public boolean isLastEnd;

    public static final String TYPE_BANNER = "banner";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_PIC = "pic";
    public static final String TYPE_WORKS = "works";

    /**
     * Starts at page 1.
     */
    public int page = 1;


    public static class CommentVoList implements Serializable{
        public String commentId;
        public String uid;
        public String content;
        public String nickname;
        public List<CommentSplit> textExtra;
    }

    public static class ResultBean implements Serializable{

        /**
         * Paging markers returned with each page of feed items.
         */
        public String sinceId;

        public String lastId;

        public List<DataBeanX> data;

        public static class DataBeanX implements Serializable {
            public String type;

            public DataBean data;


            public int index;
            /**
             * Both dividers show by default, and viewPosition -1 means no position has been
             * assigned.
             */
            public boolean isShowBottomLine = true;
            public boolean isShowTopLine = true;
            public int viewPosition = -1;

            public boolean isNextLongLine;
            public boolean isNextBanner;
            public boolean isShowLastReadLine;

            /**
             * Returns HomeType.TYPE_NORMAL for every item, whatever its type.
             */
            public String getItemType(){
                return HomeType.TYPE_NORMAL;
            }

            /**
             * Null when either data or its personWorksVo is missing.
             */
            public String getWorksId() {
                return data == null ? null : data.getWorksId();
            }

            /**
             * True only when type is exactly "video"; a null type gives false.
             */
            public boolean isVideo() {
                return HomeModel.TYPE_VIDEO.equals(type);
            }

            public static class DataBean implements Serializable {
                public String isPraise;  //作品赞
                public String attention;
                public Author author;
                public PersonWorksVo personWorksVo;
                public List<CommentVoList> commentVoList;
                public List<Author> followList; //推荐的用户

                public String getWorksId() {
                    return personWorksVo == null ? null : personWorksVo.worksId;
                }

                /**
                 * "Y" in any case counts as true; null or any other value gives false.
                 * isPraiseBool follows the same rule.
                 */
                public boolean isAttentionBool(){
                    return "Y".equalsIgnoreCase(attention);
                }

                public boolean isPraiseBool(){
                    return "Y".equalsIgnoreCase(isPraise);
                }
            }
        }
    }
}
