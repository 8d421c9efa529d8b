package com.eltator.ui.animator.publishtransition;

import android.content.Context;

import com.eltator.model.CommentSplit;
import com.eltator.model.PictureInfo;
import com.eltator.model.TagVoV2;
import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.ui.mine.LoginState;

import java.util.ArrayList;
import java.util.List;

/**
 * The placeholder of a work that is being published, shown in the lists before the server has
 * it. It is hidden while the published picture flies in, and shown once the flight ends.
 */
public class PublishingFakeWorksDTO extends PersonWorksDetailDTO {

    private boolean hide = true;

    public PublishingFakeWorksDTO(Context context, String worksType, String worksDesc, String location,
                                  PictureInfo originPictureInfo, PictureInfo renderPictureInfo,
                                  ArrayList<CommentSplit> textExtra, List<TagVoV2> activities, String templateSchema) {
        super(worksType, renderPictureInfo, originPictureInfo, worksDesc, activities, templateSchema);
        this.textExtra = textExtra;
        this.isMySelf = true;
        setAuthor(LoginState.getCurrentAuthor(context));
    }

    public boolean isHide() {
        return hide;
    }

    public void displayAfterAnim() {
        hide = false;
    }
}
