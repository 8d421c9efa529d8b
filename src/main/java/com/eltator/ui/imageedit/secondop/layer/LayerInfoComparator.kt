package com.eltator.ui.imageedit.secondop.layer

/**
 * Layers from the top down: the higher order (drawn later, over the others) first.
 */
class LayerInfoComparator : Comparator<LayerInfo> {
    override fun compare(o1: LayerInfo, o2: LayerInfo): Int = o2.order.compareTo(o1.order)
}
