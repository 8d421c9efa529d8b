package com.eltator.location;

/**
 * 定位回调监听器
 */
public interface OnLocationResultListener {
    /**
     * 定位成功时回调
     */
    void onLocationSuccess(LocationObject locationObject);

    /**
     * 定位失败时回调
     */
    void onLocationFail(String error);

    /**
     * 成功获取位置名字
     */
    void onAddressReceived(String address);
}
