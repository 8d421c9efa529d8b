/*
 * Holds only the template code that identifies the transparent-background menu entry.
 */
package com.eltator.ui.imageedit.secondop.changebg

class ChangeBgTransparentItem {
    companion object{
        const val templateCode = "transparentBg"
    }
}
