package com.eltator.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's own server (not the real one): a plain JDK HTTP server on a free
 * localhost port, answering the API the app calls through Retrofit. Each area of the API is one
 * {@link Area} file; its data lives in memory, seeded from stubs/server/data/&lt;area&gt;.json.
 * Every answer is the app's envelope {responseCode, responseMsg, result}; "200" is success.
 */
public class AppServer {

    /** One area of the API: registers its routes and loads its seed data. */
    public interface Area {
        void mount(AppServer server);
    }

    public interface Handler {
        JsonObject handle(Call call) throws Exception;
    }

    /** The areas this server answers for; each later area adds its class here. */
    private static Area[] areas() {
        return new Area[]{new CoreArea(), new AppArea(), new AccountArea(), new OssArea(), new EditorArea(),
                new FeedArea(), new TemplateArea(), new ProArea(), new WebArea(), new SearchArea(), new ResultArea(), new StickerArea(),
                new BackgroundArea(), new SkyArea()};
    }

    public static final Gson GSON = new Gson();

    private final HttpServer mHttp;
    private final List<Route> mRoutes = new ArrayList<>();
    private final List<Area> mAreas = new ArrayList<>();
    private final File mDataDir = new File(System.getProperty("server.data", "stubs/server/data"));

    private AppServer() throws IOException {
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mHttp.createContext("/", this::dispatch);
    }

    public static AppServer start() throws IOException {
        AppServer server = new AppServer();
        for (Area area : areas()) {
            area.mount(server);
            server.mAreas.add(area);
        }
        server.mHttp.start();
        return server;
    }

    /** The running area of this class (a test reads what the server keeps, like SMS codes). */
    public <T extends Area> T area(Class<T> type) {
        for (Area area : mAreas) {
            if (type.isInstance(area)) {
                return type.cast(area);
            }
        }
        return null;
    }

    public String url() {
        return "http://127.0.0.1:" + mHttp.getAddress().getPort() + "/";
    }

    public void stop() {
        mHttp.stop(0);
    }

    /** The seed file stubs/server/data/&lt;name&gt;.json, parsed. */
    public JsonObject seed(String name) {
        try {
            String json = new String(Files.readAllBytes(new File(mDataDir, name + ".json").toPath()), StandardCharsets.UTF_8);
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("no seed data " + name, e);
        }
    }

    /** Pictures the server made (masks, results), answered as they are at GET files/{name}. */
    private final Map<String, byte[]> mFiles = new java.util.concurrent.ConcurrentHashMap<>();

    /** Keeps the bytes for download and returns their address. */
    public String putFile(String name, byte[] bytes) {
        mFiles.put(name, bytes);
        return url() + "files/" + name;
    }

    /** Web pages the app opens (wap/...), answered as text/html at their path. */
    private final Map<String, byte[]> mPages = new java.util.concurrent.ConcurrentHashMap<>();

    public void putPage(String path, String html) {
        mPages.put(path, html.getBytes(StandardCharsets.UTF_8));
    }

    public void get(String pattern, Handler handler) {
        mRoutes.add(new Route("GET", pattern, handler));
    }

    public void post(String pattern, Handler handler) {
        mRoutes.add(new Route("POST", pattern, handler));
    }

    public static JsonObject ok(Object result) {
        JsonObject answer = envelope("200", "success");
        answer.add("result", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
        return answer;
    }

    public static JsonObject error(String code, String message) {
        return envelope(code, message);
    }

    private static JsonObject envelope(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("responseCode", code);
        answer.addProperty("responseMsg", message);
        return answer;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        byte[] page = mPages.get(exchange.getRequestURI().getPath().substring(1));
        byte[] file = page != null ? page : exchange.getRequestURI().getPath().startsWith("/files/")
                ? mFiles.get(exchange.getRequestURI().getPath().substring(7)) : null;
        if (file != null) {
            exchange.getResponseHeaders().set("Content-Type", page != null ? "text/html; charset=utf-8" : "image/png");
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        int status = 200;
        JsonObject answer;
        try {
            Call call = null;
            Handler handler = null;
            String path = exchange.getRequestURI().getPath().substring(1);
            for (Route route : mRoutes) {
                Map<String, String> params = route.match(exchange.getRequestMethod(), path);
                if (params != null) {
                    call = new Call(exchange, params);
                    handler = route.handler;
                    break;
                }
            }
            if (handler == null) {
                status = 404;
                answer = error("404", "no such API: " + exchange.getRequestMethod() + " " + path);
            } else {
                answer = handler.handle(call);
            }
        } catch (Exception e) {
            status = 500;
            answer = error("500", String.valueOf(e));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One request: its path parameters, query, headers and JSON body. */
    public static class Call {
        private final HttpExchange mExchange;
        private final Map<String, String> mPath;
        private final Map<String, String> mQuery = new HashMap<>();
        private JsonObject mBody;
        private byte[] mRaw;

        Call(HttpExchange exchange, Map<String, String> path) throws IOException {
            mExchange = exchange;
            mPath = path;
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    mQuery.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            try (InputStream in = exchange.getRequestBody()) {
                mRaw = in.readAllBytes();
                String body = new String(mRaw, StandardCharsets.UTF_8);
                mBody = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
            }
        }

        public String path(String name) {
            return mPath.get(name);
        }

        public String query(String name) {
            return mQuery.get(name);
        }

        public Map<String, String> query() {
            return mQuery;
        }

        /** A request header, or "" when the app did not send it. */
        public String header(String name) {
            String value = mExchange.getRequestHeaders().getFirst(name);
            return value == null ? "" : value;
        }

        /** The request body as sent (a form upload's bytes). */
        public byte[] raw() {
            return mRaw;
        }

        public JsonObject body() {
            return mBody;
        }

        /** A string field of the JSON body, or null. */
        public String field(String name) {
            JsonElement value = mBody.get(name);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }
    }

    private static class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.handler = handler;
        }

        Map<String, String> match(String requestMethod, String path) {
            String[] given = path.split("/");
            if (!method.equals(requestMethod) || given.length != parts.length) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) {
                    params.put(parts[i].substring(1, parts[i].length() - 1), given[i]);
                } else if (!parts[i].equals(given[i])) {
                    return null;
                }
            }
            return params;
        }
    }
}
