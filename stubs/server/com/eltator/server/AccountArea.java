/*
 * Serves the account routes from in-memory state that mount fills from the "account" seed before
 * registering them; the code and rank handlers also read resendSeconds, captchaSeconds and rankUrl
 * from that seed. Users sit in a uid-keyed map in seed order. Follows are kept as one set per
 * follower, and fans are found by scanning every set. Messages sit in a list whose messageId is
 * their 1-based position. A code is used up only by a call with the same type and code within
 * captchaSeconds. Each sign-in adds a new 32-hex-digit token and removes none, so earlier tokens
 * still resolve.
 */
package com.eltator.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Accounts: phone or e-mail accounts with salted password hashes, 4-digit SMS/mail codes (kept
 * here, where a test reads them, instead of being sent), sign-in by each social kind, tokens,
 * profiles, people tags, follows and fans, and messages (to one user or to everyone). Error codes:
 * USER_01 no such account, USER_02 already registered, USER_03 bound to another account, USER_04
 * wrong password, USER_05 no password set, CODE_01 wrong or expired code, CODE_02 asked again too
 * soon, PARAM_01 bad input, TOKEN_01 not signed in.
 */
public class AccountArea implements AppServer.Area {

    /** The social kinds: the login/bind path, the request field with the identity, the profile field. */
    private static final String[][] SOCIAL = {
            {"wechat", "code", "wechatAccount"}, {"qq", "openid", "qqAccount"}, {"weibo", "weiboUid", "weiboAccount"},
            {"twitter", "userId", "twitterAccount"}, {"facebook", "accessToken", "facebookAccount"},
            {"instagram", "accessToken", "instagramAccount"}, {"mobile", "token", "oneClickAccount"}};
    private static final String[] PRIVATE = {"salt", "password", "oneClickAccount", "readMark", "tag"};

    private final Map<String, JsonObject> mUsers = new LinkedHashMap<>();
    private final Map<String, String> mUidByToken = new HashMap<>();
    private final Map<String, Set<String>> mFollowing = new HashMap<>();
    private final Map<String, Captcha> mCaptchas = new HashMap<>();
    private final List<JsonObject> mMessages = new ArrayList<>();
    private final SecureRandom mRandom = new SecureRandom();
    private JsonObject mData;
    private long mNextUid = 2000;

    private static class Captcha {
        String code;
        String type;
        long sentAt;
    }

    @Override
    public synchronized void mount(AppServer server) {
        mData = server.seed("account");
        for (JsonElement e : mData.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject().deepCopy();
            mUsers.put(user.get("uid").getAsString(), user);
        }
        for (JsonElement e : mData.getAsJsonArray("follows")) {
            following(e.getAsJsonArray().get(0).getAsString()).add(e.getAsJsonArray().get(1).getAsString());
        }
        for (JsonElement e : mData.getAsJsonArray("messages")) {
            addMessage(e.getAsJsonObject().deepCopy());
        }
        server.post("user/check", this::check);
        server.post("user/captcha", this::captcha);
        server.post("user/password/reset", this::resetPassword);
        server.post("user/login/phone", call -> loginOrRegister(call, "mobileNo"));
        server.post("user/login/email", call -> loginOrRegister(call, "email"));
        for (String[] kind : SOCIAL) {
            server.post("user/login/" + kind[0], call -> socialLogin(call, kind));
            if (!kind[0].equals("mobile")) {
                server.post("user/bind/" + kind[0], call -> socialBind(call, kind));
            }
        }
        server.post("user/bind/phone", this::bindPhone);
        server.post("user/modify", this::modify);
        server.get("user/{uid}/self", this::self);
        server.get("user/{uid}", call -> other(call, call.path("uid")));
        server.post("user/tag", this::tag);
        server.get("user/{uid}/sum", call -> sum(server, call, call.path("uid")));
        server.get("user/{uid}/sum/self", call -> sum(server, call, call.path("uid")));
        server.get("user/{uid}/rank", call -> rank(server, call.path("uid")));
        server.post("user/follow", call -> follow(call, call.field("userId"), true));
        server.post("user/{uid}/unfollow", call -> follow(call, call.path("uid"), false));
        server.get("user/{uid}/following", call -> people(call, new ArrayList<>(following(call.path("uid")))));
        server.get("user/{uid}/fans", call -> people(call, fans(call.path("uid"))));
        server.get("message/unread", this::unread);
        server.get("message", this::messages);
        server.get("message/unlogin/first", call -> deviceMessages(call, -1));
        server.get("message/unlogin", call -> deviceMessages(call, Long.parseLong(call.query("readId"))));
    }

