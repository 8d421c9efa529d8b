/*
 * Uploads photo parameters to OSS and reports all resulting remote URLs at once. uploadFile checks
 * the network, converts a local PNG stylized image to JPG and then uploads. uploadSticker skips
 * conversion and passes the sticker through as the extra object. uploadToAliyun resolves each
 * parameter from the key cache, as an already remote path, or by an OSS upload. Each resolution
 * counts down a RequestCountObservable, whose observer calls onUploadSuccess with the results once
 * the count reaches zero.
 */
package com.eltator.ui.workspce.stylize;

import android.content.Context;

import com.telmetor.baseframework.net.NetStateHelper;
import com.telmetor.baseframework.utils.BitmapUtils;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.Utils;
import com.eltator.oss.OnOssUploadListener;
import com.eltator.oss.OssFileManager;
import com.eltator.oss.OssInstance;
import com.eltator.oss.OssUploader;
import com.eltator.oss.UploadObject;
import com.eltator.ui.imageedit.secondop.sticker.model.StickerItemDefault;
import com.eltator.ui.workspce.postprocess.OnPostprocessListener;
import com.eltator.ui.workspce.postprocess.PostprocessUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.annotation.Nullable;

public class StylizedPhotoUploader {
    private static final String TAG = "StylizedPhotoUploader";

    private OnUploadListener mListener;
    private Context mContext;
    private RequestCountObservable mRequestObservable;
    public Observer mRequestObserver;
    private OssInstance mOssInstance;

    public StylizedPhotoUploader(Context context, OnUploadListener listener) {
        mContext = context;
        mListener = listener;
        mOssInstance = OssInstance.getInstance(context);
    }

    /**
     * Needs at least two parameters and a non-null local object on the STYLIZED slot. A failed PNG
     * conversion still uploads the PNG.
     */
    private void compressFile(final PhotoParam[] photoParams) {
        UploadObject styledObj = photoParams[PhotoParam.STYLIZED.ordinal()].local;
        if (StringUtils.isNotBlank(styledObj.path) && styledObj.mime == UploadObject.UploadMIME.PNG) {

            if (isRemoteUrl(styledObj.path)) {
                uploadToAliyun(photoParams, null);
            } else {
                PostprocessUtil.png2Jpg(mContext, styledObj.path, new OnPostprocessListener() {
                    @Override
                    public void onPostprocessFail(String msg, String originalPath) {
                        uploadToAliyun(photoParams, null);
                    }

                    @Override
                    public void onPostprocessSuccess(String path, String tempPath) {
                        // Mutates the shared STYLIZED constant, so the key and the upload both use
                        // the converted temp file.
                        photoParams[PhotoParam.STYLIZED.ordinal()].local.mime = UploadObject.UploadMIME.JPG;
                        photoParams[PhotoParam.STYLIZED.ordinal()].local.path = tempPath;
                        uploadToAliyun(photoParams, null);
                    }
                });
            }
        } else {
            uploadToAliyun(photoParams, null);
        }
    }

    private boolean isRemoteUrl(String url) {
        // A blank path counts as remote, so it is passed on as its own remote URL and never
        // uploaded.
        return StringUtils.isBlank(url) || url.startsWith("http") || url.startsWith("upload/");
    }

    private void uploadToAliyun(final PhotoParam[] photoParams, final @Nullable Object extra) {
        try {
            mRequestObserver = new Observer() {
                @Override
                public void update(Observable o, Object arg) {
                    mListener.onUploadSuccess(((RequestCountObservable) o).getResults(), extra);
                }
            };
            // The count starts at the array length, so success fires only after every parameter
            // resolves. An empty array never notifies.
            mRequestObservable = new RequestCountObservable(photoParams.length);
            mRequestObservable.addObserver(mRequestObserver);
            // Captured for the async callbacks, so a later uploadToAliyun call that replaces the
            // field does not redirect them.
            final RequestCountObservable requestObservable = mRequestObservable;

            for (final PhotoParam paramsItem : photoParams) {
                String ossKey;
                if (paramsItem.local.mime == UploadObject.UploadMIME.VIDEO) {
                    ossKey = OssFileManager.generateKey(paramsItem.local.path, paramsItem.featureId);
                } else {
                    StringBuilder builder = new StringBuilder();
                    int[] imageSize = BitmapUtils.getSize(paramsItem.local.path);
                    if (imageSize != null) {
                        // Width and height are appended to the key. Example: 1080 by 1920 gives
                        // key + "10801920", so the same path at other dimensions gets a different
                        // key.
                        ossKey = builder.append(OssFileManager.generateKey(paramsItem.local.path, paramsItem.featureId)).append(imageSize[0]).append(imageSize[1]).toString();
                    } else {
                        ossKey = OssFileManager.generateKey(paramsItem.local.path, paramsItem.featureId) ;
                    }
                }

                String value = OssFileManager.get(ossKey);
                if (value != null) {
                    // cache hit
                    mRequestObservable.requestOver(paramsItem.setRemoteUrl(value));
                } else {
                    if (isRemoteUrl(paramsItem.local.path)) {
                        mRequestObservable.requestOver(paramsItem.setRemoteUrl(paramsItem.local.path));
                        continue;
                    }

                    if (!mOssInstance.isOssValid()) {
                        mListener.onUploadFail();
                        // Stops the loop; the remaining items never count down, so onUploadSuccess
                        // cannot fire for this batch.
                        break;
                    }
                    // upload to oss
                    OssUploader uploader = new OssUploader();
                    uploader.executeUploadTask(mContext, mOssInstance, ossKey, paramsItem.local, true, new OnOssUploadListener() {
                        @Override
                        public void onUploadFail(String errMsg) {
                            // The failed item never counts down. Each failing upload calls
                            // onUploadFail once.
                            mListener.onUploadFail();
                        }

                        @Override
                        public void onUploadSuccess(String aliyunUrl) {
                            requestObservable.requestOver(paramsItem.setRemoteUrl(aliyunUrl));
                        }
                    });
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // Items counted before the exception stay counted, but the batch cannot complete.
            mListener.onUploadFail();
        }
    }

    public void uploadFile(PhotoParam[] photoParams) {
        if (!NetStateHelper.isNetConnected(mContext)) {
            mListener.onUploadFail();
            return;
        }
        compressFile(photoParams);
    }

    public void uploadSticker(PhotoParam[] photoParams, StickerItemDefault sid){
        if (!NetStateHelper.isNetConnected(mContext)) {
            mListener.onUploadFail();
            return;
        }
        uploadToAliyun(photoParams, sid);
    }

    /**
     * Acts as a counting latch. Results are collected in completion order, not input order.
     */
    public class RequestCountObservable extends Observable {
        private int mRequestCount = 0;
        private List<PhotoParam> mResults = new ArrayList<>();

        public RequestCountObservable(int requestCount) {
            mRequestCount = requestCount;
        }

        public List<PhotoParam> getResults() {
            return mResults;
        }

        public void requestOver(PhotoParam url) {
            // Locks on the list, so concurrent callbacks decrement and add together.
            synchronized (mResults) {
                mRequestCount--;
                mResults.add(url);

                Utils.Log(TAG, mRequestCount + "...left to be done");

                if (mRequestCount <= 0) {
                    // Observable.notifyObservers does nothing unless setChanged was called first.
                    setChanged();
                    notifyObservers();
                }
            }
        }
    }

    /**
     * T is the extra object: null from uploadFile, and the sticker item from uploadSticker.
     */
    public interface OnUploadListener<T> {
        void onUploadSuccess(List<PhotoParam> result,@Nullable T object);

        void onUploadFail();
    }
}
