/*
 * Column of selectable wrapped items, shown as one horizontal row.
 */
package com.eltator.ui.imageedit.secondop.view.base

data class ColumnDisplay constructor(val displayItems: List<SelectWrapper>) : ColumnItem()
