/*
 * Declares a job that other code identifies by its string id.
 */
package com.eltator.ui.imageedit.util.woker

interface VersaJob {
    val id: String
}
