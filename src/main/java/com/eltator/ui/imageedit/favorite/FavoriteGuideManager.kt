/*
 * Keeps a flag for each of four favorite kinds telling whether that kind's guide is done; all four
 * are loaded once from shared preferences when the singleton is first used. Callers pass one of
 * the FAVORITE_GUIDE_* keys together with an IFavGuide. showGuideView and scrollTopAndBack act
 * only while that kind's flag is unset. dismissGuideView sets and saves the flag the first time
 * and dismisses the guide only then. Later launches read the saved flags, so a guide that was
 * dismissed is not shown or scrolled again.
 */
package com.eltator.ui.imageedit.favorite

import android.content.Context
import com.telmetor.baseframework.utils.AppUtil
import com.telmetor.baseframework.utils.SharedPrefUtil

/**
 * Remembers per favorite type whether its guide has been completed.
 */
class FavoriteGuideManager private constructor() {

    /**
     * These flags are public and writable, but assigning them directly changes only memory, not
     * the stored preference.
     */
    var haveFavoriteTemplate = false
    var haveFavoriteFilter = false
    var haveFavoriteChangeBg = false
    var haveFavoriteSticker = false
    /**
     * This is declared before the init block, so it is already set when the flags are read.
     */
    private val appContext: Context = AppUtil.context

    companion object {
        const val FAVORITE_GUIDE_TEMPLATE = "TEMPLATE_FAVORITE_GUIDE"
        const val FAVORITE_GUIDE_FILTER = "FILTER_FAVORITE_GUIDE"
        const val FAVORITE_GUIDE_CHANGE_BG = "CHANGE_BG_FAVORITE_GUIDE"
        const val FAVORITE_GUIDE_STICKER = "STICKER_FAVORITE_GUIDE"

        @JvmStatic
        fun getInstance(): FavoriteGuideManager {
            return SingletonHolder.INSTANCE
        }
    }

    object SingletonHolder {
        val INSTANCE = FavoriteGuideManager()
    }

    init {
        haveFavoriteTemplate = SharedPrefUtil.getInstance(appContext).getBool(FAVORITE_GUIDE_TEMPLATE,false)
        haveFavoriteFilter = SharedPrefUtil.getInstance(appContext).getBool(FAVORITE_GUIDE_FILTER,false)
        haveFavoriteChangeBg = SharedPrefUtil.getInstance(appContext).getBool(FAVORITE_GUIDE_CHANGE_BG,false)
        haveFavoriteSticker = SharedPrefUtil.getInstance(appContext).getBool(FAVORITE_GUIDE_STICKER,false)
    }

    /**
     * Returns false when the kind was already done, so a repeated dismiss does nothing. Otherwise
     * it sets the flag, writes it and returns true. An unknown key matches no branch, changes
     * nothing and still returns true.
     */
    private fun doneFavoriteTemplate(type: String): Boolean{
        when(type){
            FAVORITE_GUIDE_TEMPLATE->{
                if(haveFavoriteTemplate){
                    return false
                } else {
                    haveFavoriteTemplate = true
                    SharedPrefUtil.getInstance(appContext).putBool(FAVORITE_GUIDE_TEMPLATE,haveFavoriteTemplate)
                }
            }
            FAVORITE_GUIDE_FILTER ->{
                if(haveFavoriteFilter){
                    return false
                } else {
                    haveFavoriteFilter = true
                    SharedPrefUtil.getInstance(appContext).putBool(FAVORITE_GUIDE_FILTER,haveFavoriteFilter)
                }
            }
            FAVORITE_GUIDE_CHANGE_BG ->{
                if(haveFavoriteChangeBg){
                    return false
                } else {
                    haveFavoriteChangeBg = true
                    SharedPrefUtil.getInstance(appContext).putBool(FAVORITE_GUIDE_CHANGE_BG,haveFavoriteChangeBg)
                }
            }
            FAVORITE_GUIDE_STICKER ->{
                if(haveFavoriteSticker){
                    return false
                } else {
                    haveFavoriteSticker = true
                    SharedPrefUtil.getInstance(appContext).putBool(FAVORITE_GUIDE_STICKER,haveFavoriteSticker)
                }
            }
        }
        return true
    }

    /**
     * Unknown keys count as not done, so show and scroll calls still go through for them.
     */
    private fun hasFavorite(type: String): Boolean{
        when(type){
            FAVORITE_GUIDE_TEMPLATE->{
                return haveFavoriteTemplate
            }
            FAVORITE_GUIDE_FILTER ->{
                return haveFavoriteFilter
            }
            FAVORITE_GUIDE_CHANGE_BG ->{
                return haveFavoriteChangeBg
            }
            FAVORITE_GUIDE_STICKER ->{
                return haveFavoriteSticker
            }
        }
        return false
    }

    fun dismissGuideView(type: String, iFavGuide: IFavGuide){
        // The guide is dismissed only on the first call for each kind, and on every call for an
        // unknown key.
        if(!doneFavoriteTemplate(type)){
            return
        }
        iFavGuide.dismissFavoriteGuide()
    }

    fun scrollTopAndBack(iFavGuide: IFavGuide, type: String){
        if(hasFavorite(type)){
            return
        }
        iFavGuide.scrollTopAndBack()
    }

    fun showGuideView(type: String, iFavGuide: IFavGuide){
        if(hasFavorite(type)){
            return
        }
        iFavGuide.showFavoriteGuide()
    }
}
