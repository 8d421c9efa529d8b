/*
 * Event describing a user action on content, such as like, follow, comment, deletion, status
 * change or recommendation, told apart by type. Each event carries the target id and its on/off
 * state, plus optional comment text, mentions, author, avatar and nickname, and the list position
 * that was clicked.
 */
package com.eltator.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FavorModel implements Serializable {
    /**
     * One of the TYPE_ constants below.
     */
    public int type;

    public static final int TYPE_LIKE = 1;
    public static final int TYPE_FOLLOW = 2;
    public static final int TYPE_COMMENT = 3;
    public static final int TYPE_DELETE_WORKS = 4;
    public static final int TYPE_SET_WORKS_STATUS = 5;
    public static final int TYPE_DELETE_COMMENT = 6;
    public static final int TYPE_RECOMMENT = 7;

    /**
     * Target of the action; getFavorModelByFollow puts the followed user's id here.
     */
    public String id;

    private String parentCommentId;

    /**
     * On/off state of the action, e.g. follow versus unfollow.
     */
    public boolean isTrue;//关注或取消
    public boolean isSelf;


    private long completedTime;

    /**
     * -1 means no list position was recorded.
     */
    public int clickViewPosition = -1;
    private Author toAuthor;

    public String tag;

    public String content;

    public ArrayList<CommentSplit> textExtra;

    private String avatar;
    private String nickName;

    /**
     * Builds a TYPE_FOLLOW event for userId with its avatar and nickname; isTrue carries the new
     * follow state.
     */
    public static FavorModel getFavorModelByFollow(String userId, String avatar, String nickName, boolean isTrue){
        FavorModel favorModel = new FavorModel();
        favorModel.id = userId;
        favorModel.type = TYPE_FOLLOW;
        favorModel.setAvatar(avatar);
        favorModel.setNickName(nickName);
        favorModel.isTrue = isTrue;
        return favorModel;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getCompletedTime() {
        return completedTime;
    }

    public void setCompletedTime(long completedTime) {
        this.completedTime = completedTime;
    }

    public void setToAuthor(Author toAuthor) {
        this.toAuthor = toAuthor;
    }

    public Author getToAuthor() {
        return toAuthor;
    }

    public void setParentCommentId(String parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    public String getParentCommentId() {
        return parentCommentId;
    }

    /**
     * Leaves out completedTime, toAuthor, parentCommentId and textExtra.
     */
    @Override
    public String toString() {
        return "FavorModel{" +
                "type=" + type +
                ", id='" + id + '\'' +
                ", isTrue=" + isTrue +
                ", isSelf=" + isSelf +
                ", clickViewPosition=" + clickViewPosition +
                ", tag='" + tag + '\'' +
                ", content='" + content + '\'' +
                ", avatar='" + avatar + '\'' +
                ", nickName='" + nickName + '\'' +
                '}';
    }
}
