/*
 * Callback through which a generator hands back its produced item or reports a failure.
 */
package com.eltator.ui.imageedit.secondop.shortsave

interface GenerateListener<T> {
  fun onGenerateSuccess(bitmap: T)
  fun onGenerateError()
}
