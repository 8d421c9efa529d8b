package com.eltator.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The community: feed tabs and their pages (works and banners), the top banner, works lists
 * (people followed), a work, like and unlike, follow and unfollow, comments (list, post, delete),
 * report, delete a work, recommend, who liked a work, and a user's works and liked works. Users,
 * their tokens and follows are the AccountArea's; works and comments are seeded from
 * stubs/server/data/feed.json.
 */
public class FeedArea implements AppServer.Area {

    private AppServer mServer;
    private final List<JsonObject> mWorks = new ArrayList<>();
    private final List<JsonObject> mComments = new ArrayList<>();
    private final Set<String> mReports = new HashSet<>();
    private JsonObject mData;
    private int mNextId = 1;

    /**
     * A two-second video of the given shape in a WebM file (a container the app's player reads by its
     * content, whatever the file's name): one VP8 track with one key frame, whose picture no decoder
     * here draws.
     */
    static byte[] clip(int width, int height) {
        byte[] video = element(0xE0, element(0xB0, ByteBuffer.allocate(4).putInt(width).array()), element(0xBA, ByteBuffer.allocate(4).putInt(height).array()));
        byte[] track = element(0xAE, element(0xD7, new byte[]{1}), element(0x83, new byte[]{1}), element(0x86, "V_VP8".getBytes(StandardCharsets.US_ASCII)), video);
        byte[] info = element(0x1549A966, element(0x2AD7B1, ByteBuffer.allocate(4).putInt(1000000).array()), element(0x4489, ByteBuffer.allocate(8).putDouble(2000).array()));
        byte[] cluster = element(0x1F43B675, element(0xE7, new byte[]{0}), element(0xA3, new byte[]{(byte) 0x81, 0, 0, (byte) 0x80, 0x10, 0x02, 0x00}));
        return concat(element(0x1A45DFA3, element(0x4282, "webm".getBytes(StandardCharsets.US_ASCII))), element(0x18538067, info, element(0x1654AE6B, track), cluster));
    }

