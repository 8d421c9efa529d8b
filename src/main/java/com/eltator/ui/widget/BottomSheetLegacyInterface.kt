/*
 * Declares the operations a bottom-sheet view offers its host: opening, closing, registering a
 * scroll callback, and setting drag and layout options.
 */
package com.eltator.ui.widget

import androidx.recyclerview.widget.LinearLayoutManager

interface BottomSheetLegacyInterface {

    fun setClose()

    fun justOpen()

    fun setOpen()

    fun setLayoutManager(layoutManager: LinearLayoutManager?)

    fun setVertical(isVertical: Boolean)

    fun setCallback(callback: BottomSheetView.ScrollCallback)

    fun setDragAble(dragAble: Boolean)
}
