package com.eltator.base.activity.manager.preview;

import com.eltator.ui.helper.PreViewHelper;

/**
 * A screen that opens the full-screen preview of a work.
 */
public interface IPreviewFunc {
    PreViewHelper getPreHelper();
}
