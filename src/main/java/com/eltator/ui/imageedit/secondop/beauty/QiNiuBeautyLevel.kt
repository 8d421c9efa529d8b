/*
 * Maps beauty levels 1 to 5 to five strengths in the order smooth, blush, whiten, overall reshape
 * and face reshape.
 */
package com.eltator.ui.imageedit.secondop.beauty

class QiNiuBeautyLevel {
    companion object {
        private val levelToArray = hashMapOf(
            1 to floatArrayOf(0.2f, 0.2f, 0.2f, 0.15f, 0.15f),
            2 to floatArrayOf(0.4f, 0.4f, 0.4f, 0.3f, 0.3f),
            3 to floatArrayOf(0.7f, 0.6f, 0.6f, 0.5f, 0.5f),
            4 to floatArrayOf(0.85f, 0.8f, 0.8f, 0.7f, 0.7f),
            5 to floatArrayOf(1f, 1f, 1f, 1f, 1f)
        )

        /**
         * Any level other than 1..5 makes the non-null assertion throw.
         */
        fun getArrayBy(level: Int): FloatArray {
            return levelToArray[level]!!
        }
    }
}
