/*
 * Routes every monitor callback to the single refreshPasterSeekBar hook: a background tap passes
 * null to reset the bar, and paster selection and auto exposure pass the affected paster.
 */
package com.eltator.ui.imageedit.secondop.fusion.config;

import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.secondop.fusion.IFusionMonitor;

public abstract class FusionSeekBarMonitor implements IFusionMonitor {

    @Override
    public void onBackgroundClicked() {
        //重置seekbar
        refreshPasterSeekBar(null);
    }

    @Override
    public void onPasterSelected(Paster paster) {
        refreshPasterSeekBar(paster);
    }

    @Override
    public void afterAutoExposure(Paster paster) {
        refreshPasterSeekBar(paster);
    }

    public abstract void refreshPasterSeekBar(Paster paster);
}
