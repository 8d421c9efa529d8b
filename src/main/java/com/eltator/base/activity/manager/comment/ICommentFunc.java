package com.eltator.base.activity.manager.comment;

import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.ui.home.pop.CommentPopup;
import com.eltator.ui.home.pop.InputPresenter;

/**
 * A screen that opens the comment popup of a work.
 */
public interface ICommentFunc {
    void showCommentPop(PersonWorksDetailDTO dto, CommentPopup.Config config, InputPresenter.OnBtnListener listener);
}
