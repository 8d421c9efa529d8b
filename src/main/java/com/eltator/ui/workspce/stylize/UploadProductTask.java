package com.eltator.ui.workspce.stylize;

import android.content.Context;
import android.text.TextUtils;

import com.eltator.model.SaveWorkResultModel;
import com.eltator.model.StylizedResult;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.newnet.model.UploadWorkReq;
import com.eltator.oss.OnOssUploadListener;
import com.eltator.oss.OssInstance;
import com.eltator.oss.OssUploader;
import com.eltator.oss.UploadObject;
import com.eltator.ui.imageedit.share.LegalHelper;

import java.io.File;

/**
 * Publishes one work (written by the feed part for the home block's publish rows; the result
 * screen owns publishing): the rendered and the original picture go to the file store when they
 * are local files, then the work is saved on the server with the picture addresses and what
 * UploadHelper.createUploadParams takes from the result (its words, challenges, template, privacy).
 * The callback hears the server's works id, then that the work is legal (saved) or not (the server
 * refused it), and always that the task finished; the works id also goes to the WorkIdCallback. A
 * saved result is then told to the lists as UploadHelper does. An unsaved result (the result
 * screen's check) makes no work: its uploaded picture is only checked (LegalHelper.isPicLegal),
 * and the callback hears the answer.
 */
public class UploadProductTask {

    public interface UploadTaskCallBack {
        void onFinish(Long mTime);

        void onILlegal(Long mTime);

        void onLegal(Long mTime);

        void onLegalErro(Long mTime);
    }

    private final Context mContext;
    private final StylizedResult mResult;
    private final UploadTaskCallBack mCallBack;
    private final WorkIdCallback mWorkIdCallback;

    public UploadProductTask(Context context, StylizedResult result, UploadTaskCallBack callBack, WorkIdCallback workIdCallback) {
        mContext = context;
        mResult = result;
        mCallBack = callBack;
        mWorkIdCallback = workIdCallback;
    }

    public void startUpload() {
        if (!mResult.save) {
            upload(mResult.targetUrl, url -> LegalHelper.isPicLegal(url, new LegalHelper.ILegalResult() {
                @Override
                public void onLegal() {
                    mCallBack.onLegal(mResult.completedTime);
                    mCallBack.onFinish(mResult.completedTime);
                }

                @Override
                public void onIllegal() {
                    mCallBack.onILlegal(mResult.completedTime);
                    mCallBack.onFinish(mResult.completedTime);
                }

                @Override
                public void onErro() {
                    mCallBack.onLegalErro(mResult.completedTime);
                    mCallBack.onFinish(mResult.completedTime);
                }
            }));
            return;
        }
        upload(mResult.targetUrl, render -> upload(mResult.sourceUrl, origin -> save(render, origin)));
    }

    private interface Next {
        void go(String url);
    }

    /** A local file goes to the file store first; an address goes on as it is. */
    private void upload(String path, Next next) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            next.go(path);
            return;
        }
        UploadObject.UploadMIME mime = mResult.isVideo && path.equals(mResult.targetUrl)
                ? UploadObject.UploadMIME.VIDEO : UploadObject.isPng(path) ? UploadObject.UploadMIME.PNG : UploadObject.UploadMIME.JPG;
        new OssUploader().executeUploadTask(mContext, OssInstance.getInstance(mContext), null, new UploadObject(path, mime), new OnOssUploadListener() {
            @Override
            public void onUploadSuccess(String url) {
                next.go(url);
            }

            @Override
            public void onUploadFail(String error) {
                mCallBack.onLegalErro(mResult.completedTime);
                mCallBack.onFinish(mResult.completedTime);
            }
        });
    }

    private void save(String render, String origin) {
        UploadWorkReq req = UploadHelper.createUploadParams(mResult);
        req.setRenderPicture(render);
        req.setOriginPicture(origin);
        RetrofitInstance.getInstance().baseService.uploadWork(req)
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<SaveWorkResultModel>() {
                    @Override
                    public void onSuccess(SaveWorkResultModel model) {
                        super.onSuccess(model);
                        if (mWorkIdCallback != null) {
                            mWorkIdCallback.onUploadedToBackend(model.getWorkId());
                        }
                        mCallBack.onLegal(mResult.completedTime);
                        if (mResult.save) {
                            UploadHelper.processResultSuccess(mContext, model, mResult);
                        }
                    }

                    @Override
                    public void onFailure(String error, String status, Throwable e) {
                        super.onFailure(error, status, e);
                        if (e == null) {
                            mCallBack.onILlegal(mResult.completedTime);
                        } else {
                            mCallBack.onLegalErro(mResult.completedTime);
                        }
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        mCallBack.onFinish(mResult.completedTime);
                    }
                });
    }
}
