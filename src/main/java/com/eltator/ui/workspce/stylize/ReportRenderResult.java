/*
 * Writes the fields of a stylized result to the log with Utils.Log, one labelled line per field
 * between a header and a footer line, so upload arguments can be checked. A null result logs
 * nothing.
 */
package com.eltator.ui.workspce.stylize;

import com.telmetor.baseframework.utils.Utils;
import com.eltator.model.StylizedResult;

public class ReportRenderResult {
    private static final String TAG = "ReportRenderResult";
    public static void logParams(StylizedResult result) {
        if (result == null) {
            return;
        }
        Utils.Log(TAG, "===============print upload arguments================");
        Utils.Log(TAG, "completedTime  : " + result.completedTime);
        Utils.Log(TAG, "startedTime    : " + result.startedTime);
        Utils.Log(TAG, "fileType       : " + result.fileType);
        Utils.Log(TAG, "sourceUrl      : " + result.sourceUrl);
        Utils.Log(TAG, "targetUrl      : " + result.targetUrl);
        Utils.Log(TAG, "styleUrl       : " + result.styleUrl);
        Utils.Log(TAG, "styleId        : " + result.styleId);
        Utils.Log(TAG, "targetSize     : " + result.targetSize);
        // The privacy field is printed under the label "status", so search the log for that label
        // when checking privacy.
        Utils.Log(TAG, "status         : " + result.privacy);
        Utils.Log(TAG, "location       : " + result.location);
        Utils.Log(TAG, "isVideo       : " + result.isVideo);
        Utils.Log(TAG, "isWorksSignature       : " + result.isWorksSignature);
        Utils.Log(TAG, "activityIds       : " + result.activityIds);
        Utils.Log(TAG, "============end print upload arguments===============");
    }
}