    // ---- for tests and the other areas

    /** The last code sent to this phone number or e-mail address, or null. */
    public synchronized String captcha(String account) {
        Captcha captcha = mCaptchas.get(account);
        return captcha == null ? null : captcha.code;
    }

    /** The uid a request's token belongs to, or null when it carries none that is valid. */
    public synchronized String uidOf(AppServer.Call call) {
        return mUidByToken.get(call.header("token"));
    }

    /** A user as the app's Author (uid, nickname, avatar, signature, isVip), or null. */
    public synchronized JsonObject author(String uid) {
        JsonObject user = mUsers.get(uid);
        if (user == null) {
            return null;
        }
        JsonObject author = new JsonObject();
        for (String key : new String[]{"uid", "nickname", "avatar", "signature", "isVip"}) {
            author.add(key, user.get(key));
        }
        return author;
    }

    /** Every user's uid (a copy), for the other areas. */
    public synchronized List<String> uids() {
        return new ArrayList<>(mUsers.keySet());
    }

    /** The uids a user follows (a copy), for the other areas. */
    public synchronized Set<String> followingOf(String uid) {
        return new LinkedHashSet<>(following(uid));
    }

    /** A message to one user (to) or, with no "to", to everyone; it gets the next messageId. */
    public synchronized void addMessage(JsonObject message) {
        message.addProperty("messageId", mMessages.size() + 1L);
        if (!message.has("createdTime")) {
            message.addProperty("createdTime", System.currentTimeMillis());
        }
        mMessages.add(message);
    }

    // ---- accounts and codes

    private synchronized JsonObject check(AppServer.Call call) {
        String field = "5".equals(call.field("accountType")) ? "email" : "mobileNo";
        String account = call.field("account");
        if (!valid(field, account)) {
            return AppServer.error("PARAM_01", "not a valid " + (field.equals("email") ? "e-mail address" : "phone number"));
        }
        return findBy(field, account) == null ? AppServer.error("USER_01", "account not registered") : AppServer.ok(true);
    }

    /** Type "2" registers, "3" resets a password, "4" binds a phone to the signed-in user. */
    private synchronized JsonObject captcha(AppServer.Call call) {
        String account = call.field("phone");
        String type = call.field("type");
        String field = account != null && account.contains("@") ? "email" : "mobileNo";
        if (!valid(field, account)) {
            return AppServer.error("PARAM_01", "not a valid phone number or e-mail address");
        }
        JsonObject owner = findBy(field, account);
        if ("2".equals(type) && owner != null) {
            return AppServer.error("USER_02", "account already registered");
        } else if ("3".equals(type) && owner == null) {
            return AppServer.error("USER_01", "account not registered");
        } else if ("4".equals(type)) {
            String uid = uidOf(call);
            if (uid == null) {
                return AppServer.error("TOKEN_01", "not signed in");
            }
            if (owner != null && !uid.equals(owner.get("uid").getAsString())) {
                return AppServer.error("USER_03", "number bound to another account");
            }
        } else if (!"2".equals(type) && !"3".equals(type)) {
            return AppServer.error("PARAM_01", "unknown code type");
        }
        Captcha last = mCaptchas.get(account);
        long now = System.currentTimeMillis();
        if (last != null && now - last.sentAt < mData.get("resendSeconds").getAsLong() * 1000) {
            return AppServer.error("CODE_02", "code asked again too soon");
        }
        Captcha captcha = new Captcha();
        captcha.code = String.format("%04d", mRandom.nextInt(10000));
        captcha.type = type;
        captcha.sentAt = now;
        mCaptchas.put(account, captcha);
        return AppServer.ok(true);
    }

