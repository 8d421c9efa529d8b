package com.eltator.ui.imageedit.share;

import java.io.File;

/**
 * Told on the main thread how a TimelinePosterGenerator poster ended: its file, or an error.
 */
public interface OnPosterGenerateListener {

    void onPosterGenerateSuccess(File posterPicFile);

    void onPosterGenerateError();
}
