/*
 * Corner configuration for the draggable container during stroke editing. Delete and copy corners
 * are never added, while the rectangle, scale and mirror corners depend on realResult.
 */
package com.eltator.ui.imageedit.secondop.stroke;

import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.widget.DraggablePasterContainer;

public class StrokeStyleOpCorner implements DraggablePasterContainer.CornerConfig {

    private boolean realResult(Paster renderBean) {
        // Characters get these corners only while not stable; any other paster always gets them.
        if (renderBean instanceof ImageEditRecord.Character) {
            return !renderBean.isStable();  //描边必须保证图片是不稳定的状态下使用
        }
        return true;
    }

    @Override
    public boolean isAddDeleteCorner(Paster bean) {
        return false;
    }

    @Override
    public boolean isAddRect(Paster bean) {
        return realResult(bean) ? true : false;
    }

    @Override
    public boolean isAddScaleCorner(Paster bean) {
        return realResult(bean) ? true : false;
    }

    @Override
    public boolean isAddnMirrorCorner(Paster bean) {
        return realResult(bean) ? true : false;
    }

    @Override
    public boolean isAddCopyCorner(Paster bean) {
        return false;
    }
}
