/*
 * Keeps the current people tag in memory and loads it from preferences only while nothing is
 * cached.
 */
package com.eltator.ui.mine

import com.telmetor.baseframework.utils.AppUtil
import com.telmetor.baseframework.utils.SharedPrefUtil
import com.eltator.newnet.model.PeopleTag

object PeopleTagState {

    private var peopleTag: PeopleTag? = null

    fun changePeopleTag(peopleTag: PeopleTag) {
        this.peopleTag = peopleTag

    }

    fun getCurrentPeopleTag(): PeopleTag {
        peopleTag?.apply {
            return peopleTag ?: PeopleTag.birth_none
        }
        // A stored name must match a PeopleTag constant or valueOf throws, and a missing key gives
        // birth_none.
        var str = SharedPrefUtil.getInstance(AppUtil.context).getString("PEOPLE_TAG", null)
        if (str != null) {
            peopleTag = PeopleTag.valueOf(str!!)
        } else {
            peopleTag = PeopleTag.birth_none
        }
        return peopleTag ?: PeopleTag.birth_none
    }
}
