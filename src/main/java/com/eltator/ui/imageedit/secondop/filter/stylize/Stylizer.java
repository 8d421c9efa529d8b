/*
 * Builds a render request from an image path, a style id, a render type and the editing session
 * id, and sends it through the shared Retrofit service, returning a Future for the render result.
 * The three int constants are the render types a caller passes in.
 */
package com.eltator.ui.imageedit.secondop.filter.stylize;

import com.eltator.model.RenderResultModel;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.model.RenderImageReq;
import com.eltator.ui.imageedit.ImageEditContext;

import java.util.concurrent.Future;

public class Stylizer {
    public static final int RENDER_TYPE_STANDARD = 1;
    public static final int RENDER_TYPE_REGION = 2;
    public static final int RENDER_TYPE_OVERLAP = 3;

    public @interface RenderType {

    }

    /**
     * The request is only built and handed to the service here; callers wait on the returned
     * Future for the result.
     */
    public static Future<RenderResultModel> stylize(ImageEditContext imageEditContext, String path, String figureId, @RenderType int type) {
        RenderImageReq renderImageReq = new RenderImageReq();
        renderImageReq.setImageUrl(path);
        renderImageReq.setStyleId(figureId);
        // The type travels as its decimal string, so RENDER_TYPE_REGION is sent as "2".
        renderImageReq.setRenderType(String.valueOf(type));
        renderImageReq.setRenderSessionId(imageEditContext.getSessionId());
        return RetrofitInstance
                .getInstance().baseService
                .renderImageFuture(renderImageReq);
    }

    private static String stylizeId(String originImagePath, String figureId) {
        return "" + originImagePath + "," + figureId;
    }
}
