/*
 * Keeps a stored list of Google Play order ids under the SharedPrefUtil key PGPY and uses it to
 * drop purchases that were already handled. payed() adds ids once a purchase is confirmed.
 * filter() then returns only the purchases whose order id is not in that list, each turned into a
 * BindIGpReq bind request. Both methods read the whole list, and payed() writes the whole list
 * back, so the stored list only grows and holds each id once.
 */
package com.eltator.pay.note;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.eltator.pay.log.PLog;
import com.eltator.ui.pro.model.req.BindIGpReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:
 * 记录gp下单
 */
public class GpOrderNote {

    /**
     * 根据历史订单，过滤Google订单
     * @param context 上下文
     * @param purchases 要过滤的谷歌订单列表
     * @return 历史记录中没有的谷歌订单
     */
    public static List<BindIGpReq> filter(Context context, List<Purchase> purchases) {
        PLog.log("准备过滤gp购买");
        // This list is returned even when purchases is null, so callers always get a list, which
        // may be empty.
        List<BindIGpReq> thirddPayRecordList = new ArrayList<>();
        if (purchases == null) {
            return thirddPayRecordList;
        }
        // 获取历史订单
        SharedPrefUtil instance = SharedPrefUtil.getInstance(context);
        // A missing key yields null, which is treated as an empty history, so on the first run
        // every purchase passes through.
        List<String> cachedIdList = instance.getDataList("PGPY", String.class);
        if (cachedIdList == null) {
            cachedIdList = new ArrayList<>();
        }
        PLog.log("历史gp记录:");
        for (String cachedId : cachedIdList) {
            PLog.log(cachedId);
        }
        // 一一比对历史订单
        for (Purchase purchase : purchases) {
            // Matched on purchase.getOrderId(), the value payed() stores. Once an id is recorded, it is
            // filtered out on every later call. Duplicates in the input are not collapsed.
            if (!cachedIdList.contains(purchase.getOrderId())) {
                // Only the first SKU of each purchase is put into the request.
                BindIGpReq bindIGpReq = new BindIGpReq(purchase.getPurchaseToken(), purchase.getPackageName(), purchase.getSkus().get(0), purchase.getOrderId());
                thirddPayRecordList.add(bindIGpReq);
            }
        }
        PLog.log("过滤后历史gp记录:");
        for (BindIGpReq bindIGpReq : thirddPayRecordList) {
            PLog.log(bindIGpReq.getThirdOrderId());
        }
        return thirddPayRecordList;
    }

    /**
     * 成功主订单。通知本地记录
     * @param context 上下文
     * @param purchase Google订单
     */
    public static void payed(Context context, Purchase purchase) {
        Map<String, Boolean> map = new HashMap<>();
        map.put(purchase.getOrderId(), true);
        payed(context, map);
    }

    /**
     * 成功主订单。添加到本地历史记录
     * @param context 上下文
     * @param map <订单号,是否成功>
     */
    public static void payed(Context context, Map<String, Boolean> map) {
        PLog.log("准备添加历史gp记录:");
        SharedPrefUtil instance = SharedPrefUtil.getInstance(context);
        List<String> cachedIdList = instance.getDataList("PGPY", String.class);
        if (cachedIdList == null) {
            cachedIdList = new ArrayList<>();
        }
        PLog.log("历史gp记录:");
        for (String cachedId : cachedIdList) {
            PLog.log(cachedId);
        }
        // Only the map keys are stored and the Boolean values are ignored, so an id mapped to
        // false is still recorded; the contains check keeps each id once.
        for (Map.Entry<String, Boolean> entry : map.entrySet()) {
            if (!cachedIdList.contains(entry.getKey())) {
                cachedIdList.add(entry.getKey());
            }
        }
        PLog.log("添加后历史gp记录:");
        for (String cachedId : cachedIdList) {
            PLog.log(cachedId);
        }
        // Writes the whole merged list back over the stored one.
        instance.setDataList("PGPY", cachedIdList);
    }
}
