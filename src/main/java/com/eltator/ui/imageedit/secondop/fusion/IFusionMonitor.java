/*
 * Callbacks for background taps, paster selection and updates after auto exposure.
 */
package com.eltator.ui.imageedit.secondop.fusion;

import com.eltator.ui.imageedit.Paster;

public interface IFusionMonitor{

    void onBackgroundClicked();

    // 当选择贴纸
    void onPasterSelected(Paster paster);

    void afterAutoExposure(Paster paster);
}
