package com.eltator.ui.imageedit.helper;

import android.content.Context;

import com.eltator.model.imageedit.ImageMaskModel;
import com.eltator.model.imageedit.InpaintingModel;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.model.ImageMaskReq;
import com.eltator.newnet.model.InpaintingReq;

import java.util.concurrent.Future;

import io.reactivex.schedulers.Schedulers;

/**
 * The editor's picture requests to the server, as futures a worker thread waits on: the people and
 * sky found in an uploaded picture, and an uploaded picture with its masked part painted over.
 */
public class ApiHelper {

    public static Future<ImageMaskModel> getMaskMulti(Context context, String requestId, String imageUrl) {
        return RetrofitInstance.getInstance().baseService.getMaskMulti(new ImageMaskReq(requestId, imageUrl))
                .subscribeOn(Schedulers.io()).toFuture();
    }

    public static Future<InpaintingModel> inpainting(Context context, String imageUrl, String maskUrl) {
        return RetrofitInstance.getInstance().baseService.inpainting(new InpaintingReq(imageUrl, maskUrl))
                .subscribeOn(Schedulers.io()).toFuture();
    }
}
