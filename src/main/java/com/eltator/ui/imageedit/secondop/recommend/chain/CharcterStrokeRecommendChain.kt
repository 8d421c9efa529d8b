/*
 * Draws a stroke (edge) effect around characters of the current edit record as one step of a
 * recommend chain. realOperate first sets canChangePositionMatrix and then picks its targets in
 * order: the character named by characterId, the character added by the group's
 * AppliedPhotoCharacter chain for a photo layer, or all figure characters in parallel for a
 * character layer. Each target must pass canStroke. Each stroke runs as a StrokeTask that reports
 * back through this object's StrokeTaskCallback methods. Because the callbacks read
 * canChangePositionMatrix, realOperate sets it before any task starts, and every parallel task
 * shares the same value.
 */
package com.eltator.ui.imageedit.secondop.recommend.chain

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import com.telmetor.baseframework.function.FpUtils
import com.telmetor.baseframework.function.Predicate
import com.telmetor.baseframework.utils.VersaExecutor
import com.eltator.model.template.CharacterLayerConfig
import com.eltator.model.template.LayerConfig
import com.eltator.model.template.PhotoLayerConfig
import com.eltator.ui.imageedit.cache.ImageEditRecord
import com.eltator.ui.imageedit.secondop.stroke.IStrokeBean
import com.eltator.ui.imageedit.secondop.stroke.StrokeStyleOpValue
import com.eltator.ui.imageedit.secondop.stroke.StrokeTask
import com.eltator.ui.imageedit.secondop.stroke.StrokeTaskCallback
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

class CharcterStrokeRecommendChain(context: Context?, private val strokeWidthValue: Int,
                                   private val strokeColorValue: Int, characterId: String?,
                                   private val layerConfig: LayerConfig) 
    : RecommendChain<Any>(context, null, characterId), StrokeTaskCallback {

    /**
     * This is written at the start of each realOperate and read in onStrokeSuccess.
     */
    private var canChangePositionMatrix: Boolean = false

    override fun getMenuFilterType(): Int = 4

    override fun getSecondOpCode(): String = "DRAW_EDGE"

    override fun isNeedDownload(): Boolean = false

    /**
     * This returns the first character whose id equals characterId. realOperate calls it only
     * after confirming such a character exists.
     */
    private fun currentCharacter(record: ImageEditRecord): ImageEditRecord.Character {
        return FpUtils.findFirst(record.characters, object : Predicate<ImageEditRecord.Character> {
            override fun test(character: ImageEditRecord.Character): Boolean {
                return character.id == characterId
            }
        }).orElse(null)
    }

    /**
     * task.run() executes on the calling thread, so onStrokeSuccess or onStrokeFail fires before
     * this returns. In the figure branch that thread is a background worker.
     */
    fun realStrokeOp(character: ImageEditRecord.Character) {
        val value = StrokeStyleOpValue(strokeWidthValue, strokeColorValue, character)
        val task = StrokeTask(character, value, this)
        task.run()
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    override fun realOperate(originEditRecord: ImageEditRecord, currentEditRecord: ImageEditRecord) {
        // with a single character the position matrix may only change when that character is stable
        canChangePositionMatrix = if (currentEditRecord.characters.size == 1) {
            currentEditRecord.characters[0].isStable
        } else {
            // Zero characters, or two or more, always allow matrix updates. For example, two
            // unstable characters still get their matrices replaced.
            true
        }
        if (characterId != null) {
            // An unknown id returns early, before currentCharacter could come up empty.
            if (currentEditRecord.characters.none { it.id == characterId }) {
                return
            }
            val character = currentCharacter(currentEditRecord)
            if (character.canStroke()) {
                realStrokeOp(character)
            }
        } else {
            if (layerConfig is PhotoLayerConfig) {
                // the photo character id comes from the chain in the group that applied the photo
                val addPhotoCharacterId = group?.recommendChainList
                        ?.find { it is AppliedPhotoCharacter }
                        ?.let { (it as AppliedPhotoCharacter).addedPhotoCharacterId }
                // A null group or no AppliedPhotoCharacter chain leaves this id null, and nothing
                // is stroked.
                if (addPhotoCharacterId != null) {
                    val character = findCharacter(addPhotoCharacterId, currentEditRecord)
                    if (character != null && character.canStroke()) {
                        realStrokeOp(character)
                    }
                }
            } else if (layerConfig is CharacterLayerConfig) {
                // With no figure characters, nothing is submitted and realOperate returns after
                // the flag is set.
                val addedCharacterList = currentEditRecord.characters.filter { it.isFigure }
                val futureList = ArrayList<Future<*>>(addedCharacterList.size)
                addedCharacterList.forEach {
                    futureList.add(VersaExecutor.background().submit(Runnable {
                        if (it.canStroke()) {
                            realStrokeOp(it)
                        }
                    }))
                }
                // Each get() waits for one task and surfaces its exception as ExecutionException.
                // The first failure stops the waiting, but tasks already submitted keep running.
                futureList.forEach {
                    it.get()
                }
            }
        }
    }

    /**
     * The content and mask bitmaps are always replaced. The position matrix is kept as it was when
     * the single character is not stable.
     */
    override fun onStrokeSuccess(editingStroke: IStrokeBean, strokeContentBitmap: Bitmap, strokeMaskBitmap: Bitmap,
                                 scaleX: Float, scaleY: Float, strokePositionMatrix: Matrix) {
        editingStroke.contentBitmap = strokeContentBitmap
        editingStroke.maskBitmap = strokeMaskBitmap
        if (canChangePositionMatrix) {
            editingStroke.positionMatrix = strokePositionMatrix
        }
    }

    /**
     * The stroke bean is left as it was and no error reaches realOperate, so a failed stroke ends
     * the same way as a skipped one.
     */
    override fun onStrokeFail(editingStroke: IStrokeBean, errorStr: String) {

    }

    /**
     * Color-only results are ignored by this chain.
     */
    override fun onStrokeColorSuccess(editingStroke: IStrokeBean, strokeContentBitmap: Bitmap, strokeMaskBitmap: Bitmap, isChanged: Boolean) {

    }
}
