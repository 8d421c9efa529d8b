package com.eltator.ui.template

import com.eltator.model.template.TemplateListItem
import com.eltator.ui.EditEntrance

/**
 * A cell of the template page's rows: a template picture, a tool, or a coloured placeholder while
 * the rows load.
 */
abstract class TempTemplateBase

/**
 * A cell that shows a picture (path) in its aspect ratio on a placeholder colour.
 */
abstract class TempTemplatePhotoBase(val path: String, val ratio: Float, val colorInt: Int) : TempTemplateBase()

/**
 * A template: its picture, code, name and schema, and the list item it came from.
 */
class TempTemplate(path: String, ratio: Float, val height: Int, val templateCode: String, val templateName: String,
                   val funcSchema: String, colorInt: Int, val funcThumbnailUrl: String, val templateListItem: TemplateListItem?)
    : TempTemplatePhotoBase(path, ratio, colorInt)

/**
 * A tool of the toolbox: its name, the schema it opens and where the edit starts from.
 */
class TempTemplateTool(val name: String, val schema: String, val type: EditEntrance.TYPE) : TempTemplateBase()

/**
 * A cell shown before the rows have loaded.
 */
class TempTemplatePlaceholder(val colorInt: Int) : TempTemplateBase()
