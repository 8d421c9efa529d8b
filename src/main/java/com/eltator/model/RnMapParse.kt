/*
 * Serializable generic holder whose NativeMap property carries a value of any type.
 */
package com.eltator.model

import java.io.Serializable

class RnMapParse<T> : Serializable {
    var NativeMap: T? = null
}
