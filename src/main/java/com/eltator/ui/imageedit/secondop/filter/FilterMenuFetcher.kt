/*
 * Assembles, on each fetch, the column list for a filter menu, reading the loaded resources and
 * menu models from Configs at call time, so a model that is still null simply yields no groups.
 * The favourites column is always first; after it comes a title column and a display column for
 * each filter group that matches the target kind.
 */
package com.eltator.ui.imageedit.secondop.filter

import android.content.Context
import android.graphics.Bitmap
import com.eltator.R
import com.eltator.model.imageedit.MenuEditingModel
import com.eltator.model.imageedit.ResourcesModel
import com.eltator.ui.imageedit.config.Configs
import com.eltator.ui.imageedit.favorite.FilterFavoriteManager
import com.eltator.ui.imageedit.secondop.view.MenuFetcher
import com.eltator.ui.imageedit.secondop.view.base.ColumnDisplay
import com.eltator.ui.imageedit.secondop.view.base.ColumnFav
import com.eltator.ui.imageedit.secondop.view.base.ColumnItem
import com.eltator.ui.imageedit.secondop.view.base.ColumnTitle
import com.eltator.ui.imageedit.secondop.view.base.EmptyHint
import com.eltator.ui.imageedit.secondop.view.base.SelectWrapper

/**
 * Builds the filter menu columns for one kind of target (categoryKey: the segmented category, or
 * the whole picture's or background's): favourites after the original, then each filter group of
 * the menus made for that kind, its filters found by id among the loaded filters.
 */
class FilterMenuFetcher(
    private val context: Context,
    private val categoryKey: String?,
    private val thumbnailBitmap: Bitmap
) : MenuFetcher {

    /**
     * In the result, each title is directly followed by the column it heads: first the favourites
     * pair, then one pair per matching group.
     */
    override fun fetch(): List<ColumnItem> {
        val result = arrayListOf<ColumnItem>()
        result.add(ColumnTitle(context.getString(R.string.my_favorite)))
        // The original entry always sits first among the favourites, so a size of 1 below means no
        // favourites were returned.
        val favs = arrayListOf(SelectWrapper(FilterOrigin(thumbnailBitmap)))
        FilterFavoriteManager.instance.getListByUid().forEach { favs.add(SelectWrapper(it, isFav = true)) }
        // With no favourites, the column still holds two entries, the original and an empty hint,
        // rather than the original alone.
        if (favs.size == 1) {
            favs.add(SelectWrapper(EmptyHint()))
        }
        result.add(ColumnFav(favs))

        // Indexes the loaded filters by rid, so a group's resource ids resolve with one lookup
        // each; a later item with the same rid replaces an earlier one.
        val filtersById = HashMap<String, ResourcesModel.ResourceItem>()
        Configs.get().resourcesModel.result?.forEach { filtersById[it.rid] = it }
        // A menu counts only when its categories list contains categoryKey; a null list skips it.
        // Inside it, only children with CODE_FILTER are read, and each of their children is a
        // group. A group whose resources list is null is skipped by return@forEach. Ids with no
        // loaded filter are dropped, so a group can still add an empty display column.
        Configs.get().menuEditingModel?.result
            ?.filter { it.categories?.contains(categoryKey) == true }
            ?.forEach { menu ->
                menu.childList?.filter { it.code == MenuEditingModel.Item.CODE_FILTER }?.forEach { filter ->
                    filter.childList?.forEach { group ->
                        val items = group.resources?.mapNotNull { filtersById[it] } ?: return@forEach
                        // A group without a name gets an empty title instead of being skipped.
                        result.add(ColumnTitle(group.name ?: ""))
                        result.add(ColumnDisplay(items.map { SelectWrapper(it) }))
                    }
                }
            }
        return result
    }
}
