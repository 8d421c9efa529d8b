/*
 * Builds the sticker panel's list as title and column pairs: first the favourites from
 * StickerManager, then one pair for each sticker category of the loaded sticker config. Categories
 * keep the order in which each first appears, and every sticker carries its category's place,
 * counted from 1.
 */
package com.eltator.ui.imageedit.secondop.sticker

import android.content.Context
import com.eltator.R
import com.eltator.ui.imageedit.config.Configs
import com.eltator.ui.imageedit.secondop.sticker.model.StickerItemDefault
import com.eltator.ui.imageedit.secondop.view.MenuFetcher
import com.eltator.ui.imageedit.secondop.view.base.ColumnDisplay
import com.eltator.ui.imageedit.secondop.view.base.ColumnFav
import com.eltator.ui.imageedit.secondop.view.base.ColumnItem
import com.eltator.ui.imageedit.secondop.view.base.ColumnTitle
import com.eltator.ui.imageedit.secondop.view.base.EmptyHint
import com.eltator.ui.imageedit.secondop.view.base.SelectWrapper
import com.telmetor.baseframework.utils.StorageUtil

/**
 * Builds the sticker panel's columns: the favourites (latest first; a hint when there are none),
 * then each group of the loaded stickers in the order the server lists them (title index 1, 2, ...;
 * 0 is the favourites').
 */
class StickerMenuFetcher(private val context: Context) : MenuFetcher {

    override fun fetch(): List<ColumnItem> {
        val result = arrayListOf<ColumnItem>()
        result.add(ColumnTitle(context.getString(R.string.my_favorite)))
        val favs = StickerManager.getInstance().getAllMineSticker(context)
            .map { SelectWrapper(it, isFav = true) }.toMutableList()
        if (favs.isEmpty()) {
            // A hint item stands in for an empty favourites column.
            favs.add(SelectWrapper(EmptyHint()))
        }
        result.add(ColumnFav(favs))

        val folder = StorageUtil.getStickerPath(context)
        val groups = LinkedHashMap<String, MutableList<SelectWrapper>>()
        // A null result leaves only the favourites, and a null category name groups under an empty
        // title. The name is already a key after getOrPut, so indexOf is never -1: categories A,
        // B, A give indices 1, 2, 1.
        Configs.get().stickerModel.result?.forEach {
            val name = it.categoryName ?: ""
            val group = groups.getOrPut(name) { mutableListOf() }
            group.add(SelectWrapper(StickerItemDefault.transform(it, folder, groups.keys.indexOf(name) + 1)))
        }
        groups.forEach { (name, items) ->
            result.add(ColumnTitle(name))
            result.add(ColumnDisplay(items))
        }
        return result
    }
}
