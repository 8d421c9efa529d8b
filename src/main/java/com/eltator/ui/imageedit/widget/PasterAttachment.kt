/*
 * Base for an item drawn and hit-tested around a point tied to a Paster; subclasses supply
 * contains and draw.
 */
package com.eltator.ui.imageedit.widget

import android.graphics.Canvas
import com.eltator.ui.imageedit.Paster

abstract class PasterAttachment {

    var centerX: Float = 0.toFloat()
    var centerY: Float = 0.toFloat()
    var anchor: Paster? = null

    abstract fun contains(x: Float, y: Float): Boolean

    /**
     * Sets position and anchor on this same instance and returns it, so calls can be chained.
     */
    fun update(x: Float, y: Float, anchor: Paster): PasterAttachment {
        this.centerX = x
        this.centerY = y
        this.anchor = anchor
        return this
    }

    abstract fun draw(canvas: Canvas)
}
