/*
 * Touch setup for layer editing: any paster, null included, can be moved, scaled and selected,
 * while background clicks are always refused.
 */
package com.eltator.ui.imageedit.secondop.layer

import com.eltator.ui.imageedit.Paster
import com.eltator.ui.imageedit.widget.DraggablePasterContainer

internal class LayerOpTouchConfig : DraggablePasterContainer.TouchConfig {
  override fun canMovePaster(paster: Paster?): Boolean {
    return true
  }

  override fun canScalePaster(paster: Paster?): Boolean {
    return true
  }

  override fun canSelectPaster(paster: Paster?): Boolean {
    return true
  }

  override fun canClickBackground(): Boolean {
    return false
  }
}
