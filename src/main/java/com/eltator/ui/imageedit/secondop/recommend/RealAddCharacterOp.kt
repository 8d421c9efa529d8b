/*
 * Turns an image file into a new character and adds it to the current edit record. A character is
 * only made when the editing menu has an entry listing the category, and that entry's name becomes
 * the label. The decoded bitmap is split pixel by pixel into a content bitmap and a second bitmap.
 * It is placed with a matrix built from the default sticker position and the record's background
 * size.
 */
package com.eltator.ui.imageedit.secondop.recommend

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import com.eltator.ui.imageedit.FakeSegmenteeCategoryImpl
import com.eltator.ui.imageedit.ImageEditContext
import com.eltator.ui.imageedit.PasterLabel
import com.eltator.ui.imageedit.cache.ImageEditRecord
import com.eltator.ui.imageedit.config.Configs
import com.eltator.ui.imageedit.secondop.sticker.model.StickerPositionDefault
import unnamed.BlendConfig

internal class RealAddCharacterOp(private val mCurrentEditRecord: ImageEditRecord, private val mOriginEditRecord: ImageEditRecord) {
    fun addCharacter(characterFile: String, category: Int?, id: String?, stickerPositionDefault: StickerPositionDefault?, blend: String?, alpha: Float) {
        // The category is matched by its string form, so a null category looks for "null".
        val item = Configs.get().menuEditingModel?.result?.find {
            val categories = it?.categories
            categories?.contains(category.toString()) ?: false
        }
        item?.let {
            var originalBitmap = BitmapFactory.decodeFile(characterFile)
            val matrix = StickerPositionDefault.generateMatrix(stickerPositionDefault, mCurrentEditRecord.bgWidth, mCurrentEditRecord.bgHeight, originalBitmap.width, originalBitmap.height, false)
            val fakeSegmenteeCategoryImpl = FakeSegmenteeCategoryImpl(category.toString(), null, null, null)
            var width = originalBitmap.width
            var height = originalBitmap.height
            val size = width * height
            var intArray = IntArray(size)
            originalBitmap.getPixels(intArray, 0, width, 0, 0, width, height)
            var blackColors = IntArray(size)
            var whiteColors = IntArray(size)
            // A fully transparent pixel becomes opaque white in the content bitmap and transparent
            // in the second one. Any other pixel keeps its colour in the content bitmap. In the
            // second bitmap it keeps its alpha, with a constant in the colour bits.
            for (i in 0 until size) {
                val alphaData = Color.alpha(intArray[i])
                if (alphaData == 0) {
                    blackColors[i] = Color.WHITE
                    whiteColors[i] = Color.TRANSPARENT
                } else {
                    blackColors[i] = intArray[i]
                    whiteColors[i] = alphaData shl 24 or 0xff3366
                }
            }
            val contentBitmap = Bitmap.createBitmap(blackColors, width, height, Bitmap.Config.ARGB_8888)
            var bitmap = Bitmap.createBitmap(whiteColors, width, height, Bitmap.Config.ARGB_8888)
            // The source is recycled only after both new bitmaps have been built from the copied
            // pixel array.
            originalBitmap.recycle()
            val character = mCurrentEditRecord.Character(PasterLabel(it.name, 1, 0), id, fakeSegmenteeCategoryImpl, contentBitmap, bitmap, matrix, ImageEditContext.count(), true)
            character.canReplace = true
            character.blendType = BlendConfig.getInstance().getBlend(blend)
            character.alpha = alpha
            character.isStable = false
            mCurrentEditRecord.addCharacter(character)
        }
    }
}
