/*
 * Supplies a draft count and a draft list for a screen that can show a hint row above the drafts.
 */
package com.eltator.ui.mine

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.telmetor.baseframework.utils.AppUtil
import com.telmetor.baseframework.utils.SharedPrefUtil
import com.eltator.ui.draft.DraftEntity
import com.eltator.ui.draft.DraftRepository

class LoginDraftViewModel(private val draftRepository: DraftRepository) : ViewModel() {

    /** 草稿数量 */
    fun getCountLiveData(): LiveData<Int> {
        return draftRepository.normalDraftCount
    }

    /** 获取草稿 */
    fun initAllDraft(): LiveData<List<Any>> {
        // The list is rebuilt on every allDraft emission, and pro status and the hint flag are
        // read again each time. A bare Object placeholder goes first unless the user is pro and
        // has closed the hint. For example, a non-pro user with 3 drafts gets 4 items, the first
        // being the placeholder.
        return Transformations.map(draftRepository.allDraft, Function<List<DraftEntity>, List<Any>> { draftEntities ->
            var pro = LoginState.isUserPro(AppUtil.context)
            var draftHintClosed = SharedPrefUtil.getInstance(AppUtil.context).getBool("DRAFT_HINT_CLOSED")
            var arrayList = ArrayList<Any>()
            if (pro) {
                if (!draftHintClosed) {
                    arrayList.add(Object())
                }
            } else {
                arrayList.add(Object())
            }
            arrayList.addAll(draftEntities)
            arrayList
        })
    }

}