    /** An EBML element: its id, its size (eight bytes), its parts. */
    private static byte[] element(int id, byte[]... parts) {
        byte[] body = concat(parts);
        ByteBuffer element = ByteBuffer.allocate(4 + 8 + body.length);
        for (int shift = 24; shift >= 0; shift -= 8) {
            if (id >>> shift != 0) {
                element.put((byte) (id >>> shift));
            }
        }
        element.putLong(0x0100000000000000L | body.length).put(body);
        return Arrays.copyOf(element.array(), element.position());
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    @Override
    public void mount(AppServer server) {
        mServer = server;
        mData = server.seed("feed");
        mData.getAsJsonArray("works").forEach(e -> mWorks.add(e.getAsJsonObject()));
        for (JsonObject work : mWorks) {
            // its pictures (static/...) placeholders of its shape kept on this server; a video (.mp4) a
            // clip of its shape (clip), with its first frame's picture
            for (String key : new String[]{"picture", "origin", "firstFrame"}) {
                if (work.has(key)) {
                    String address = work.get(key).getAsString();
                    int width = work.get("width").getAsInt();
                    int height = work.get("height").getAsInt();
                    work.addProperty(key, address.endsWith(".mp4") ? server.putFile(address.substring(7), clip(width / 8, height / 8))
                            : TemplateArea.placePicture(server, address, width, height));
                }
            }
        }
        mData.getAsJsonArray("comments").forEach(e -> mComments.add(e.getAsJsonObject()));

        server.get("feed/tabs", call -> AppServer.ok(tabs(call.header("country"))));
        server.get("feed/tab/{tabId}", this::tab);
        server.get("feed/topBanner", call -> AppServer.ok(topBanner(caller(call))));
        server.get("works/list/{api}", this::worksList);
        server.get("works/following/count", this::followingCount);
        server.get("works/{worksId}", call -> {
            JsonObject work = work(call.path("worksId"));
            return work == null ? AppServer.error("WORKS_01", "no such work") : AppServer.ok(dto(work, caller(call)));
        });
        server.get("works/{worksId}/likers", this::likers);
        server.post("works/upload", this::uploadWork);
        server.post("works/like", call -> like(call, true));
        server.post("works/unlike", call -> like(call, false));
        server.post("works/{worksId}/delete", this::deleteWork);
        server.post("works/recommend", this::recommend);
        server.get("user/{uid}/works", call -> userWorks(call, false));
        server.get("user/{uid}/likes", call -> userWorks(call, true));
        server.post("report", this::report);
        server.get("comment/list/{worksId}", this::comments);
        server.post("comment", this::postComment);
        server.post("comment/{commentId}/delete", this::deleteComment);
    }

    /** The tabs; in a region without the community (the template home's) a tag tab with a template category lists that category. */
    private JsonArray tabs(String country) {
        boolean community = mServer.area(CoreArea.class).country(country).get("communityEnabled").getAsInt() == 1;
        JsonArray result = new JsonArray();
        for (JsonElement e : mData.getAsJsonArray("tabs")) {
            JsonObject tab = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            for (String key : new String[]{"tabId", "name", "type", "showType"}) {
                item.add(key, tab.get(key));
            }
            // A tab of another area (the template tabs) names its own address.
            item.addProperty("requestUri", tab.has("requestUri") ? tab.get("requestUri").getAsString()
                    : !community && tab.has("templateCategory") ? "template/tab/" + tab.get("templateCategory").getAsString()
                    : "feed/tab/" + tab.get("tabId").getAsString());
            result.add(item);
        }
        return result;
    }

    /** A tab's works (all, by likes, or those with its tag, newest first), its banners on page 1; the tab by path or by query (a web page's story list). */
    JsonObject tab(AppServer.Call call) {
        JsonObject tab = null;
        String tabId = call.path("tabId") != null ? call.path("tabId") : call.query("tabId");
        for (JsonElement e : mData.getAsJsonArray("tabs")) {
            if (e.getAsJsonObject().get("tabId").getAsString().equals(tabId)) {
                tab = e.getAsJsonObject();
            }
        }
        if (tab == null) {
            return AppServer.error("FEED_01", "no such tab");
        }
        String tag = tab.get("tag").getAsString();
        List<JsonObject> works = new ArrayList<>();
        for (JsonObject work : mWorks) {
            if (isPublic(work) && (tag.isEmpty() || work.getAsJsonArray("tags").contains(JsonParser.parseString('"' + tag + '"')))) {
                works.add(work);
            }
        }
        Comparator<JsonObject> newest = Comparator.comparingLong(w -> -w.get("publishedTime").getAsLong());
        works.sort(tag.isEmpty() ? Comparator.<JsonObject>comparingInt(w -> -w.getAsJsonArray("likedBy").size()).thenComparing(newest) : newest);
        int page = page(call);
        String uid = caller(call);
        List<JsonObject> feed = new ArrayList<>();
        for (JsonObject work : slice(works, page, maxnum(call))) {
            JsonObject item = new JsonObject();
            item.addProperty("feedType", "works");
            item.add("works", dto(work, uid));
            feed.add(item);
        }
        if (page == 1 && tab.has("banners")) {
            List<JsonObject> banners = new ArrayList<>();
            tab.getAsJsonArray("banners").forEach(id -> banners.add(banner(id.getAsString())));
            banners.sort(Comparator.comparingInt(b -> -b.get("orderNum").getAsInt()));
            for (JsonObject banner : banners) {
                JsonObject item = new JsonObject();
                item.addProperty("feedType", "banner");
                item.add("banner", bannerDto(banner));
                feed.add(banner.has("after") ? Math.min(banner.get("after").getAsInt(), feed.size()) : 0, item);
            }
        }
        return page(feed, works.size() > page * maxnum(call) ? page + 1 : 0);
    }

    private JsonObject banner(String id) {
        for (JsonElement e : mData.getAsJsonArray("banners")) {
            if (e.getAsJsonObject().get("bannerId").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject bannerDto(JsonObject banner) {
        JsonObject dto = banner.deepCopy();
        dto.remove("after");
        dto.remove("top");
        for (JsonElement e : dto.getAsJsonArray("data")) {
            JsonObject item = e.getAsJsonObject();
            item.addProperty("pic", TemplateArea.placePicture(mServer, item.get("pic").getAsString(), dto.get("bannerWidth").getAsInt(), dto.get("bannerHeight").getAsInt()));
            item.addProperty("url", mServer.url() + item.get("url").getAsString());
        }
        return dto;
    }

    /** The banner over the feed; its "attention" list is the people the caller follows. */
    private JsonObject topBanner(String uid) {
        for (JsonElement e : mData.getAsJsonArray("banners")) {
            JsonObject banner = e.getAsJsonObject();
            if (banner.has("top")) {
                JsonObject dto = bannerDto(banner);
                JsonArray followed = new JsonArray();
                int updated = 0;
                if (uid != null) {
                    for (String followee : account().followingOf(uid)) {
                        JsonObject user = author(followee, uid);
                        boolean hasWorks = mWorks.stream().anyMatch(w -> w.get("uid").getAsString().equals(followee));
                        user.addProperty("updated", hasWorks ? 1 : 0);
                        updated += hasWorks ? 1 : 0;
                        followed.add(user);
                    }
                }
                dto.add("data", followed);
                dto.addProperty("followCount", followed.size());
                dto.addProperty("followUpdateCount", updated);
                return dto;
            }
        }
        return null;
    }

    /** "following": the works of the people the caller follows, newest first. */
    private JsonObject worksList(AppServer.Call call) {
        String uid = caller(call);
        if (uid == null) {
            return AppServer.error("401", "not logged in");
        }
        if (!"following".equals(call.path("api"))) {
            return AppServer.error("WORKS_02", "no such list");
        }
        List<JsonObject> works = followedWorks(uid);
        int page = page(call);
        List<JsonObject> result = new ArrayList<>();
        slice(works, page, maxnum(call)).forEach(w -> result.add(dto(w, uid)));
        return page(result, works.size() > page * maxnum(call) ? page + 1 : 0);
    }

    /** A user's works, or the works the user liked, newest first. */
    private JsonObject userWorks(AppServer.Call call, boolean liked) {
        String uid = call.path("uid");
        JsonElement me = JsonParser.parseString('"' + uid + '"');
        List<JsonObject> works = new ArrayList<>();
        for (JsonObject work : mWorks) {
            if ((isPublic(work) || uid.equals(caller(call))) && (liked ? work.getAsJsonArray("likedBy").contains(me) : work.get("uid").getAsString().equals(uid))) {
                works.add(work);
            }
        }
        works.sort(Comparator.comparingLong(w -> -w.get("publishedTime").getAsLong()));
        List<JsonObject> result = new ArrayList<>();
        slice(works, page(call), maxnum(call)).forEach(w -> result.add(dto(w, caller(call))));
        return page(result, works.size() > page(call) * maxnum(call) ? page(call) + 1 : 0);
    }

    private List<JsonObject> followedWorks(String uid) {
        List<JsonObject> works = new ArrayList<>();
        for (JsonObject work : mWorks) {
            if (isPublic(work) && account().followingOf(uid).contains(work.get("uid").getAsString())) {
                works.add(work);
            }
        }
        works.sort(Comparator.comparingLong(w -> -w.get("publishedTime").getAsLong()));
        return works;
    }

    /** How many works (and of how many people) the caller's followed published after worksId. */
    private JsonObject followingCount(AppServer.Call call) {
        String uid = caller(call);
        if (uid == null) {
            return AppServer.error("401", "not logged in");
        }
        JsonObject seen = work(call.query("worksId"));
        long since = seen == null ? Long.MIN_VALUE : seen.get("publishedTime").getAsLong();
        Set<String> people = new HashSet<>();
        int count = 0;
        for (JsonObject work : followedWorks(uid)) {
            if (work.get("publishedTime").getAsLong() > since) {
                count++;
                people.add(work.get("uid").getAsString());
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("userUpdateCount", people.size());
        result.addProperty("worksUpdateCount", count);
        return AppServer.ok(result);
    }

    private JsonObject like(AppServer.Call call, boolean like) {
        String uid = caller(call);
        if (uid == null) {
            return AppServer.error("401", "not logged in");
        }
        JsonObject work = work(call.field("worksId"));
        if (work == null) {
            return AppServer.error("WORKS_01", "no such work");
        }
        JsonArray likedBy = work.getAsJsonArray("likedBy");
        JsonElement me = JsonParser.parseString('"' + uid + '"');
        if (like && !likedBy.contains(me)) {
            likedBy.add(me);
        } else if (!like) {
            likedBy.remove(me);
        }
        return AppServer.ok(likedBy.size());
    }

    /** The people who liked a work, the latest first. */
    private JsonObject likers(AppServer.Call call) {
        JsonObject work = work(call.path("worksId"));
        if (work == null) {
            return AppServer.error("WORKS_01", "no such work");
        }
        List<JsonObject> likers = new ArrayList<>();
        JsonArray likedBy = work.getAsJsonArray("likedBy");
        for (int i = likedBy.size() - 1; i >= 0; i--) {
            likers.add(author(likedBy.get(i).getAsString(), caller(call)));
        }
        return page(new ArrayList<>(slice(likers, page(call), maxnum(call))), likers.size() > page(call) * maxnum(call) ? page(call) + 1 : 0);
    }

    private JsonObject deleteWork(AppServer.Call call) {
        JsonObject work = work(call.path("worksId"));
        if (work == null) {
            return AppServer.error("WORKS_01", "no such work");
        }
        if (!work.get("uid").getAsString().equals(caller(call))) {
            return AppServer.error("WORKS_03", "only the author may delete a work");
        }
        mWorks.remove(work);
        mComments.removeIf(c -> c.get("worksId").getAsString().equals(work.get("worksId").getAsString()));
        return AppServer.ok(work.get("worksId").getAsString());
    }

    /** How many works of uid the viewer sees (a work only its author sees counts for the author alone). */
    long worksCount(String uid, String viewer) {
        return mWorks.stream().filter(w -> w.get("uid").getAsString().equals(uid) && (isPublic(w) || uid.equals(viewer))).count();
    }

    /** A published work of the caller: its pictures (addresses), text, challenges and kind; public unless status is "0". */
    private JsonObject uploadWork(AppServer.Call call) {
        String uid = caller(call);
        if (uid == null) {
            return AppServer.error("401", "not logged in");
        }
        String render = call.field("renderPicture");
        if (render == null || render.isEmpty()) {
            return AppServer.error("WORKS_05", "no picture");
        }
        JsonObject work = new JsonObject();
        work.addProperty("worksId", "w" + (100 + mNextId++));
        work.addProperty("uid", uid);
        work.addProperty("worksType", "video".equals(call.field("worksType")) ? "video" : "pic");
        work.addProperty("worksDesc", call.field("worksDesc") == null ? "" : call.field("worksDesc"));
        // The challenges it was published to (the ids sent that name one) are its tags.
        List<String> sent = List.of(String.valueOf(call.field("activityIds")).split(","));
        JsonArray tags = new JsonArray();
        mData.getAsJsonArray("challenges").forEach(c -> {
            if (sent.contains(c.getAsJsonObject().get("activityId").getAsString())) {
                tags.add(c.getAsJsonObject().get("activityId"));
            }
        });
        work.add("tags", tags);
        work.addProperty("styleName", "");
        work.addProperty("publishedTime", System.currentTimeMillis());
        work.add("likedBy", new JsonArray());
        work.addProperty("picture", render);
        String origin = call.field("originPicture");
        work.addProperty("origin", origin == null || origin.isEmpty() ? render : origin);
        work.addProperty("width", 1080);
        work.addProperty("height", 1080);
        work.addProperty("status", "0".equals(call.field("status")) ? 0 : 1);
        mWorks.add(work);
        JsonObject result = new JsonObject();
        result.add("worksId", work.get("worksId"));
        return AppServer.ok(result);
    }

    /** Asks the editors to recommend a work; asked once per work. */
    private JsonObject recommend(AppServer.Call call) {
        JsonObject work = work(call.field("worksId"));
        if (work == null) {
            return AppServer.error("WORKS_01", "no such work");
        }
        if (work.has("requestRecommend")) {
            return AppServer.error("WORKS_04", "already asked");
        }
        work.addProperty("requestRecommend", true);
        return AppServer.ok(work.get("worksId").getAsString());
    }

    /** A work or comment is reported once per device, with a reason. */
    private JsonObject report(AppServer.Call call) {
        String related = call.field("relatedId");
        String reason = call.field("reason");
        boolean exists = work(related) != null || comment(related) != null;
        if (!exists || reason == null || reason.trim().isEmpty()) {
            return AppServer.error("REPORT_01", "nothing to report");
        }
        if (!mReports.add(call.header("deviceId") + "/" + related)) {
            return AppServer.error("REPORT_02", "already reported");
        }
        return AppServer.ok(related);
    }

    /** A work's comments, newest first, each with its replies (oldest first). */
    private JsonObject comments(AppServer.Call call) {
        String worksId = call.path("worksId");
        if (work(worksId) == null) {
            return AppServer.error("WORKS_01", "no such work");
        }
        List<JsonObject> roots = new ArrayList<>();
        for (JsonObject c : mComments) {
            if (c.get("worksId").getAsString().equals(worksId) && !c.has("relatedId")) {
                roots.add(c);
            }
        }
        roots.sort(Comparator.comparingLong(c -> -c.get("createdTime").getAsLong()));
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject root : slice(roots, page(call), maxnum(call))) {
            JsonObject detail = commentDto(root, "works");
            JsonArray replies = new JsonArray();
            for (JsonObject c : mComments) {
                if (c.has("relatedId") && root.equals(root(c))) {
                    replies.add(commentDto(c, "comment"));
                }
            }
            detail.add("replies", replies);
            detail.addProperty("replyAmount", replies.size());
            page.add(detail);
        }
        return page(page, roots.size() > page(call) * maxnum(call) ? page(call) + 1 : 0);
    }

    private JsonObject root(JsonObject comment) {
        while (comment != null && comment.has("relatedId")) {
            comment = comment(comment.get("relatedId").getAsString());
        }
        return comment;
    }

    private JsonObject commentDto(JsonObject c, String type) {
        JsonObject dto = new JsonObject();
        dto.add("commentId", c.get("commentId"));
        dto.add("content", c.get("content"));
        dto.add("createdTime", c.get("createdTime"));
        dto.addProperty("type", type);
        dto.add("worksId", c.get("worksId"));
        dto.add("uid", c.get("uid"));
        dto.add("user", author(c.get("uid").getAsString(), null));
        if (c.has("textExtra")) {
            dto.add("textExtra", c.get("textExtra"));
        }
        if (c.has("relatedId")) {
            String toUid = comment(c.get("relatedId").getAsString()).get("uid").getAsString();
            dto.addProperty("toUid", toUid);
            dto.add("toUser", author(toUid, null));
        }
        return dto;
    }

    /** type "works" comments the work (relatedId is its id); "comment" replies to relatedId. */
    private JsonObject postComment(AppServer.Call call) {
        String uid = caller(call);
        if (uid == null) {
            return AppServer.error("401", "not logged in");
        }
        String worksId = call.field("worksId");
        String content = call.field("content");
        if (work(worksId) == null) {
            return AppServer.error("WORKS_01", "no such work");
        }
        if (content == null || content.trim().isEmpty()) {
            return AppServer.error("COMMENT_01", "empty comment");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("commentId", "n" + mNextId++);
        comment.addProperty("worksId", worksId);
        comment.addProperty("uid", uid);
        comment.addProperty("content", content);
        comment.addProperty("createdTime", System.currentTimeMillis());
        if ("comment".equals(call.field("type"))) {
            JsonObject target = comment(call.field("relatedId"));
            if (target == null || !target.get("worksId").getAsString().equals(worksId)) {
                return AppServer.error("COMMENT_02", "no such comment on this work");
            }
            comment.addProperty("relatedId", target.get("commentId").getAsString());
        }
        String extra = call.field("textExtra");
        if (extra != null && extra.trim().startsWith("[")) {
            comment.add("textExtra", JsonParser.parseString(extra));
        }
        mComments.add(comment);
        return AppServer.ok(comment.get("commentId").getAsString());
    }

    /** The comment's author or the work's author removes a comment with its replies. */
    private JsonObject deleteComment(AppServer.Call call) {
        JsonObject comment = comment(call.path("commentId"));
        if (comment == null) {
            return AppServer.error("COMMENT_03", "no such comment");
        }
        String uid = caller(call);
        JsonObject work = work(comment.get("worksId").getAsString());
        if (uid == null || !(uid.equals(comment.get("uid").getAsString()) || uid.equals(work.get("uid").getAsString()))) {
            return AppServer.error("COMMENT_04", "not your comment");
        }
        Set<JsonObject> gone = new HashSet<>();
        gone.add(comment);
        boolean grew = true;
        while (grew) {
            grew = false;
            for (JsonObject c : mComments) {
                if (c.has("relatedId") && !gone.contains(c) && gone.contains(comment(c.get("relatedId").getAsString()))) {
                    grew = gone.add(c);
                }
            }
        }
        mComments.removeAll(gone);
        return AppServer.ok(String.valueOf(gone.size()));
    }

    /** A work as the app lists it, seen by uid (null: logged out). */
    private JsonObject dto(JsonObject work, String uid) {
        JsonObject dto = new JsonObject();
        String worksId = work.get("worksId").getAsString();
        dto.addProperty("worksId", worksId);
        dto.add("worksType", work.get("worksType"));
        dto.add("worksDesc", work.get("worksDesc"));
        dto.add("styleName", work.get("styleName"));
        dto.add("author", author(work.get("uid").getAsString(), uid));
        dto.add("renderPictureInfo", picture(work, "picture"));
        dto.add("originPictureInfo", picture(work, "origin"));
        dto.addProperty("status", isPublic(work) ? 1 : 0);
        JsonArray likedBy = work.getAsJsonArray("likedBy");
        dto.addProperty("liked", uid != null && likedBy.contains(JsonParser.parseString('"' + uid + '"')));
        dto.addProperty("likedAmount", likedBy.size());
        JsonArray likedUsers = new JsonArray();
        likedBy.forEach(liker -> likedUsers.add(author(liker.getAsString(), uid)));
        dto.add("likedUsers", likedUsers);
        JsonArray comments = new JsonArray();
        for (JsonObject c : mComments) {
            if (c.get("worksId").getAsString().equals(worksId)) {
                comments.add(commentDto(c, c.has("relatedId") ? "comment" : "works"));
            }
        }
        dto.addProperty("commentAmount", comments.size());
        dto.add("comments", comments);
        dto.addProperty("requestRecommend", work.has("requestRecommend"));
        dto.addProperty("recommend", work.has("recommend") && work.get("recommend").getAsBoolean());
        return dto;
    }

    /** Seeded works are public; a work published with status "0" only its author sees. */
    private static boolean isPublic(JsonObject work) {
        return !work.has("status") || work.get("status").getAsInt() == 1;
    }

    private JsonObject picture(JsonObject work, String key) {
        JsonObject info = new JsonObject();
        String url = work.get(key).getAsString();
        info.addProperty("url", url.startsWith("http") ? url : mServer.url() + url);
        info.add("imageWidth", work.get("width"));
        info.add("imageHeight", work.get("height"));
        info.addProperty("type", "picture".equals(key) ? work.get("worksType").getAsString() : "pic");
        if ("picture".equals(key) && work.has("firstFrame")) {
            info.add("firstFrame", work.get("firstFrame"));
        }
        return info;
    }

    /** A user as an author, with following 1 when the viewer follows them. */
    private JsonObject author(String uid, String viewer) {
        JsonObject author = account().author(uid);
        author.addProperty("following", viewer != null && account().followingOf(viewer).contains(uid) ? 1 : 0);
        return author;
    }

    private AccountArea account() {
        return mServer.area(AccountArea.class);
    }

    private JsonObject work(String worksId) {
        return mWorks.stream().filter(w -> w.get("worksId").getAsString().equals(worksId)).findFirst().orElse(null);
    }

    private JsonObject comment(String commentId) {
        return mComments.stream().filter(c -> c.get("commentId").getAsString().equals(commentId)).findFirst().orElse(null);
    }

    /** The signed-in user whose token the app sent, or null. */
    private String caller(AppServer.Call call) {
        return account().uidOf(call);
    }

    private static int page(AppServer.Call call) {
        String page = call.query("page");
        return page == null || page.isEmpty() ? 1 : Math.max(1, Integer.parseInt(page));
    }

    private static int maxnum(AppServer.Call call) {
        String maxnum = call.query("maxnum");
        return maxnum == null || maxnum.isEmpty() ? 10 : Integer.parseInt(maxnum);
    }

    private static <T> List<T> slice(List<T> list, int page, int size) {
        int from = Math.min((page - 1) * size, list.size());
        return list.subList(from, Math.min(from + size, list.size()));
    }

    /** A list answer; loadMoreKey {page: next} while there is a next page. */
    private static JsonObject page(List<JsonObject> items, int next) {
        JsonArray result = new JsonArray();
        items.forEach(result::add);
        JsonObject answer = AppServer.ok(result);
        if (next > 0) {
            JsonObject key = new JsonObject();
            key.addProperty("page", String.valueOf(next));
            answer.add("loadMoreKey", key);
        }
        return answer;
    }
}
