package com.eltator.ui.workspce.stylize;

/**
 * Told the works id the server gave a published work.
 */
public interface WorkIdCallback {
    void onUploadedToBackend(String workId);
}
