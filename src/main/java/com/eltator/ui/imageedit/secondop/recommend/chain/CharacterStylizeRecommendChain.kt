/*
 * Applies a stylize filter to characters of the current edit record as one step of a recommend
 * chain. realOperate picks the targets in order: the character named by characterId; otherwise,
 * for a photo layer, the character whose id an AppliedPhotoCharacter chain in the same group
 * reports; otherwise, for a character layer, every figure character, stylized in parallel and
 * awaited. doStylize runs stylize, then style color, then alpha, and stores the result as the
 * character's contentCache.
 */
package com.eltator.ui.imageedit.secondop.recommend.chain

import android.content.Context
import com.telmetor.baseframework.utils.VersaExecutor
import com.eltator.model.template.CharacterLayerConfig
import com.eltator.model.template.LayerConfig
import com.eltator.model.template.PhotoLayerConfig
import com.eltator.ui.imageedit.ImageEditContext
import com.eltator.ui.imageedit.cache.ImageCache
import com.eltator.ui.imageedit.cache.ImageEditRecord
import com.eltator.ui.imageedit.secondop.filter.RealStylizeOp
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

class CharacterStylizeRecommendChain(
        context: Context,
        private val stylizeId: String,
        private val alpha: Int,
        private val styleColor: Boolean,
        private val imageEditContext: ImageEditContext,
        characterId: String?,
        private val layerConfig: LayerConfig) : RecommendChain<Any>(context, null, characterId) {

    override fun getMenuFilterType(): Int = 4

    override fun getSecondOpCode(): String = "FILTER"

    override fun isNeedDownload(): Boolean = false

    /**
     * The stylize step reads character.contentCache and this method then overwrites it, so a
     * second call on the same character stylizes the already stylized image. The color and alpha
     * steps both use the untouched contentBitmap as their base.
     */
    fun doStylize(realStylizeOp: RealStylizeOp, character: ImageEditRecord.Character) {
        val stylizeBitmap = realStylizeOp.doStylize(context, imageEditContext, character.contentCache, stylizeId)
        val bitmap = realStylizeOp.setStyleColor(character.contentBitmap, stylizeBitmap, styleColor)
        val alphaBitmap = realStylizeOp.setAlpha(character.contentBitmap, bitmap, alpha)
        character.contentCache = ImageCache.fromBitmap(alphaBitmap, false)
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    override fun realOperate(originEditRecord: ImageEditRecord, currentEditRecord: ImageEditRecord) {
        val realStylizeOp = RealStylizeOp(context)
        // An explicit characterId wins over layerConfig. If that id is not in the record, nothing
        // is stylized.
        if (characterId != null) {
            val character = findCharacter(characterId, currentEditRecord)
            if (character != null) {
                doStylize(realStylizeOp, character)
            }
        } else {
            if (layerConfig is PhotoLayerConfig) {
                // the photo character id comes from the chain in the group that applied the photo
                val addPhotoCharacterId = group?.recommendChainList
                        ?.find { it is AppliedPhotoCharacter }
                        ?.let { (it as AppliedPhotoCharacter).addedPhotoCharacterId }
                // A null group or no AppliedPhotoCharacter chain in it gives a null id, and the
                // photo case does nothing.
                if (addPhotoCharacterId != null) {
                    val character = findCharacter(addPhotoCharacterId, currentEditRecord)
                    if (character != null) {
                        doStylize(realStylizeOp, character)
                    }
                }
            } else if (layerConfig is CharacterLayerConfig) {
                // Only figure characters are targeted. With none, no tasks are submitted and the
                // wait below returns at once.
                val addedCharacterList = currentEditRecord.characters.filter { it.isFigure }
                val futureList = ArrayList<Future<*>>(addedCharacterList.size)
                addedCharacterList.forEach {
                    // All tasks share the one realStylizeOp created above.
                    futureList.add(VersaExecutor.background().submit(Runnable {
                        doStylize(realStylizeOp, it)
                    }))
                }
                // get() blocks until each task ends and rethrows a task's exception as the
                // ExecutionException declared here. The first failure stops the waiting, but tasks
                // already submitted keep running.
                futureList.forEach {
                    it.get()
                }
            }
        }
        // This flag is set even when no character was found or stylized.
        currentEditRecord.usedOriginColor = !styleColor
    }
}