    /** The code sent to this account for this use, once; false when wrong or expired. */
    private boolean useCaptcha(String account, String type, String code) {
        Captcha captcha = mCaptchas.get(account);
        long age = captcha == null ? 0 : System.currentTimeMillis() - captcha.sentAt;
        if (captcha == null || !captcha.type.equals(type) || !captcha.code.equals(code)
                || age > mData.get("captchaSeconds").getAsLong() * 1000) {
            return false;
        }
        mCaptchas.remove(account);
        return true;
    }

    private synchronized JsonObject resetPassword(AppServer.Call call) {
        String field = "5".equals(call.field("accountType")) ? "email" : "mobileNo";
        String account = call.field("account");
        JsonObject user = findBy(field, account);
        if (user == null) {
            return AppServer.error("USER_01", "account not registered");
        }
        if (!validPassword(call.field("password"))) {
            return AppServer.error("PARAM_01", "a password has 6 to 16 characters");
        }
        if (!useCaptcha(account, "3", call.field("verifyCode"))) {
            return AppServer.error("CODE_01", "wrong or expired code");
        }
        setPassword(user, call.field("password"));
        return AppServer.ok(true);
    }

    /** With a code: registers the account; without: signs in with its password. */
    private synchronized JsonObject loginOrRegister(AppServer.Call call, String field) {
        String account = call.field(field);
        String password = call.field("password");
        if (!valid(field, account)) {
            return AppServer.error("PARAM_01", "not a valid " + (field.equals("email") ? "e-mail address" : "phone number"));
        }
        JsonObject user = findBy(field, account);
        if (call.field("verifyCode") != null) {
            if (user != null) {
                return AppServer.error("USER_02", "account already registered");
            }
            if (!validPassword(password)) {
                return AppServer.error("PARAM_01", "a password has 6 to 16 characters");
            }
            if (!useCaptcha(account, "2", call.field("verifyCode"))) {
                return AppServer.error("CODE_01", "wrong or expired code");
            }
            user = newUser(mask(account));
            user.addProperty(field, account);
            setPassword(user, password);
        } else if (user == null) {
            return AppServer.error("USER_01", "account not registered");
        } else if (!user.has("password")) {
            return AppServer.error("USER_05", "no password set for this account");
        } else if (!hash(password == null ? "" : password, user.get("salt").getAsString()).equals(user.get("password").getAsString())) {
            return AppServer.error("USER_04", "wrong password");
        }
        return AppServer.ok(signIn(user));
    }

    private synchronized JsonObject socialLogin(AppServer.Call call, String[] kind) {
        String identity = identity(call, kind);
        if (identity == null) {
            return AppServer.error("PARAM_01", "no " + kind[0] + " identity");
        }
        JsonObject user = findBy(kind[2], identity);
        if (user == null) {
            user = newUser(kind[0] + "_" + identity.substring(Math.max(0, identity.length() - 4)));
            user.addProperty(kind[2], identity);
        }
        return AppServer.ok(signIn(user));
    }

    private synchronized JsonObject socialBind(AppServer.Call call, String[] kind) {
        JsonObject user = signedIn(call);
        String identity = identity(call, kind);
        if (user == null) {
            return AppServer.error("TOKEN_01", "not signed in");
        }
        if (identity == null) {
            return AppServer.error("PARAM_01", "no " + kind[0] + " identity");
        }
        JsonObject owner = findBy(kind[2], identity);
        if (owner != null && owner != user) {
            return AppServer.error("USER_03", kind[0] + " account bound to another account");
        }
        user.addProperty(kind[2], identity);
        return AppServer.ok(profile(user, user.get("uid").getAsString(), true));
    }

    private String identity(AppServer.Call call, String[] kind) {
        String value = call.field(kind[1]);
        return value == null || value.isEmpty() ? null : value;
    }

