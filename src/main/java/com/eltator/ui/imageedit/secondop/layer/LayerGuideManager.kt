/*
 * Runs a three-step first-use guide: a drag guide on the overlay, then a lock guide and an unlock
 * guide on the layer op view. Each step's completion is kept as a SharedPrefUtil flag, read once
 * when the object is built. createGuide shows the first unfinished step, and hideFirstGuide and
 * changeLockState move the sequence on. setLayerOpView and setLayerOverlayView must be called
 * first: without them the guide calls do nothing, and hideFirstGuide throws.
 */
package com.eltator.ui.imageedit.secondop.layer

import android.content.Context
import com.telmetor.baseframework.utils.SharedPrefUtil

class LayerGuideManager(private val context: Context) {

    private var layerOverlayWrapper: LayerOverlayWrapper? = null

    private var layerOpView: LayerOpView? = null

    // first
    private val HAVE_DRAGGED = "GUIDE_HAVE_DRAGGED"
    // lock
    private val HAVE_LOCKED = "GUIDE_HAVE_LOCKED"
    // unlock
    private val HAVE_UNLOCKED = "GUIDE_HAVE_UNLOCKED"

    /**
     * Read once at construction; later writes go to SharedPrefUtil, and only haveLocked and
     * haveUnlocked are also updated in memory.
     */
    var haveDragged = SharedPrefUtil.getInstance(context).getBool(HAVE_DRAGGED, false)

    var haveLocked = SharedPrefUtil.getInstance(context).getBool(HAVE_LOCKED, false)

    var haveUnlocked = SharedPrefUtil.getInstance(context).getBool(HAVE_UNLOCKED, false)

    fun setLayerOpView(layerOpView: LayerOpView) {
        this.layerOpView = layerOpView
    }

    fun setLayerOverlayView(layerOverlayWrapper: LayerOverlayWrapper) {
        this.layerOverlayWrapper = layerOverlayWrapper
    }

    fun createGuide(w: Int, h: Int) {
        // Shows the drag guide if it has not been done, otherwise the lock guide if locking has
        // not been done, otherwise nothing.
        if (!haveDragged) {
            layerOverlayWrapper?.createGuide(w, h)
        } else if (!haveLocked) {
            layerOpView?.showGuide(true)
        }
    }

    fun showFirstGuide(w: Int, h: Int) {
        layerOverlayWrapper?.updateFirstGuide(w, h)
    }

    fun hideFirstGuide(dragged: Boolean = true) {
        // Throws NullPointerException when no overlay has been set.
        if (layerOverlayWrapper?.isShowing ?: throw NullPointerException()) {
            layerOverlayWrapper?.dismissFirstGuide()

            // dragged
            if (!dragged) {
                // Only dragged false persists the drag step and can move on to the lock guide.
                SharedPrefUtil.getInstance(context).putBool(HAVE_DRAGGED, true)
            }

            // show secondGuide
            if (!dragged && !haveLocked) {
                layerOpView?.showGuide(true)
            }
        }
    }

    // only for 1st lock and 1st unlock
    fun changeLockState() {
        // showing lock guide
        if (!haveLocked) {
            // The first call marks locking done and switches to the unlock guide; a later call
            // marks unlocking done and hides the guide.
            haveLocked = true
            SharedPrefUtil.getInstance(context).putBool(HAVE_LOCKED, true)
            if (!haveUnlocked) {
                // lock showed, showing unlock guide
                layerOpView?.showGuide(false)
            } else {
                // done
                layerOpView?.showGuide(null)
            }
        }
        // showing unlock guide
        else if (!haveUnlocked) {
            haveUnlocked = true
            SharedPrefUtil.getInstance(context).putBool(HAVE_UNLOCKED, true)
            if (!haveLocked) {
                // unlock showed, showing lock guide
                layerOpView?.showGuide(true)
            } else {
                // done
                layerOpView?.showGuide(null)
            }
        }
    }
}
