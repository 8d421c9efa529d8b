package com.eltator.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Pro, payment and ads: the products on sale, orders (opened for Alipay, WeChat Pay or Google
 * Play, by a signed-in user or a signed-out device), their confirmation, the Pro state of an
 * account or of orders paid signed out, binding those orders to an account, and the app's own
 * splash ad. The seed's subscriptions are the accounts that are Pro from the start (the account
 * data's isVip users). An order is confirmed only when the payment service vouches for the purchase; no
 * payment service can be asked here, so STORE refuses every purchase (a test may put another).
 */
public class ProArea implements AppServer.Area {

    /** The payment services' word on a purchase, given the order's channel and the confirmation. */
    public interface Store {
        boolean paid(String channel, JsonObject confirmation);
    }

    private static final Store NO_STORE = (channel, confirmation) -> false;
    public static Store STORE = NO_STORE;

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final String GOOGLE = "3";

    private final SecureRandom mRandom = new SecureRandom();
    private JsonObject mData;
    private final Map<String, JsonObject> mOrders = new HashMap<>();
    private final Map<String, Long> mExpireByUser = new HashMap<>();

    /** Puts back the payment services that refuse every purchase. */
    public static void resetStore() {
        STORE = NO_STORE;
    }

    @Override
    public void mount(AppServer server) {
        mData = server.seed("pro");
        for (JsonElement e : mData.getAsJsonArray("subscriptions")) {
            JsonObject subscription = e.getAsJsonObject();
            mExpireByUser.put(subscription.get("uid").getAsString(),
                    LocalDate.parse(subscription.get("expireDate").getAsString()).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
        }
        server.get("pro/products", call -> AppServer.ok(products(server, call.query("channel"))));
        server.post("pay/alipay", call -> open(call, "4", false));
        server.post("pay/alipay/user", call -> open(call, "4", true));
        server.post("pay/weixin", call -> open(call, "2", false));
        server.post("pay/weixin/user", call -> open(call, "2", true));
        server.post("pay/google", call -> open(call, GOOGLE, false));
        server.post("pay/google/user", call -> open(call, GOOGLE, true));
        server.post("pay/confirm", this::confirm);
        server.get("pay/vip", call -> AppServer.ok(vip(call.query("uid"), call.query("orders"))));
        server.post("pay/bind", call -> bind(call, false));
        server.post("pay/google/bind", call -> bind(call, true));
        server.get("ad/splash", call -> AppServer.ok(splashAd(server)));
    }

    /** The products of a channel ("google"), or without one those sold through WeChat Pay and Alipay. */
    private JsonArray products(AppServer server, String channel) {
        JsonArray result = new JsonArray();
        for (JsonElement e : mData.getAsJsonArray("products")) {
            JsonObject product = e.getAsJsonObject().deepCopy();
            String productChannel = product.has("channel") ? product.remove("channel").getAsString() : null;
            if (channel == null ? productChannel == null : channel.equals(productChannel)) {
                if (product.has("badgeIconUrl")) {
                    product.addProperty("badgeIconUrl", TemplateArea.placePicture(server, product.get("badgeIconUrl").getAsString(),
                            product.get("badgeWidth").getAsInt(), product.get("badgeHeight").getAsInt()));
                }
                result.add(product);
            }
        }
        return result;
    }

    private JsonObject product(String productId) {
        for (JsonElement e : mData.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("productId").getAsString().equals(productId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Opens an order for the product; the signed-in way needs the user. */
    private JsonObject open(AppServer.Call call, String channel, boolean ofUser) throws Exception {
        String uid = call.field("uid");
        JsonObject product = product(call.field("productId"));
        if (ofUser && (uid == null || uid.isEmpty())) {
            return AppServer.error("USER_01", "login required");
        }
        if (product == null || !channel.equals(call.field("channel"))) {
            return AppServer.error("PAY_01", "no such product for this payment");
        }
        JsonObject order = new JsonObject();
        String orderId = "O" + UUID.randomUUID().toString().replace("-", "");
        order.addProperty("orderId", orderId);
        order.addProperty("channel", channel);
        order.addProperty("expireDay", product.get("expireDay").getAsInt());
        if (ofUser) {
            order.addProperty("uid", uid);
        }
        mOrders.put(orderId, order);

        JsonObject result = new JsonObject();
        result.addProperty("orderId", orderId);
        String price = product.get("discountPrice").getAsString().isEmpty() ? product.get("price").getAsString() : product.get("discountPrice").getAsString();
        if ("4".equals(channel)) {
            String content = "app_id=" + mData.getAsJsonObject("alipay").get("appId").getAsString()
                    + "&out_trade_no=" + orderId + "&total_amount=" + price + "&subject=" + product.get("productName").getAsString();
            result.addProperty("orderString", content + "&sign=" + sign(content));
        } else if ("2".equals(channel)) {
            JsonObject weixin = mData.getAsJsonObject("weixin");
            result.addProperty("appId", weixin.get("appId").getAsString());
            result.addProperty("transactionId", weixin.get("partnerId").getAsString());
            result.addProperty("prepayId", "wx" + token());
            result.addProperty("nonceStr", token());
            result.addProperty("packageName", "Sign=WXPay");
            result.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            result.addProperty("sign", sign(result.toString()));
        }
        return AppServer.ok(result);
    }

    /**
     * Confirms an order the payment service vouches for. A confirmed order adds its days to the
     * user's Pro (after what is left of it), or, signed out, holds them itself until it is bound.
     */
    private JsonObject confirm(AppServer.Call call) {
        JsonObject order = mOrders.get(call.field("orderId"));
        if (order == null) {
            return AppServer.error("PAY_02", "no such order");
        }
        if (order.has("paidAt")) {
            return AppServer.ok(new JsonObject());
        }
        if (!STORE.paid(order.get("channel").getAsString(), call.body())) {
            return AppServer.error("PAY_03", "the payment service knows no such purchase");
        }
        long now = System.currentTimeMillis();
        order.addProperty("paidAt", now);
        if (call.field("thirdTransactionId") != null) {
            order.addProperty("thirdTransactionId", call.field("thirdTransactionId"));
        }
        String uid = order.has("uid") ? order.get("uid").getAsString() : call.field("uid");
        if (uid != null && !uid.isEmpty()) {
            addToUser(uid, order, now);
        } else {
            order.addProperty("expire", now + order.get("expireDay").getAsLong() * DAY);
        }
        return AppServer.ok(new JsonObject());
    }

    private void addToUser(String uid, JsonObject order, long now) {
        long days = order.get("expireDay").getAsLong() * DAY;
        long left = order.has("expire") ? Math.max(0, order.remove("expire").getAsLong() - now) : days;
        mExpireByUser.put(uid, Math.max(mExpireByUser.getOrDefault(uid, 0L), now) + left);
        order.addProperty("uid", uid);
    }

    /** Pro lasts until the latest of the user's expiry and those of the given orders paid signed out. */
    private JsonObject vip(String uid, String orderIds) {
        long expire = uid == null ? 0 : mExpireByUser.getOrDefault(uid, 0L);
        for (String id : orderIds == null ? new String[0] : orderIds.split(",")) {
            JsonObject order = mOrders.get(id);
            if (order != null && order.has("expire")) {
                expire = Math.max(expire, order.get("expire").getAsLong());
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("isVip", expire > System.currentTimeMillis() ? 1 : 0);
        result.addProperty("vipExpireDate", expire);
        result.addProperty("proEnable", mData.getAsJsonArray("products").size() > 0);
        return result;
    }

    /**
     * Binds orders paid signed out to the user: order ids (comma-separated), or for Google Play the
     * purchases (a JSON list) by their Play order id. Orders not confirmed stay as they are.
     */
    private JsonObject bind(AppServer.Call call, boolean google) {
        String uid = call.field("uid");
        String binds = call.field("binds");
        if (uid == null || uid.isEmpty() || binds == null) {
            return AppServer.error("USER_01", "login required");
        }
        long now = System.currentTimeMillis();
        int bound = 0;
        if (google) {
            for (JsonElement e : JsonParser.parseString(binds).getAsJsonArray()) {
                String thirdOrderId = e.getAsJsonObject().get("thirdOrderId").getAsString();
                for (JsonObject order : mOrders.values()) {
                    if (order.has("expire") && thirdOrderId.equals(order.has("thirdTransactionId") ? order.get("thirdTransactionId").getAsString() : null)) {
                        addToUser(uid, order, now);
                        bound++;
                    }
                }
            }
        } else {
            for (String id : binds.split(",")) {
                JsonObject order = mOrders.get(id);
                if (order != null && order.has("expire")) {
                    addToUser(uid, order, now);
                    bound++;
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("bound", bound);
        return AppServer.ok(result);
    }

    /** The own splash ad whose days include today, or none. */
    private JsonObject splashAd(AppServer server) {
        LocalDate today = LocalDate.now();
        for (JsonElement e : mData.getAsJsonArray("splashAds")) {
            JsonObject ad = e.getAsJsonObject().deepCopy();
            if (!today.isBefore(LocalDate.parse(ad.remove("from").getAsString()))
                    && !today.isAfter(LocalDate.parse(ad.remove("to").getAsString()))) {
                ad.addProperty("imageUrl", TemplateArea.placePicture(server, ad.get("imageUrl").getAsString(), 1080, 1920)); // a phone screen's shape
                return ad;
            }
        }
        return null;
    }

    private String token() {
        byte[] value = new byte[12];
        mRandom.nextBytes(value);
        StringBuilder hex = new StringBuilder();
        for (byte b : value) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String sign(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(content.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
