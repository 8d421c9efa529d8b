/*
 * One row in the layer list, with its sort order and lock and move abilities.
 */
package com.eltator.ui.imageedit.secondop.layer

interface LayerInfo {
    var title: String
    var order: Long
    val type: LayerType
    var isLock: Boolean
    val isLockable: Boolean
    val isMovable: Boolean
}
