/*
 * Callbacks for draft taps; the Rect carries the tapped thumbnail's visible screen bounds.
 */
package com.eltator.ui.draft

import android.graphics.Rect

interface DraftClickListener {
    fun onEdit(draft: Draft, rect: Rect)
    fun onInfo(draft: Draft, rect: Rect)
}
