/*
 * No-op implementation of every location callback, so a listener can extend it and override only
 * the callbacks it needs.
 */
package com.eltator.location;

/**
 * 定位回调监听器
 */
public class LocationResultAdapter implements OnLocationResultListener {
    @Override
    public void onLocationSuccess(LocationObject locationObject) {

    }

    @Override
    public void onLocationFail(String error) {

    }

    @Override
    public void onAddressReceived(String address) {

    }
}
