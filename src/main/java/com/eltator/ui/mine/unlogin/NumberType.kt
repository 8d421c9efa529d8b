package com.eltator.ui.mine.unlogin

/**
 * Tells a listener which tab's item count has changed.
 */
enum class NumberType {
    WORK,
    DRAFT
}
