/*
 * Mutable box whose item a random pick overwrites in place.
 */
package com.eltator.ui.imageedit.secondop.view.base

data class RandomHolder(var item: Any? = null)
