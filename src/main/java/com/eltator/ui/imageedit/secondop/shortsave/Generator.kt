/*
 * Defines how a saveable result is built from the edit view. Implementations supply the
 * listener-based generate, and the default overload wraps it in an RxJava Single.
 */
package com.eltator.ui.imageedit.secondop.shortsave

import com.eltator.ui.imageedit.IImageEditView
import com.eltator.ui.imageedit.ImageEditContext
import io.reactivex.Single

interface Generator<T : Any> {
  fun generate(
      imageEditView: IImageEditView,
      imageEditContext: ImageEditContext,
      listener: GenerateListener<T>)

  fun generate(imageEditView: IImageEditView, imageEditContext: ImageEditContext): Single<T> {
    // Work starts only when the Single is subscribed, and on the subscribing thread unless the
    // implementation moves it elsewhere.
    return Single.create { emitter ->
      generate(imageEditView, imageEditContext, object : GenerateListener<T> {
        override fun onGenerateSuccess(item: T) {
          emitter.onSuccess(item)
        }

        override fun onGenerateError() {
          emitter.onError(Error("generate failed"))
        }

      })
    }
  }
}
