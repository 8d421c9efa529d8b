/*
 * Holds the activity's search state. This covers the current keyword, the click events for recent
 * and hot words, and the recent-keyword history stored in SharedPrefUtil under one key. search()
 * reorders the history, stores it, publishes it, and then publishes the keyword that result
 * screens observe. search() only edits a history list that has already been published, so
 * loadLocalKeyword or clearLocalKeyword supplies that list first.
 */
package com.eltator.ui.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.telmetor.baseframework.utils.AppUtil
import com.telmetor.baseframework.utils.SharedPrefUtil

class HomeSearchViewModel : ViewModel() {
    private val KEY_WORD_TAG = "KEY_WORD_TAG"
    private val KEYWORD_SIZE = 10


    private val _searchKeywordLiveData = MutableLiveData<String>()

    val searchKeywordLiveData: LiveData<String> = _searchKeywordLiveData

    private val _latestKeywordClickLiveData = MutableLiveData<String>()

    /**
     * 点击最近搜索
     */
    val latestKeywordClickLiveData: LiveData<String> = _latestKeywordClickLiveData

    private val _hotKeywordClickLiveData = MutableLiveData<String>()

    /**
     * 点击热门推荐词
     */
    val hotKeywordClickLiveData: LiveData<String> = _hotKeywordClickLiveData

    private val _localKeywordLiveData = MutableLiveData<List<String>>()

    /**
     * 最近搜索
     */
    val localKeywordLiveData: LiveData<List<String>> = _localKeywordLiveData

    /**
     * 清空本地搜索记录
     */
    fun clearLocalKeyword() {
        // A new ArrayList is stored and published, so a later search can edit it through the
        // MutableList cast.
        val list = ArrayList<String>()
        SharedPrefUtil.getInstance(AppUtil.context).setDataList(KEY_WORD_TAG, list)
        _localKeywordLiveData.value = list
    }

    /**
     * 加载本地搜索记录
     */
    fun loadLocalKeyword() {
        val localKeyword = SharedPrefUtil.getInstance(AppUtil.context).getDataList(KEY_WORD_TAG, String::class.java)
        _localKeywordLiveData.value = localKeyword
    }

    /**
     * 搜索
     */
    fun search(keyword: String) {
        val data = _localKeywordLiveData.value as MutableList?
        if (data != null) {
            // A repeated keyword moves to the front; for ["a","b","c"] searching "b" gives
            // ["b","a","c"].
            if (data.contains(keyword)) {
                data.remove(keyword)
                data.add(0, keyword)
            } else {
                // At ten entries the last, oldest one is dropped before the new word is inserted,
                // so the size stays ten.
                if (data.size == KEYWORD_SIZE) {
                    data.removeAt(data.size - 1)
                }
                data.add(0, keyword)
            }
        }
        SharedPrefUtil.getInstance(AppUtil.context).setDataList(KEY_WORD_TAG, data)
        // The same list instance is set again so observers are notified of the in-place edit.
        _localKeywordLiveData.value = data
        // The keyword is published last, after the history has been stored and published.
        _searchKeywordLiveData.value = keyword
    }

    /**
     * 点击搜索
     * @param isHot 是否是热门搜索词
     */
    fun clickKeyword(keyword: String, isHot: Boolean = false) {
        // A click only publishes the word on the matching stream; it does not call search.
        if (isHot) {
            _hotKeywordClickLiveData.value = keyword
        } else {
            _latestKeywordClickLiveData.value = keyword
        }
    }
}
