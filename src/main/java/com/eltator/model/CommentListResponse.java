/*
 * Paged comment list whose entries hold a comment's text, author, mentions and replies. Besides
 * server data, fake builds a local comment from the logged-in user so it can be shown before the
 * server answers.
 */
package com.eltator.model;

import android.content.Context;

import com.telmetor.baseframework.model.BaseListResponse;
import com.eltator.pay.manager.ProManager;
import com.eltator.ui.mine.LoginState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentListResponse extends BaseListResponse<CommentListResponse.CommentDetail> {

    public static class CommentDetail implements Serializable {

        /**
         * Set by the server; fake leaves it null.
         */
        private String commentId;
        private String content;
        private long createdTime;
        /**
         * fake sets this to true for a locally created comment.
         */
        private boolean needHighlight; // 是否需要高亮
        /**
         * Mention ranges inside content.
         */
        private List<CommentSplit> textExtra;

        /**
         * "works" for a comment on a work and "comment" for a reply to another comment, as fake
         * assigns.
         */
        private String type;// comment  works
        private List<CommentDetail> replies;
        /**
         * Count shown for replies; it can differ from the size of replies, because
         * increaseReplyAmount only changes this number.
         */
        private int replyAmount;


        /**
         * Target user and uid for a reply; fake fills them only for the "comment" type.
         */
        private String toUid;
        private Author toUser;

        private String worksId;

        private String uid;  //发评论的uid
        private Author user;

        /**
         * Builds a comment from the logged-in user: type "works", current time, highlight on, no
         * replies. When works is false it becomes a "comment" reply and reads toUser's uid, so
         * toUser must be non-null then. commentId and worksId stay unset.
         */
        public static CommentDetail fake(Context context, String content, ArrayList<CommentSplit> atArray, Author toUser, boolean works) {
            CommentDetail model = new CommentDetail();
            model.setType("works");
            model.setCreatedTime(System.currentTimeMillis());
            model.setContent(content);
            model.setNeedHighlight(true);
            model.setReplyAmount(0);

            // Fields are read from this result directly, so a logged-in user result must be
            // available.
            UserInfo.Result user = LoginState.getUserResultInfo(context);

            Author author = new Author();
            author.realmSet$uid(user.uid);
            author.realmSet$nickname(user.nickname);
            author.realmSet$avatar(user.avatar);
            // Pro state comes from the current purchase state rather than the stored profile.
            author.setPro(ProManager.getInstance().isVip());
            model.setUser(author);
            model.setUid(user.uid);

            model.setTextExtra(atArray);
            if (!works) {
                model.setType("comment");
                model.setToUser(toUser);
                model.setToUid(toUser.realmGet$uid());
            }

            return model;
        }

        /**
         * Adds one to the shown count without touching the replies list.
         */
        public void increaseReplyAmount() {
            this.replyAmount++;
        }

        public String getCommentId() {
            return commentId;
        }

        public String getContent() {
            return content;
        }

        public long getCreatedTime() {
            return createdTime;
        }

        public List<CommentDetail> getReplies() {
            return replies;
        }

        public int getReplyAmount() {
            return replyAmount;
        }

        public List<CommentSplit> getTextExtra() {
            return textExtra;
        }

        public String getToUid() {
            return toUid;
        }

        public Author getToUser() {
            return toUser;
        }

        public String getType() {
            return type;
        }

        public String getUid() {
            return uid;
        }

        public Author getUser() {
            return user;
        }

        public String getWorksId() {
            return worksId;
        }

        public boolean isNeedHighlight() {
            return needHighlight;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreatedTime(long createdTime) {
            this.createdTime = createdTime;
        }

        public void setNeedHighlight(boolean needHighlight) {
            this.needHighlight = needHighlight;
        }

        public void setReplies(List<CommentDetail> replies) {
            this.replies = replies;
        }

        public void setReplyAmount(int replyAmount) {
            this.replyAmount = replyAmount;
        }

        public void setTextExtra(List<CommentSplit> textExtra) {
            this.textExtra = textExtra;
        }

        public void setToUid(String toUid) {
            this.toUid = toUid;
        }

        public void setToUser(Author toUser) {
            this.toUser = toUser;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUser(Author user) {
            this.user = user;
        }

        public void setWorksId(String worksId) {
            this.worksId = worksId;
        }
    }
}
