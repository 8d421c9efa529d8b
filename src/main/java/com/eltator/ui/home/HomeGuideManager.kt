/*
 * Keeps the home search guide's done flag in memory and persists it in shared preferences under
 * HOME_SEARCH_GUIDE. The single instance reads the stored flag once, when it is created.
 * finishHomeSearchClick sets the flag and writes it only on the first call.
 */
package com.eltator.ui.home

import android.content.Context
import com.telmetor.baseframework.utils.AppUtil
import com.telmetor.baseframework.utils.SharedPrefUtil

class HomeGuideManager private constructor() {
  var isHomeSearchClick: Boolean
    private set
  private val appContext: Context

  /**
   * The instance is created when this object is first accessed, so AppUtil.context must be ready
   * before instance is first read.
   */
  object SingletonHolder {
    val INSTANCE = HomeGuideManager()
  }

  init {
    appContext = AppUtil.context
    isHomeSearchClick = SharedPrefUtil.getInstance(appContext).getBool(HOME_SEARCH_GUIDE, false)
  }

  private fun finish(name: String) {
    SharedPrefUtil.getInstance(appContext).putBool(name, true)
  }

  fun finishHomeSearchClick() {
    // The early return skips the preference write when the guide is already done.
    if (isHomeSearchClick) {
      return
    }
    isHomeSearchClick = true
    finish(HOME_SEARCH_GUIDE)
  }

  companion object {
    const val HOME_SEARCH_GUIDE = "HOME_SEARCH_GUIDE"

    @JvmStatic
    val instance: HomeGuideManager
      get() = SingletonHolder.INSTANCE
  }

}
