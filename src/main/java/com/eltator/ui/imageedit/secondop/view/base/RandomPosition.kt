/*
 * Payload naming the row that a random pick has refreshed.
 */
package com.eltator.ui.imageedit.secondop.view.base

data class RandomPosition(val rowPosition: Int)
