/*
 * Turns a picture reference into a path that can be loaded locally. downloadPic wraps
 * ResourceDownloadUtils in an Observable that emits one path and completes, or fails with an
 * error. Any string starting with "http", which includes "https", goes through the downloader.
 */
package com.eltator.ui.template

import android.content.Context
import com.telmetor.baseframework.utils.StorageUtil
import com.eltator.newnet.ResourceDownloadUtils
import io.reactivex.Observable
import java.util.UUID

class TemplatePrepare {


    fun prepareTemplate() {

    }

    private fun downloadPic(context: Context, picUrl: String): Observable<String> =
            // Remote URLs are downloaded to a cache file; anything else is emitted unchanged
            Observable.create { emitter ->
                if (picUrl.startsWith("http")) {
                    // Each call writes to a new cache file named by a random UUID, so repeated
                    // downloads of one URL never share a file; the URL also serves as the download
                    // tag.
                    ResourceDownloadUtils.getInstance().startDownLoad(context,
                            picUrl, StorageUtil.createCacheFile(context, UUID.randomUUID().toString()),
                            picUrl, object : ResourceDownloadUtils.DownLoadCompleteListener {
                        override fun onDownLoadFail(url: String?, tag: String?, message: String?) {

                            // The listener's message is dropped; subscribers only see a generic
                            // Throwable.
                            emitter.onError(Throwable("Pic Download error"))
                        }

                        override fun onDownLoadComplete(url: String?, localFilePath: String, tag: String?) {
                            emitter.onNext(localFilePath)
                            emitter.onComplete()
                        }

                        override fun onStartDownload() {
                        }
                    })
                } else {
                    emitter.onNext(picUrl)
                    emitter.onComplete()
                }
            }

}
