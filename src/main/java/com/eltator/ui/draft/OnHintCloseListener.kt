/*
 * Callbacks that a hint row uses to report close taps and hint taps.
 */
package com.eltator.ui.draft

interface OnHintCloseListener {
  fun onHitClose()

  fun onHintClick()
}
