/*
 * Runs generic jobs, cancels them by id or by job, and shuts down.
 */
package com.eltator.ui.imageedit.util.woker

interface VersaWorker<VERSAJOB> {
    fun doJob(job: VERSAJOB)

    fun cancelJob(id: String)

    fun cancelJob(job: VERSAJOB)

    fun shutdown()
}
