package com.eltator.ui.dynamicbg;

/** The encoder of a preview recording could not start; the message says why. */
public interface CodecErrorCallback {

    void onPreviewRecordError(String message);
}