    private synchronized JsonObject bindPhone(AppServer.Call call) {
        JsonObject user = signedIn(call);
        if (user == null) {
            return AppServer.error("TOKEN_01", "not signed in");
        }
        String mobile = call.field("mobileNo");
        String password = call.field("password");
        JsonObject owner = findBy("mobileNo", mobile);
        if (owner != null && owner != user) {
            return AppServer.error("USER_03", "number bound to another account");
        }
        if (password != null && !validPassword(password)) {
            return AppServer.error("PARAM_01", "a password has 6 to 16 characters");
        }
        if (!useCaptcha(mobile, "4", call.field("verifyCode"))) {
            return AppServer.error("CODE_01", "wrong or expired code");
        }
        user.addProperty("mobileNo", mobile);
        if (password != null) {
            setPassword(user, password);
        }
        return AppServer.ok(profile(user, user.get("uid").getAsString(), true));
    }

    // ---- profiles

    /** Sets the fields given; a blank nickname, an unknown sex or a birthday that is no time is refused. */
    private synchronized JsonObject modify(AppServer.Call call) {
        JsonObject user = signedIn(call);
        if (user == null) {
            return AppServer.error("TOKEN_01", "not signed in");
        }
        String nickname = call.field("nickname");
        String sex = call.field("sex");
        String birthday = call.field("birthday");
        if (nickname != null && (nickname.trim().isEmpty() || nickname.length() > 20)) {
            return AppServer.error("PARAM_01", "a nickname has 1 to 20 characters");
        }
        if (sex != null && !sex.matches("[012]")) {
            return AppServer.error("PARAM_01", "unknown sex");
        }
        if (birthday != null && !birthday.matches("-?\\d+")) {
            return AppServer.error("PARAM_01", "a birthday is a time in milliseconds");
        }
        for (String key : new String[]{"avatar", "nickname", "signature"}) {
            if (call.field(key) != null) {
                user.addProperty(key, call.field(key));
            }
        }
        if (sex != null) {
            user.addProperty("sex", Integer.parseInt(sex));
        }
        if (birthday != null) {
            user.addProperty("birthday", Long.parseLong(birthday));
        }
        return AppServer.ok(profile(user, user.get("uid").getAsString(), true));
    }

    private synchronized JsonObject self(AppServer.Call call) {
        JsonObject user = signedIn(call);
        if (user == null || !user.get("uid").getAsString().equals(call.path("uid"))) {
            return AppServer.error("TOKEN_01", "not signed in as this user");
        }
        return AppServer.ok(profile(user, call.path("uid"), true));
    }

    private synchronized JsonObject other(AppServer.Call call, String uid) {
        JsonObject user = mUsers.get(uid);
        return user == null ? AppServer.error("USER_01", "no such user") : AppServer.ok(profile(user, uidOf(call), false));
    }

    private synchronized JsonObject tag(AppServer.Call call) {
        JsonObject user = signedIn(call);
        if (user == null) {
            return AppServer.error("TOKEN_01", "not signed in");
        }
        user.addProperty("tag", call.field("tagCode"));
        return AppServer.ok(call.field("tagCode"));
    }

    private synchronized JsonObject sum(AppServer server, AppServer.Call call, String uid) {
        JsonObject user = mUsers.get(uid);
        if (user == null) {
            return AppServer.error("USER_01", "no such user");
        }
        JsonObject sum = new JsonObject();
        String viewer = uidOf(call);
        sum.addProperty("worksCount", server.area(FeedArea.class).worksCount(uid, viewer));
        sum.addProperty("attentionCount", following(uid).size());
        sum.addProperty("fansCount", fans(uid).size());
        sum.addProperty("praiseCount", user.get("praiseCount").getAsLong());
        sum.addProperty("following", viewer != null && following(viewer).contains(uid) ? 1 : 0);
        return AppServer.ok(sum);
    }

