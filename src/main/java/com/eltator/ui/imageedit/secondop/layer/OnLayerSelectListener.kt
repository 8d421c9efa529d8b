/*
 * Callback taking a possibly null LayerInfo and a position; LayerViewHolder calls it.
 */
package com.eltator.ui.imageedit.secondop.layer

interface OnLayerSelectListener {
    fun onLayerSelected(layerInfo: LayerInfo?, position : Int)
}
