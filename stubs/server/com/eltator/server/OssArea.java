package com.eltator.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the storage bucket's form upload (OssUploader posts there, at the host the OSS
 * credentials name): keeps each object's bytes under its key, and answers as the bucket's
 * upload callback would.
 */
public class OssArea implements AppServer.Area {

    private final Map<String, byte[]> mObjects = new HashMap<>();

    @Override
    public void mount(AppServer server) {
        server.post("oss/{bucket}", this::upload);
    }

    /** The stored bytes of an object, or null. */
    public synchronized byte[] object(String key) {
        return mObjects.get(key);
    }

    private synchronized JsonObject upload(AppServer.Call call) {
        Map<String, byte[]> form = parseForm(call.header("Content-Type"), call.raw());
        // This stub only checks that these fields are present and never compares the signature
        // with the policy or the credentials, so any values are accepted; the real OSS form upload
        // verifies the signature against the policy and refuses the upload when they do not match.
        for (String field : new String[]{"key", "OSSAccessKeyId", "policy", "Signature", "x-oss-security-token", "file"}) {
            if (!form.containsKey(field)) {
                return AppServer.error("InvalidArgument", "missing form field " + field);
            }
        }
        String key = new String(form.get("key"), StandardCharsets.UTF_8);
        mObjects.put(key, form.get("file"));
        JsonObject result = new JsonObject();
        result.addProperty("bucket", call.path("bucket"));
        result.addProperty("object", key);
        result.addProperty("size", form.get("file").length);
        return AppServer.ok(result);
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> parseForm(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] delimiter = ("--" + contentType.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, delimiter, headerStart);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                byte[] value = new byte[next - 2 - (headerEnd + 4)];
                System.arraycopy(body, headerEnd + 4, value, 0, value.length);
                parts.put(name, value);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