    /** The place among all users by likes received (1 is the most). */
    private synchronized JsonObject rank(AppServer server, String uid) {
        JsonObject user = mUsers.get(uid);
        if (user == null) {
            return AppServer.error("USER_01", "no such user");
        }
        long praise = user.get("praiseCount").getAsLong();
        long rank = 1;
        for (JsonObject other : mUsers.values()) {
            if (other.get("praiseCount").getAsLong() > praise) {
                rank++;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("rank", rank);
        result.addProperty("praiseNum", praise);
        result.addProperty("url", server.url() + mData.get("rankUrl").getAsString() + "?uid=" + uid);
        return AppServer.ok(result);
    }

    // ---- follows

    private synchronized JsonObject follow(AppServer.Call call, String target, boolean follow) {
        JsonObject user = signedIn(call);
        if (user == null) {
            return AppServer.error("TOKEN_01", "not signed in");
        }
        String uid = user.get("uid").getAsString();
        if (!mUsers.containsKey(target)) {
            return AppServer.error("USER_01", "no such user");
        }
        if (uid.equals(target)) {
            return AppServer.error("PARAM_01", "one cannot follow oneself");
        }
        if (follow && following(uid).add(target)) {
            JsonObject message = new JsonObject();
            message.addProperty("to", target);
            message.addProperty("source", uid);
            message.addProperty("contentType", 1);
            message.addProperty("title", "followed you");
            message.addProperty("fullContent", user.get("nickname").getAsString() + " followed you");
            message.addProperty("host", "app");
            message.addProperty("uri", "/user/" + uid);
            message.addProperty("sticky", "N");
            addMessage(message);
        } else if (!follow) {
            following(uid).remove(target);
        }
        return AppServer.ok(follow);
    }

    /** A page of people (maxnum a page, from the "cursor" the last page gave), each with "following" for the viewer. */
    private synchronized JsonObject people(AppServer.Call call, List<String> uids) {
        int size = call.query("maxnum") == null ? 10 : Integer.parseInt(call.query("maxnum"));
        int from = call.query("cursor") == null ? 0 : Integer.parseInt(call.query("cursor"));
        String viewer = uidOf(call);
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(uids.size(), from + size); i++) {
            JsonObject author = author(uids.get(i));
            author.addProperty("following", viewer != null && following(viewer).contains(uids.get(i)) ? 1 : 0);
            page.add(author);
        }
        JsonObject answer = AppServer.ok(page);
        if (from + size < uids.size()) {
            JsonObject key = new JsonObject();
            key.addProperty("cursor", String.valueOf(from + size));
            answer.add("loadMoreKey", key);
        }
        return answer;
    }

    private Set<String> following(String uid) {
        return mFollowing.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    private List<String> fans(String uid) {
        List<String> fans = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : mFollowing.entrySet()) {
            if (e.getValue().contains(uid)) {
                fans.add(e.getKey());
            }
        }
        Collections.sort(fans);
        return fans;
    }

    // ---- messages

    private synchronized JsonObject unread(AppServer.Call call) {
        JsonObject user = mUsers.get(call.query("uid"));
        if (user == null || user != signedIn(call)) {
            return AppServer.error("TOKEN_01", "not signed in as this user");
        }
        long mark = user.has("readMark") ? user.get("readMark").getAsLong() : 0;
        int count = 0;
        for (JsonObject message : mMessages) {
            if (visibleTo(message, user.get("uid").getAsString()) && message.get("messageId").getAsLong() > mark) {
                count++;
            }
        }
        return AppServer.ok(count);
    }

    /** Type 0: the unread messages, which are read from then on; type 1: those older than fromId. */
    private synchronized JsonObject messages(AppServer.Call call) {
        JsonObject user = mUsers.get(call.query("uid"));
        if (user == null || user != signedIn(call)) {
            return AppServer.error("TOKEN_01", "not signed in as this user");
        }
        String uid = user.get("uid").getAsString();
        long mark = user.has("readMark") ? user.get("readMark").getAsLong() : 0;
        JsonObject answer = page(call, uid, mark);
        if ("0".equals(call.query("type"))) {
            for (JsonElement e : answer.getAsJsonObject("result").getAsJsonArray("resultList")) {
                mark = Math.max(mark, e.getAsJsonObject().get("messageId").getAsLong());
            }
            user.addProperty("readMark", mark);
        }
        return answer;
    }

    /** A device without a user sees the messages for everyone; it keeps its read mark itself. */
    private synchronized JsonObject deviceMessages(AppServer.Call call, long readId) {
        return page(call, null, Math.max(readId, 0));
    }

    private JsonObject page(AppServer.Call call, String uid, long mark) {
        boolean fresh = "0".equals(call.query("type"));
        long fromId = Long.parseLong(call.query("fromId"));
        int size = Integer.parseInt(call.query("size"));
        JsonArray list = new JsonArray();
        int total = 0;
        for (int i = mMessages.size() - 1; i >= 0; i--) {
            JsonObject message = mMessages.get(i);
            long id = message.get("messageId").getAsLong();
            boolean fits = fresh ? id > mark : fromId <= 0 || id < fromId;
            if (!visibleTo(message, uid) || !fits) {
                continue;
            }
            total++;
            if (list.size() < size) {
                JsonObject data = message.deepCopy();
                data.remove("to");
                if (message.has("source")) {
                    data.add("source", author(message.get("source").getAsString()));
                }
                list.add(data);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", total);
        result.add("resultList", list);
        return AppServer.ok(result);
    }

    private static boolean visibleTo(JsonObject message, String uid) {
        return !message.has("to") || message.get("to").isJsonNull() || message.get("to").getAsString().equals(uid);
    }

    // ---- helpers

    private JsonObject signedIn(AppServer.Call call) {
        String uid = uidOf(call);
        return uid == null ? null : mUsers.get(uid);
    }

    private JsonObject findBy(String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject user : mUsers.values()) {
            if (user.has(field) && value.equalsIgnoreCase(user.get(field).getAsString())) {
                return user;
            }
        }
        return null;
    }

    private JsonObject newUser(String nickname) {
        JsonObject user = new JsonObject();
        String uid = "u" + (mNextUid++);
        user.addProperty("uid", uid);
        user.addProperty("nickname", nickname);
        user.addProperty("avatar", "");
        user.addProperty("signature", "");
        user.addProperty("sex", 0);
        user.addProperty("registerTime", System.currentTimeMillis());
        user.addProperty("praiseCount", 0);
        user.addProperty("isVip", 0);
        mUsers.put(uid, user);
        return user;
    }

    /** A new token for the user; the user's full profile with it. */
    private JsonObject signIn(JsonObject user) {
        byte[] bytes = new byte[16];
        mRandom.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        String uid = user.get("uid").getAsString();
        mUidByToken.put(token.toString(), uid);
        JsonObject profile = profile(user, uid, true);
        profile.addProperty("userToken", token.toString());
        return profile;
    }

    /** What the app sees of a user; the counts, and whether the viewer follows them. */
    private JsonObject profile(JsonObject user, String viewer, boolean self) {
        JsonObject profile = user.deepCopy();
        for (String key : PRIVATE) {
            profile.remove(key);
        }
        String uid = user.get("uid").getAsString();
        if (!self) {
            profile.remove("mobileNo");
            profile.remove("email");
        }
        profile.addProperty("isPasswordSet", user.has("password"));
        profile.addProperty("followCount", following(uid).size());
        profile.addProperty("fansCount", fans(uid).size());
        profile.addProperty("following", viewer != null && following(viewer).contains(uid) ? 1 : 0);
        return profile;
    }

    private static boolean valid(String field, String account) {
        return account != null && (field.equals("email") ? account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") : account.matches("\\d{5,15}"));
    }

    private static boolean validPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 16;
    }

    /** 13812345678 as 138****5678, an e-mail address by its first letters. */
    private static String mask(String account) {
        if (account.contains("@")) {
            return account.substring(0, Math.min(3, account.indexOf('@'))) + "****";
        }
        return account.substring(0, Math.min(3, account.length())) + "****" + account.substring(Math.max(3, account.length() - 4));
    }

    private void setPassword(JsonObject user, String password) {
        byte[] salt = new byte[8];
        mRandom.nextBytes(salt);
        StringBuilder hex = new StringBuilder();
        for (byte b : salt) {
            hex.append(String.format("%02x", b));
        }
        user.addProperty("salt", hex.toString());
        user.addProperty("password", hash(password, hex.toString()));
    }

    /** PBKDF2 (HMAC-SHA256, 10000 rounds) of the password with the salt, in hex. */
    static String hash(String password, String saltHex) {
        try {
            byte[] salt = new byte[saltHex.length() / 2];
            for (int i = 0; i < salt.length; i++) {
                salt[i] = (byte) Integer.parseInt(saltHex.substring(2 * i, 2 * i + 2), 16);
            }
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            StringBuilder hex = new StringBuilder();
            for (byte b : key) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
