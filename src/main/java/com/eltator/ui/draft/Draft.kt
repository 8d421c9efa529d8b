/*
 * Read-only properties of a draft: its source and size, and an origin URL and size.
 */
package com.eltator.ui.draft

interface Draft {
    val source: String
    val width: Int
    val height: Int
    val originUrl: String
    val originWidth: Int
    val originHeight: Int
}
