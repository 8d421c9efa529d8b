/*
 * Holds the owning camera activity for the type bar; init does no setup.
 */
package com.eltator.ui.videocamera.controller;

import com.eltator.ui.videocamera.VideoCameraActivity;

public class VideoCameraTypeBarController
{
    private VideoCameraActivity mActivity;

    public VideoCameraTypeBarController(VideoCameraActivity activity)
    {
        this.mActivity = activity;
    }



    public void init()
    {

    }
}
