/*
 * Sealed row type; ColumnAdapter's exhaustive when checks cover title, favourites and display.
 */
package com.eltator.ui.imageedit.secondop.view.base

sealed class ColumnItem
