/*
 * Corner setup for layer editing: every paster, null included, gets scale and mirror corners and
 * never a delete or copy corner.
 */
package com.eltator.ui.imageedit.secondop.layer

import com.eltator.ui.imageedit.Paster
import com.eltator.ui.imageedit.widget.DraggablePasterContainer

internal class LayerOpCornerConfig : DraggablePasterContainer.CornerConfig {
  override fun isAddScaleCorner(paster: Paster?): Boolean {
    return true
  }

  override fun isAddDeleteCorner(paster: Paster?): Boolean {
    return false
  }

  override fun isAddCopyCorner(paster: Paster?): Boolean {
    return false
  }

  override fun isAddnMirrorCorner(paster: Paster?): Boolean {
    // 图层编辑也要展示镜像图标
    return true
  }
}
