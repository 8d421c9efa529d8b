/*
 * Builds the draft view models, each one over a new DraftRepository that wraps the database's
 * draft DAO. DraftViewModel and LoginDraftViewModel are matched by exact class.
 */
package com.eltator.ui.draft

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.eltator.backup.VersaDatabase
import com.eltator.ui.mine.DraftListViewModel
import com.eltator.ui.mine.LoginDraftViewModel

class DraftViewModelFactory(private val context: Context) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass == DraftViewModel::class.java) {
            val draftDao = VersaDatabase.getInstance(context).draftDao()
            val repository = DraftRepository(draftDao)
            return DraftViewModel(repository) as T
        }
        if (modelClass == LoginDraftViewModel::class.java) {
            val draftDao = VersaDatabase.getInstance(context).draftDao()
            val repository = DraftRepository(draftDao)
            return LoginDraftViewModel(repository) as T
        }
        // Any other requested class gets a DraftListViewModel.
        val draftDao = VersaDatabase.getInstance(context).draftDao()
        val repository = DraftRepository(draftDao)
        return DraftListViewModel(repository) as T
    }
}
