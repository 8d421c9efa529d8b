/*
 * Stores orders waiting to be bound to an account as WxOrderInfo entries, each an order id and an
 * expiry time in milliseconds, in two SharedPrefUtil lists keyed PWXY and PALIY. waitForBind
 * appends to the list named by its type argument. getUnbindList and getUnbindOrderIds read both
 * lists merged, and clearUnbindList empties both.
 */
package com.eltator.pay.note;

import android.content.Context;

import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.eltator.pay.log.PLog;

import java.util.ArrayList;
import java.util.List;

public class LocalOrderNote {
    private static final String WX_ORDER_LIST = "PWXY";
    private static final String ALI_ORDER_LIST = "PALIY";

    /**
     * 获取未绑定列表
     *
     * @param context 上下文
     * @return 未绑定账号的订单
     */
    public static List<WxOrderInfo> getUnbindList(Context context) {
        // Entries from the PWXY list come first, then those from PALIY; a null or empty list adds
        // nothing, so the result is never null.
        List<WxOrderInfo> dataList = new ArrayList<>();
        SharedPrefUtil instance = SharedPrefUtil.getInstance(context);
        List<WxOrderInfo> dataList1 = instance.getDataList(WX_ORDER_LIST, WxOrderInfo.class);
        if (dataList1 != null && dataList1.size() > 0) {
            dataList.addAll(dataList1);
        }
        List<WxOrderInfo> dataList2 = instance.getDataList(ALI_ORDER_LIST, WxOrderInfo.class);
        if (dataList2 != null && dataList2.size() > 0) {
            dataList.addAll(dataList2);
        }
        return dataList;
    }

    public static void clearUnbindList(Context context) {
        SharedPrefUtil instance = SharedPrefUtil.getInstance(context);
        PLog.log("清空微信支付记录");
        // Empty lists are written instead of removing the keys, so later reads get an empty list
        // rather than null.
        instance.setDataList(WX_ORDER_LIST, new ArrayList<>());
        PLog.log("清空支付宝支付记录");
        instance.setDataList(ALI_ORDER_LIST, new ArrayList<>());
    }

    /**
     * 获取未绑定账号的订单号
     * @param context 上下文
     */
    public static List<String> getUnbindOrderIds(Context context) {
        List<WxOrderInfo> unbindList = getUnbindList(context);
        if (unbindList == null || unbindList.size() == 0) {
            return new ArrayList<>();
        }
        // Yields one id per stored entry in merged order, and duplicate ids are kept.
        List<String> res = new ArrayList<>();
        for (WxOrderInfo wxOrderInfo : unbindList) {
            res.add(wxOrderInfo.getOrder());
        }
        return res;
    }

    /**
     * 成功主订单。通知本地记录
     *
     * @param context 上下文
     * @param daySec 有效天数
     */
    public static void waitForBind(Context context, String orderId, int daySec, String type) {
        PLog.log("准备添加支付记录:" + type);
        SharedPrefUtil instance = SharedPrefUtil.getInstance(context);
        // type is used directly as the storage key, so getUnbindList only sees entries stored
        // under PWXY or PALIY.
        List<WxOrderInfo> wxOrderCache = instance.getDataList(type, WxOrderInfo.class);
        if (wxOrderCache == null) {
            wxOrderCache = new ArrayList<>();
        }
        PLog.log("支付记录:" + type);
        // The new period starts at the latest expiry already stored, or at now if that is earlier,
        // so consecutive orders stack end to end.
        long startTime = 0L;
        for (WxOrderInfo wxOrderInfo : wxOrderCache) {
            PLog.log(wxOrderInfo.order);
            startTime = Math.max(wxOrderInfo.expire, startTime);
        }
        startTime = Math.max(startTime, System.currentTimeMillis());
        // 记录订单
        WxOrderInfo wxOrderInfo = new WxOrderInfo(orderId, startTime + ((long) (daySec) * 24L * 60L * 60L * 1000L));
        wxOrderCache.add(wxOrderInfo);
        PLog.log("添加后支付记录:" + type);
        for (WxOrderInfo info : wxOrderCache) {
            PLog.log(info.order);
        }
        instance.setDataList(type, wxOrderCache);
    }

    public static class WxOrderInfo {
        // 订单号
        private String order;
        // 到期时间
        private long expire;

        public WxOrderInfo(String order, long expire) {
            this.order = order;
            this.expire = expire;
        }

        public long getExpire() {
            return expire;
        }

        public String getOrder() {
            return order;
        }

        public void setExpire(long expire) {
            this.expire = expire;
        }

        public void setOrder(String order) {
            this.order = order;
        }
    }
}
