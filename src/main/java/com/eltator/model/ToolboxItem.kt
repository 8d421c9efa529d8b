/*
 * One toolbox entry: type keys ToolboxManager's maps, and funcSchema is stored per type.
 */
package com.eltator.model

data class ToolboxItem(
    var funcSchema: String,
    var name: String,
    var type: String
)
