/*
 * Passes the repository's draft-list LiveData to the screen, asking the repository afresh on each
 * call.
 */
package com.eltator.ui.draft

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

class DraftViewModel(private val draftRepository: DraftRepository) : ViewModel() {
    fun initAllDraft(): LiveData<List<DraftEntity>> {
        return draftRepository.allDraft
    }
}
