/*
 * Feed-side comment record that converts itself into the comment list's
 * CommentListResponse.CommentDetail. toDetails maps a list and toDetail copies each field, then
 * calls toDetails on the replies, so the whole reply tree is converted however deep it goes.
 */
package com.eltator.model.timeline;

import com.eltator.model.Author;
import com.eltator.model.CommentListResponse;
import com.eltator.model.CommentSplit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One of the first comments a work carries in a feed list, with its replies.
 */
public class CommentDTO implements Serializable {

    private String commentId;
    private String worksId;
    private String type;
    private String content;
    private long createdTime;
    private List<CommentSplit> textExtra;
    private String uid;
    private Author user;
    private String toUid;
    private Author toUser;
    private int replyAmount;
    /**
     * Replies are CommentDTOs too, which is what lets toDetail recurse into them.
     */
    private List<CommentDTO> replies;

    public int getReplyAmount() {
        return replyAmount;
    }

    /**
     * The comment list's model of these comments, replies included; null stays null.
     */
    public static List<CommentListResponse.CommentDetail> toDetails(List<CommentDTO> comments) {
        if (comments == null) {
            return null;
        }
        // Sized to the input; an empty list gives an empty list, not null.
        List<CommentListResponse.CommentDetail> details = new ArrayList<>(comments.size());
        for (CommentDTO comment : comments) {
            // A null element would throw here, since toDetail is called on it.
            details.add(comment.toDetail());
        }
        return details;
    }

    private CommentListResponse.CommentDetail toDetail() {
        CommentListResponse.CommentDetail detail = new CommentListResponse.CommentDetail();
        detail.setCommentId(commentId);
        detail.setWorksId(worksId);
        detail.setType(type);
        detail.setContent(content);
        detail.setCreatedTime(createdTime);
        detail.setTextExtra(textExtra);
        detail.setUid(uid);
        detail.setUser(user);
        detail.setToUid(toUid);
        detail.setToUser(toUser);
        detail.setReplyAmount(replyAmount);
        // Recursion: null replies give null, and each level is converted the same way, e.g. a
        // comment with two replies yields a detail whose replies list holds two converted details.
        detail.setReplies(toDetails(replies));
        return detail;
    }
}
