package com.eltator.model.timeline;

/**
 * What a community card (CommunityCardView) shows: the rendered work, its original, and the
 * placeholder colour while they load.
 */
public interface CommunityCardModel {

    boolean isVideo();

    String getRenderPath();

    String getRenderFirstFrame();

    int getRenderWidth();

    int getRenderHeight();

    long getRenderVideoLength();

    String getOriginPath();

    int getOriginWidth();

    int getOriginHeight();

    String getPlaceHolderColor();
}
