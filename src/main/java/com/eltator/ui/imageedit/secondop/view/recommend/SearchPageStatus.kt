/*
 * Page outcome: no results, more pages to come, or last page.
 */
package com.eltator.ui.imageedit.secondop.view.recommend

enum class SearchPageStatus {
    EMPTY,
    TBC,
    END,
}
