/*
 * Callback a draft row uses to report a delete tap, and the draft may be null.
 */
package com.eltator.ui.mine

import com.eltator.ui.draft.Draft

interface OnDraftDeleteListener {
    /**
     * 删除草稿
     */
    fun onDraftDelete(draft: Draft?)
}
