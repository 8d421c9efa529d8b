/*
 * Six layer kinds, GLOBAL through BACKGROUND, as plain enum constants.
 */
package com.eltator.ui.imageedit.secondop.layer

enum class LayerType {
    GLOBAL,
    SIGNATURE,
    STICKER,
    CHARACTER,
    SKY,
    BACKGROUND
}
