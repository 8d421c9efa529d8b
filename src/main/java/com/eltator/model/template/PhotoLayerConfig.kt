package com.eltator.model.template

/**
 * A template layer that takes the photo the user picked.
 */
class PhotoLayerConfig : LayerConfig()
