/*
 * Marker annotation with no parameters, kept at runtime so reflection can read it.
 */
package com.eltator.ui.imageedit.secondop.view.base

@Retention(AnnotationRetention.RUNTIME)
annotation class SearchStatus
