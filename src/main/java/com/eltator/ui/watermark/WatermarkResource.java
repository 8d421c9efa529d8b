/*
 * Holds one account's eraser record from the server: owner and device ids, item type, remaining
 * count and the attached resource settings.
 */
package com.eltator.ui.watermark;

import java.io.Serializable;

public class WatermarkResource implements Serializable {

    public String uid;

    public String deviceId;

    public int itemType;

    public int itemCount;

    public WatermarkResourceSetting settings;

    public WatermarkResourceSetting getPicRes(){
        return settings;
    }
}
