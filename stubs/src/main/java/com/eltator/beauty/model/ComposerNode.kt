// Stand-in for the beauty effect engine's composer node (vendor effect SDK, not served): one
// effect parameter, the node (effect package) it belongs to, its key and its intensity.
package com.eltator.beauty.model

data class ComposerNode(val id: Int, val node: String, val key: String, val value: Float)
