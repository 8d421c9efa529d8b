/*
 * Holds a title row's heading and description, and a funcCode compared against the TEMPLATE_TITLE
 * constants.
 */
package com.eltator.ui.template

data class TemplateTitle(val title: String, val desc: String, val funcCode: Int)
