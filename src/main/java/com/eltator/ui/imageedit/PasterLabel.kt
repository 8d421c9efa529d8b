/*
 * Builds labels for characters and stickers from a name, an index and a copy number. It picks the
 * next free number by scanning the items already in an ImageEditRecord. A new label takes one more
 * than the highest index used for its name. A copy keeps its source's index and takes one more
 * than the highest copy number.
 */
package com.eltator.ui.imageedit

import com.google.gson.annotations.Expose
import com.eltator.ui.imageedit.cache.ImageEditRecord

class PasterLabel(@field:Expose
                  val name: String, @field:Expose
                  val index: Int, @field:Expose
                  val copyIndex: Int) {

  var label: String = genLabel(name, index, copyIndex)
    private set

  fun initLabel() {
    label = genLabel(name, index, copyIndex)
  }

  companion object {
    const val character = 0
    const val sticker = 1
    var copyInfix: String? = null

    /**
     * Index 1 and copy 1 are left unwritten: ("Cat", 1, 0) gives "Cat", ("Cat", 2, 0) gives
     * "Cat2", ("Cat", 2, 1) gives "Cat2-" plus copyInfix, and ("Cat", 2, 3) appends "3" after
     * that.
     */
    fun genLabel(name: String?, index: Int, copyIndex: Int): String {
      val builder = StringBuilder()
      builder.append(name)
      if (index > 1) builder.append(index)
      if (copyIndex != 0) {
        builder.append('-')
        builder.append(copyInfix)
        if (copyIndex != 1) builder.append(copyIndex)
      }
      return builder.toString()
    }

    fun newPasterLabel(labelName: String, category: Int, record: ImageEditRecord): PasterLabel {
      // Any category other than character or sticker scans an empty list, so the label starts at
      // index 1.
      val labelables: List<Labelable> = when (category) {
        PasterLabel.character -> record.characters
        PasterLabel.sticker -> record.stickers
        else -> emptyList()
      }
      return newPasterLabel(labelName, labelables)
    }

    fun newPasterLabel(labelName: String, labelableList: List<Labelable>): PasterLabel {
      // With labels Cat1 and Cat2 already present, maxIndex is 2 and the new label is Cat3.
      val maxIndex = labelableList.filter { it.pasterLabel.name == labelName }.maxByOrNull { it.pasterLabel.index }?.pasterLabel?.index
      return if (maxIndex == null) PasterLabel(labelName, 1, 0) else PasterLabel(labelName, maxIndex + 1, 0)
    }

    fun copyPasterLabel(category: Int, record: ImageEditRecord, pasterLabel: PasterLabel): PasterLabel {
      val labelables: List<Labelable> = when (category) {
        PasterLabel.character -> record.characters
        PasterLabel.sticker -> record.stickers
        else -> emptyList()
      }
      // The filter includes the source itself, with copy number 0, so copying it yields copy 1.
      val copyLabelables = labelables.filter { it.pasterLabel.name == pasterLabel.name && it.pasterLabel.index == pasterLabel.index }
      val maxCopyIndex = copyLabelables.maxByOrNull { it.pasterLabel.copyIndex }?.pasterLabel?.copyIndex
      return if (maxCopyIndex == null) PasterLabel(pasterLabel.name, pasterLabel.index, 0) else PasterLabel(pasterLabel.name, pasterLabel.index, maxCopyIndex + 1)
    }
  }
}
