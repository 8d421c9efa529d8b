/*
 * Exposes a segmentee's category and body, either of which may be null.
 */
package com.eltator.ui.imageedit

interface ISegmentee {

  fun getSegmenteeCategory(): ISegmenteeCategory?

  fun getBody(): String?
}
