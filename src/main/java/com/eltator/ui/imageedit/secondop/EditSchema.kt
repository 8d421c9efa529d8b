package com.eltator.ui.imageedit.secondop

/**
 * An address that opens something in the editor: its host ("template", ...), the code of what it
 * opens, the editor page to open it on (if any), and the address as written.
 */
interface EditSchema {
    val code: String
    val schema: String
    val host: String
    val funcPage: String?
}
