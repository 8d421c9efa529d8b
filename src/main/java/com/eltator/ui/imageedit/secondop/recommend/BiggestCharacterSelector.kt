/*
 * Picks one character from an edit record. Only figures or photos whose model is downloaded are
 * considered; they are sorted and the first is returned, or null if none qualify.
 */
package com.eltator.ui.imageedit.secondop.recommend

import android.graphics.Matrix
import com.eltator.ui.imageedit.cache.ImageEditRecord

class BiggestCharacterSelector {
    companion object {
        fun selectTheBiggestFigureOrPhoto(editRecord: ImageEditRecord): ImageEditRecord.Character? {
            val sortedList = editRecord.characters.filter { character ->
                (character.isFigure or character.isPhoto) and character.isDownloadModel
            }.sortedWith(Comparator { o1, o2 ->
                val values = FloatArray(9)
                // Same category: larger scaled area first; otherwise category 16 goes first
                if (o1.getSegmenteeCategory()?.getCategoryKey() == o2.getSegmenteeCategory()?.getCategoryKey()) {
                    // The size is bitmap width times height times the position matrix's X scale.
                    // For example, 100x200 at scale 1.5 gives 30000 and sorts before 100x100 at
                    // scale 2, which gives 20000. The difference is truncated to Int, so gaps
                    // under 1 compare as equal.
                    return@Comparator -(o1.contentBitmap.width * o1.contentBitmap.height * o1.positionMatrix.let {
                        it.getValues(values)
                        values[Matrix.MSCALE_X]
                    } - o2.contentBitmap.width * o2.contentBitmap.height * o2.positionMatrix.let {
                        it.getValues(values)
                        values[Matrix.MSCALE_X]
                    }).toInt()
                } else {
                    return@Comparator if (o1.getSegmenteeCategory()?.getCategoryKey() == 16.toString()) -1 else 1
                }
            })
            return sortedList.firstOrNull()
        }
    }
}
