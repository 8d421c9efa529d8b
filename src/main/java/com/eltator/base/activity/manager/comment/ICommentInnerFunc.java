package com.eltator.base.activity.manager.comment;

import com.eltator.view.ait.MentionEditText;

/**
 * Keeps the comment typed but not sent, so the next popup starts with it.
 */
public interface ICommentInnerFunc {
    MentionEditText.Note getLastMsg();

    void noteLastMsg(MentionEditText.Note note);
}
