/*
 * Defines string error codes for the stylize flow and turns an error string into a toast for the
 * user. Every code here begins with FAIL, and report uses that prefix to tell internal codes,
 * which get a friendly tip, from ready-made text, which is shown as it is.
 */
package com.eltator.ui.workspce.stylize;

import android.content.Context;

import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.Utils;
import com.eltator.R;
import com.eltator.core.GentleTipsLoader;

public class StylizeError {
    public final static String FAIL_SETUP_OSSREQUEST = "FAIL_SETUP_OSSREQUEST";
    public final static String FAIL_EXECUTE_OSSREQUEST = "FAIL_EXECUTE_OSSREQUEST";
    public final static String FAIL_PARSE_OSSRESPONSE = "FAIL_PARSE_OSSRESPONSE";
    public final static String FAIL_EXECUTE_VERSAREQUEST = "FAIL_EXECUTE_VERSAREQUEST";
    public final static String FAIL_FROM_SERVER = "FAIL_FROM_SERVER";
    public final static String FAIL_NULL_STYLIZEOBJ = "FAIL_NULL_STYLIZEOBJ";
    public final static String FAIL_NULL_SRC = "FAIL_NULL_SRC";
    public final static String FAIL_PREPROCESS = "FAIL_PREPROCESS";
    public final static String FAIL_INVALID_OOS_MODEL = "FAIL_INVALID_OOS_MODEL";
    public final static String FAIL_INVALID_OSS = "FAIL_INVALID_OSS";
    public final static String FAIL_INVALID_SOURCE = "FAIL_INVALID_SOURCE";

    /**
     * Does nothing for a blank error or when show2user is false; no log is written in either case.
     */
    public static void report(Context context, String err, boolean show2user) {
        if (StringUtils.isBlank(err)) return;
        if (show2user){
            // Any string starting with FAIL, including every constant above, is replaced by tip 3
            // from GentleTipsLoader; any other string is shown verbatim.
            if (err.startsWith("FAIL")) {
                String tips = GentleTipsLoader.getInstance(context).getTips(3);
                // Falls back to the render_fail resource when the loader has no tip.
                if (StringUtils.isBlank(tips)){
                    tips = context.getString(R.string.render_fail);
                }
                Utils.showToast(context, tips);
            } else {
                Utils.showToast(context, err);
            }
        }
    }
}
