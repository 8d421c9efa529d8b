package com.eltator.ui.photo;

import android.content.Intent;

import com.eltator.album.AlbumType;

/**
 * The photo picker's album grid, as far as the home block needs it (written by the feed part for
 * the block; the search part, which owns the picker, fills it): built by the picker with its host,
 * whether the camera cell shows and the kind of album; told when the album scan is over, when the
 * album title pop closes, of results and of the chosen size, and when the picker goes.
 */
public class AlbumPresenter {

    private final IAlbumController mController;
    private final boolean mNeedCamera;
    private final AlbumType mAlbumType;
    private int mSize;

    public AlbumPresenter(IAlbumController controller, boolean needCamera, AlbumType albumType) {
        mController = controller;
        mNeedCamera = needCamera;
        mAlbumType = albumType;
    }

    public void fillContent() {
    }

    public void onAlbumTitlePopDismiss() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void switchSize(int size) {
        mSize = size;
    }

    public void onDestroy() {
    }
}
