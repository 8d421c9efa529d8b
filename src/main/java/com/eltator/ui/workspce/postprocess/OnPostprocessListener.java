/*
 * Receives post-processing outcomes as a type and an image path.
 */
package com.eltator.ui.workspce.postprocess;

public interface OnPostprocessListener {
    public void onPostprocessSuccess(String type, String path);
    public void onPostprocessFail(String type, String path);
}
