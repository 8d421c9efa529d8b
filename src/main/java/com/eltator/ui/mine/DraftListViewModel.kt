/*
 * Passes the repository's draft list LiveData through unchanged to the draft list screen.
 */
package com.eltator.ui.mine

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.eltator.ui.draft.DraftEntity
import com.eltator.ui.draft.DraftRepository

class DraftListViewModel(private val draftRepository: DraftRepository) : ViewModel() {


    /** 获取草稿 */
    fun initAllDraft(): LiveData<List<DraftEntity>> {
        return draftRepository.allDraft
    }

}
