/*
 * Holds one process-wide mutable flag, isSearch, which starts false.
 */
package com.eltator.statistics

object IsSearchHolder {

    var isSearch : Boolean = false
}
