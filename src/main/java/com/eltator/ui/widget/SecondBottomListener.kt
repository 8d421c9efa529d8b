/*
 * Receives the state committed after every settle or immediate state change of SecondBottomLayout.
 */
package com.eltator.ui.widget

interface SecondBottomListener {
    fun onStateChanged(@SecondBottomState state: Int)
}
