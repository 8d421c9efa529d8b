// Stand-in for ACache from the app maker's Volley fork (com.android.volley.cache), which no
// registry serves: a small disk cache, one file per key under the app's cache dir.
package com.android.volley.cache;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ACache {

    /** What getAsObject found: the stored object. */
    public static class CacheFeed {
        public Object object;

        public CacheFeed(Object object) {
            this.object = object;
        }
    }

    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        ACache cache = INSTANCES.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            INSTANCES.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    /**
     * Entries here never expire and the directory has no size or count limit, whereas the public
     * ACache can store entries with a lifetime and evicts files once its limits are passed.
     */
    public synchronized void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            file(key).delete();
        }
    }

    public void put(String key, JSONArray value) {
        put(key, value.toString());
    }

    /**
     * The object stored under key, or null when there is none or it cannot be read back.
     */
    public synchronized CacheFeed getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return new CacheFeed(in.readObject());
        } catch (Exception e) {
            file.delete();
            return null;
        }
    }

    public JSONArray getAsJSONArray(String key) {
        CacheFeed feed = getAsObject(key);
        if (feed == null || !(feed.object instanceof String)) {
            return null;
        }
        try {
            return new JSONArray((String) feed.object);
        } catch (JSONException e) {
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        return file(key).delete();
    }

    public synchronized void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File file(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }
}
