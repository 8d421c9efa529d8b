/*
 * A single-field data class that carries a row index as a payload.
 */
package com.eltator.ui.imageedit.secondop.view.recommend

data class ScrollPayload(val rowIndex: Int);
