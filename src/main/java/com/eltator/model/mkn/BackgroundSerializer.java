/*
 * A Gson adapter for RecordBackground. An inner Gson turns the @Expose fields into JSON with the
 * same adapters for ImageCache, booleans, Matrix and Rect, and this class rewrites only videoPath.
 * Each video copy runs in the background and is recorded as a Future in the list the caller hands
 * in. Deserializing adds a Future for whether the video file exists, so one list tells the caller
 * whether every file is in place.
 */
package com.eltator.model.mkn;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.RecordBackground;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/**
 * The background of a draft: its pictures go through the picture serializer; a background video
 * is copied into the draft's folder, so the draft does not hang on the downloaded file.
 */
public class BackgroundSerializer implements JsonSerializer<RecordBackground>, JsonDeserializer<RecordBackground> {
    /**
     * The folder copies go into; it is null in the deserializer, which never copies.
     */
    private final File mFolder;
    /**
     * Owned by the caller; both directions only append to it.
     */
    private final List<Future<Boolean>> mFutures;
    private final Gson mGson;

    private BackgroundSerializer(File folder, List<Future<Boolean>> futures, LocalResourceSerializer resources) {
        mFolder = folder;
        mFutures = futures;
        BooleanSerializer booleanSerializer = new BooleanSerializer();
        // RecordBackground itself is not registered here, so toJsonTree on src uses the plain
        // field mapping and does not recurse back into this adapter.
        mGson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(ImageCache.class, resources)
                .registerTypeAdapter(boolean.class, booleanSerializer)
                .registerTypeAdapter(Boolean.class, booleanSerializer)
                .registerTypeAdapter(Matrix.class, new MatrixTypeAdapter())
                .registerTypeAdapter(Rect.class, new RectTypeAdapter())
                .create();
    }

    public static BackgroundSerializer createSerializer(File folder, List<Future<Boolean>> futures, LocalResourceSerializer resources) {
        return new BackgroundSerializer(folder, futures, resources);
    }

    public static BackgroundSerializer createDeserializer(List<Future<Boolean>> futures, LocalResourceSerializer resources) {
        return new BackgroundSerializer(null, futures, resources);
    }

    @Override
    public JsonElement serialize(RecordBackground src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jo = mGson.toJsonTree(src).getAsJsonObject();
        if (src.getVideoPath() != null) {
            File source = new File(src.getVideoPath());
            // A video at ".../clip.mp4" becomes "background_clip.mp4" inside mFolder.
            File target = new File(mFolder, "background_" + source.getName());
            mFutures.add(VersaExecutor.background().submit(() -> copy(source, target)));
            // The JSON already names the copy before the copy has finished, and src keeps its own
            // videoPath; whether the copy worked is known only through the added Future.
            jo.addProperty("videoPath", target.getAbsolutePath());
        }
        return jo;
    }

    /**
     * Returns FALSE instead of throwing, so the Future always holds an outcome; a partly written
     * target may remain on failure.
     */
    private static Boolean copy(File source, File target) {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return Boolean.TRUE;
        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
    }

    @Override
    public RecordBackground deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        RecordBackground background = mGson.fromJson(json, RecordBackground.class);
        if (background.getVideoPath() != null) {
            // Nothing is copied on load; an already completed Future holds whether the named file
            // exists, so a missing video reads as false just like a failed copy.
            mFutures.add(CompletableFuture.completedFuture(new File(background.getVideoPath()).exists()));
        }
        return background;
    }
}
