/*
 * Function codes for title rows; only TEMPLATE_TITLE_PHOTO triggers an action in
 * TemplateTitleViewHolder.
 */
@file:JvmName("TemplateTitleKt")

package com.eltator.ui.template

const val TEMPLATE_TITLE_PHOTO = 0
const val TEMPLATE_TITLE_CONTENT = 1
const val TEMPLATE_TITLE_VIDEO = 2
