/*
 * Extracts the word text from each hot word item, keeping list order.
 */
@file:JvmName("HotWordModelKt")

package com.eltator.model

fun List<HotWordItem>.toStringList(): List<String> {
    return this.map {
        it.word
    }
}
