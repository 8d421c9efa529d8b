/*
 * Watermarking contract with a listener-based stamp and a default overload that wraps it as an
 * RxJava Single, started on subscription.
 */
package com.eltator.ui.imageedit.secondop.shortsave

import io.reactivex.Single

interface WatermarkStamper<T : Any> {
  fun stamp(
      noWatermarkItem: T,
      addWatermarkListener: AddWatermarkListener<T>
  )

  fun stamp(
      noWatermarkBitmap: T
  ): Single<T> {
    return Single.create { emitter ->
      stamp(noWatermarkBitmap, object :
          AddWatermarkListener<T> {
        override fun onSuccess(item: T) {
          emitter.onSuccess(item)
        }

        override fun onError() {
          // Failure surfaces as a plain Throwable with a fixed message.
          emitter.onError(Throwable("stamp error"))
        }

      })
    }
  }
}
