/*
 * Wraps the server response for eraser calls, giving a zero count and null settings when no result
 * object came back.
 */
package com.eltator.ui.watermark;

import com.telmetor.baseframework.model.BaseModel;

public class WatermarkResourceModel extends BaseModel {

    public WatermarkResource result;


    public int getEraserNum() {
        return result == null ? 0 : result.itemCount;
    }

    public WatermarkResourceSetting getPicRes(){
        if(result != null){
            return result.getPicRes();
        }
        return null;
    }

}
