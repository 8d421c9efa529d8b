/*
 * Renders filter preview thumbnails of one source bitmap on a dedicated render thread and caches
 * them in hashMap by job id. doJob skips ids already cached, then renders the filter that
 * FilterFactory builds from the item's rid; when that factory returns null, it falls back to a
 * filter folder found by the item's md5Sign. Each render waits on a background executor for at
 * most 3 seconds, then stores the bitmap and notifies the listener on the UI thread. The render
 * thread starts in init and is released by shutdown.
 */
package com.eltator.ui.imageedit.secondop.filter

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.telmetor.baseframework.utils.StorageUtil
import com.telmetor.baseframework.utils.VersaExecutor
import com.eltator.ui.imageedit.secondop.filter.gpufilter.FilterFactory
import com.eltator.ui.imageedit.secondop.filter.gpufilter.FilterRenderThread
import com.eltator.ui.imageedit.secondop.filter.gpufilter.FilterRenderUnit
import com.eltator.ui.imageedit.secondop.filter.gpufilter.NewFilterFactory
import com.eltator.ui.imageedit.secondop.view.filter.OnFilterThumbnailGeneratedListener
import com.eltator.ui.imageedit.util.AsyncToFutureUtil
import com.eltator.ui.imageedit.util.woker.VersaWorker
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class FilterWorker(private val originBitmap: Bitmap,
                   private val context: Context,
                   internal val hashMap: HashMap<String, Bitmap>,
                   internal val onFilterThumbnailGeneratedListener: OnFilterThumbnailGeneratedListener?) : VersaWorker<FilterJob> {

    /**
     * Built once from originBitmap, so every job renders its filter against that same image.
     */
    internal var mRenderThread: FilterRenderThread

    init {
        mRenderThread = FilterRenderThread(FilterRenderUnit.fromBitmap(originBitmap))
        mRenderThread.start()
    }


    /**
     * Both cancel overloads do nothing, so a submitted render still finishes, caches its bitmap
     * and notifies.
     */
    override fun cancelJob(job: FilterJob) {
    }

    override fun cancelJob(id: String) {
    }

    override fun doJob(job: FilterJob) {
        Log.e("TESTTTFFF", "doJob: ${job.id}, isExist: ${hashMap.get(job.id)}")
        val isExist = hashMap.get(job.id)
        // A cached bitmap means the thumbnail already exists, so the job ends without rendering.
        if (isExist != null) return

        val list = FilterFactory.createFromId(context, job.item.rid, 1)

        // Any exception from the folder-based path is printed and swallowed, so doJob itself does
        // not throw.
        if (list == null) {
            try {
                doNewFilter(job)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }

        VersaExecutor.background().submit {
            try {
                // Blocks only this background task. A null render result ends the task with no
                // cache entry and no callback.
                val renderUnit = AsyncToFutureUtil.renderImage(mRenderThread, list[0])
                        .get(3, TimeUnit.SECONDS) ?: return@submit
                // The cache write and the callback both run on the UI thread, so the listener sees
                // the bitmap already stored.
                VersaExecutor.uiThread().execute {
                    hashMap.put(job.id, renderUnit.bitmap)
                    onFilterThumbnailGeneratedListener?.onFilterThumbnailGenerated(job.item)
                }
            } catch (e: InterruptedException) {
                e.printStackTrace()
            } catch (e: ExecutionException) {
                e.printStackTrace()
            } catch (e: TimeoutException) {
                e.printStackTrace()
            }
        }
    }

    private fun doNewFilter(job: FilterJob) {
        val filePath = StorageUtil.getFilterPath(context, job.item.md5Sign)
        // With no folder for this md5Sign, nothing is rendered and the listener is not called.
        if (filePath.exists()) {
            val folder = filePath.absolutePath
            val filters = NewFilterFactory.createFilterByPath(folder, 1)
            // Only a folder that yields exactly one filter is rendered. Here a stored thumbnail
            // is reported to the listener.
            if (filters.size == 1) {
                VersaExecutor.background().submit {
                    val renderUnit = AsyncToFutureUtil.renderImage(mRenderThread, filters[0])
                            .get(3, TimeUnit.SECONDS) ?: return@submit
                    VersaExecutor.uiThread().execute {
                        hashMap.put(job.id, renderUnit.bitmap)
                        onFilterThumbnailGeneratedListener?.onFilterThumbnailGenerated(job.item)
                    }
                }
            }
        }

    }

    /**
     * Clears the thread's pending work before quitting it, after which this worker cannot render
     * again.
     */
    override fun shutdown() {
        mRenderThread.clear()
        mRenderThread.quit()
    }

}
