package com.eltator.ui.imageedit.util

/**
 * The size a picture is edited at: scaled down, aspect kept, to fit maxWidth x maxHeight; a
 * picture that fits already keeps its size. For example 5000x2500 in 2500x2500 gives 2500x1250.
 */
fun getImageSizeForEditAboveOreo(width: Int, height: Int, maxWidth: Int, maxHeight: Int): IntArray {
    if (width <= maxWidth && height <= maxHeight) {
        return intArrayOf(width, height)
    }
    val scale = minOf(maxWidth.toFloat() / width, maxHeight.toFloat() / height)
    return intArrayOf(maxOf(1, (width * scale).toInt()), maxOf(1, (height * scale).toInt()))
}
