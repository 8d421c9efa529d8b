/*
 * Runs stylized-work uploads one at a time from a single shared queue. `addTask` wraps a result in
 * an `UploadProductTask` and appends it; if nothing is running, the head task starts. When a task
 * reports `onFinish`, the head is removed and the next task starts. Callbacks from tasks are
 * forwarded to the callbacks stored by the most recent four-argument `addTask`, so all queued
 * tasks report to the same listeners.
 */
package com.eltator.ui.workspce.stylize;

import android.content.Context;

import com.eltator.model.StylizedResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 多作品上传
 */
public class UploadProductManeger implements UploadProductTask.UploadTaskCallBack,WorkIdCallback {
    /**
     * FIFO queue whose first element is the task currently running. It is removed only in
     * `onFinish`.
     */
    private List<UploadProductTask> list = new ArrayList<>();
    /**
     * Set when the head task starts and cleared in `onFinish`, so further `addTask` calls only
     * enqueue while an upload runs.
     */
    private boolean isUploading = false;
    private ILegalCallback callback;
    private WorkIdCallback workIdCallback;

    public interface ILegalCallback{
        void onLegal(Long workId);
        void onILlegal(Long workId);
        void onLegalErro(Long workId);
    }
    /**
     * Holder idiom: the singleton is created on the first `getInstance` call, and the JVM's class
     * initialization makes that creation happen once.
     */
    public static class ManegerHodler{
        private static final UploadProductManeger HODLER = new UploadProductManeger();
    }
    public static UploadProductManeger getInstance(){
        return ManegerHodler.HODLER;
    }

    private void startUpload(){
        if(isUploading){
            return;
        }
        if(list!=null && list.size()>0){
            isUploading = true;
            list.get(0).startUpload();
        }
    }

    /**
     * Uses the application context, so a queued task does not keep an `Activity` alive. Existing
     * callbacks are left as they are.
     */
    public void addTask(Context context, StylizedResult stylizedResult){
        UploadProductTask task = new UploadProductTask(context.getApplicationContext(),stylizedResult,this,this);
        list.add(task);
        startUpload();
    }


    /**
     * Replaces the forwarding targets for every task already queued, not just this one.
     */
    public void addTask(Context context, StylizedResult stylizedResult,ILegalCallback callbackd,WorkIdCallback workIdCallback){
        this.callback = callbackd;
        this.workIdCallback = workIdCallback;
        UploadProductTask task = new UploadProductTask(context.getApplicationContext(),stylizedResult,this,this);
        list.add(task);
        startUpload();
    }

    @Override
    public void onFinish(Long mTime) {
        isUploading = false;
        if(list.size()>0){
            list.remove(0);
        }
        startUpload();
    }


    @Override
    public void onILlegal(Long mTime) {
        if(callback !=null){
            callback.onILlegal(mTime);
        }
    }

    @Override
    public void onLegal(Long mTime) {
        if(callback !=null){
            callback.onLegal(mTime);
        }
    }

    @Override
    public void onLegalErro(Long mTime) {
        if(callback !=null){
            callback.onLegalErro(mTime);
        }
    }

    @Override
    public void onUploadedToBackend(String workId) {
        if(workIdCallback != null){
            workIdCallback.onUploadedToBackend(workId);
        }
    }

    /**
     * Clears only the work-id callback; the `ILegalCallback` stays registered until the next
     * four-argument `addTask`.
     */
    public void removeListener(){
        workIdCallback= null;
    }
}
