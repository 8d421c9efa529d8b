/*
 * Keeps pixel data out of the JSON for ImageCache. Serializing queues a PNG write into a folder
 * and emits only the file's absolute path and a mime type. Deserializing decodes that path back
 * into a mutable bitmap. Each write or read adds a Future<Boolean> to a caller-supplied list, so
 * the caller can wait on that list to learn whether every file was handled. createSerializer needs
 * the target folder, while createDeserializer makes an instance with none.
 */
package com.eltator.model.mkn;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.ui.imageedit.cache.ImageCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/**
 * A picture of a draft: written as a PNG into the draft's folder (each picture once, however many
 * layers share it) and stored as its path and type; read back from that file. Every write and
 * read is collected as a future that tells whether it worked.
 */
public class LocalResourceSerializer implements JsonSerializer<ImageCache>, JsonDeserializer<ImageCache> {
    private final File mFolder;
    private final List<Future<Boolean>> mFutures;
    /**
     * An identity map from each cache already serialized to its path, so the same object
     * referenced by several layers is written once. Its size also numbers the next file, e.g. the
     * third distinct cache becomes res_2.png.
     */
    private final Map<ImageCache, String> mWritten = new IdentityHashMap<>();

    private LocalResourceSerializer(File folder, List<Future<Boolean>> futures) {
        mFolder = folder;
        mFutures = futures;
    }

    public static LocalResourceSerializer createSerializer(File folder, List<Future<Boolean>> futures) {
        return new LocalResourceSerializer(folder, futures);
    }

    public static LocalResourceSerializer createDeserializer(List<Future<Boolean>> futures) {
        return new LocalResourceSerializer(null, futures);
    }

    @Override
    public synchronized JsonElement serialize(ImageCache src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            return JsonNull.INSTANCE;
        }
        String path = mWritten.get(src);
        if (path == null) {
            File target = new File(mFolder, "res_" + mWritten.size() + ".png");
            path = target.getAbsolutePath();
            mWritten.put(src, path);
            // The path is returned before the file exists. The write is submitted to the
            // VersaExecutor.background() executor, and its outcome is visible only through the
            // future added here.
            mFutures.add(VersaExecutor.background().submit(() -> write(src, target)));
        }
        JsonObject jo = new JsonObject();
        jo.addProperty("path", path);
        jo.addProperty("mime", "image/png");
        return jo;
    }

    /**
     * Returns false without touching the file when the cache has no bitmap, and false when opening
     * or compressing throws; otherwise it returns what compress reports.
     */
    private static Boolean write(ImageCache cache, File target) {
        Bitmap bitmap = cache.getImageBitmap();
        if (bitmap == null) {
            return Boolean.FALSE;
        }
        try (OutputStream out = new FileOutputStream(target)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
    }

    @Override
    public ImageCache deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        // Only the path is read and the mime property is ignored; an object without a path key
        // makes this line throw.
        String path = json.getAsJsonObject().get("path").getAsString();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Requests a mutable bitmap, which is what the returned ImageCache is built from.
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Reads happen on the calling thread, so this future is already complete and is true only
        // when decoding produced a bitmap; a failed decode also yields a null cache.
        mFutures.add(CompletableFuture.completedFuture(bitmap != null));
        return bitmap == null ? null : ImageCache.fromBitmap(bitmap, false);
    }
}
