/*
 * Exposes the draft DAO's LiveData queries; each property read calls the DAO again.
 */
package com.eltator.ui.draft

import androidx.lifecycle.LiveData

class DraftRepository(private val draftDao: DraftDao) {

    val allDraft: LiveData<List<DraftEntity>>
    get() = draftDao.getAllDraft()

    val normalDraftCount: LiveData<Int>
        get() = draftDao.getNormalDraftCount()
}
