/*
 * Writes an image-edit record to a draft folder as a "draft.mkn" JSON file plus a thumbnail, and
 * reads such a folder back into an ImageEditRecord. Saving turns the record into JSON on the
 * caller's thread, while the thumbnail and resource writes run as background tasks whose
 * Future<Boolean> results go into one shared list. A last background step waits on that list and
 * then either registers the folder as the single crash draft or deletes it. Loading parses the
 * same JSON twice: once for the record, then for the layers and fusion flag, which need the record
 * to exist. Both paths reject the draft when any queued resource task fails.
 */
package com.eltator.model.mkn;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.backup.VersaDatabase;
import com.eltator.ui.draft.DraftEntity;
import com.eltator.ui.imageedit.ISegmenteeCategory;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.cache.BlendType;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.cache.RecordBackground;
import com.eltator.ui.imageedit.cache.Sky;
import com.eltator.ui.imageedit.cache.StickerDefault;
import com.eltator.ui.imageedit.cache.WordStickerDefault;
import com.eltator.ui.imageedit.secondop.fusion.FusionState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

/**
 * MKN unified storage logic
 */

public class MknRecord {

    private static final String MKN_FILE_NAME = "draft.mkn";

    /**
     * Recursively deletes children before removing the folder itself. When listFiles gives null or
     * an empty array, it returns without deleting anything.
     */
    private void deleteDirectory(File file) {
        File[] files = file.listFiles();
        if (null == files || files.length == 0) return;

        for (File f : files) {
            if (f.isDirectory()) {
                deleteDirectory(f);
            } else {
                f.delete();
            }
        }
        file.delete();
    }

    /**
     * Runs on a background thread. The thumbnail future is awaited before the futures list is
     * read, because the thumbnail task adds its PNG-write future to that list.
     */
    private void persistDraft(JsonObject jo, Future<JsonObject> joThumbnail, File draftFolder, List<Future<Boolean>> futures, ImageEditRecord record) {


        try {
            jo.add("thumbnail", joThumbnail.get());
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        String json = jo.toString();
        File mkn = new File(draftFolder, MKN_FILE_NAME);


        // An existing draft.mkn in the folder is left untouched, and no new JSON is written. A
        // write failure is only printed, so the check of the resource futures below still runs.
        if (!mkn.exists()) {
            try {
                if (mkn.createNewFile()) {
                    BufferedSink sink = Okio.buffer(Okio.sink(mkn));
                    sink.writeString(json, Charset.forName("utf-8"));
                    sink.close();
                } else {
                    throw new IOException();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The check stops at the first future that returns false or throws, and treats that as a
        // failure of the whole save.
        boolean everythingIsPersisted = true;
        for (Future<Boolean> future : futures) {
            try {
                if (!future.get()) {
                    everythingIsPersisted = false;
                    break;
                }
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
                everythingIsPersisted = false;
                break;
            }
        }


        // On failure the whole draft folder is removed. On success, every earlier crash draft's
        // folder and database row is deleted before the new CRASH entry is inserted, so only this
        // folder stays registered as a crash draft.
        if (!everythingIsPersisted) {
            deleteDirectory(draftFolder);
        } else {
            String thumbnail = new File(draftFolder, "thumbnail.png").getAbsolutePath();
            DraftEntity draft = DraftEntity.generate(record.getBgWidth(), record.getBgHeight(), thumbnail, new Date(), draftFolder.getAbsolutePath(), record.hasProItem(), record.getUnlockFlag(), record.getTemplateFlag(), DraftEntity.CRASH);
            List<DraftEntity> allCrash = VersaDatabase.getInstance(AppUtil.context).draftDao().getAllCrashDraftSync();
            for (DraftEntity d : allCrash) {
                deleteDirectory(new File(d.getDraftFolder()));
            }
            VersaDatabase.getInstance(AppUtil.context).draftDao().deleteAllCrashDraft();
            VersaDatabase.getInstance(AppUtil.context).draftDao().insert(draft);
        }

    }

    /**
     * Returns the JSON entry for the thumbnail ("path", "mime", "continuous") once the PNG write
     * has been queued, not once it has finished. The write's success goes into futuresCollector. A
     * null bitmap yields null, and no write future is added.
     */
    private Future<JsonObject> saveThumbnail(File f, Bitmap bitmap, List<Future<Boolean>> futuresCollector) {

        return VersaExecutor.background().submit(() -> {
            if (null == bitmap) return null;

            JsonObject thumbnail = new JsonObject();
            thumbnail.addProperty("continuous", 0);
            File target = new File(f, "thumbnail.png");
            futuresCollector.add(VersaExecutor.background().submit(() -> {
                OutputStream s = null;
                try {
                    s = new FileOutputStream(target);
                    // Android ignores the quality argument for lossless PNG, so 80 has no effect
                    // on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, s);
                    return Boolean.TRUE;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return Boolean.FALSE;
                } finally {
                    if (null != s) {
                        s.close();
                    }
                }
            }));

            thumbnail.addProperty("path", target.getAbsolutePath());
            thumbnail.addProperty("mime", "image/png");
            return thumbnail;
        });
    }

    /**
     * Returns null when draft.mkn is missing or unreadable, or when any resource-loading future
     * fails or returns false.
     */
    @WorkerThread
    public ImageEditRecord applyMknDraft(File folder) {

        final File f = new File(folder, MKN_FILE_NAME);
        if (!f.exists()) {
            return null;
        }

        String json;
        try (BufferedSource source = Okio.buffer(Okio.source(f))) {
            ByteString byteString = source.readByteString();
            json = byteString.string(Charset.forName("utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // The deserializers queue their background resource loads into this list; the loop further
        // down waits on it.
        List<Future<Boolean>> futures = new ArrayList<>();
        LocalResourceSerializer adapter = LocalResourceSerializer.createDeserializer(futures);
        BooleanSerializer booleanSerializer = new BooleanSerializer();

        // The first pass builds the record from @Expose fields only. The "layers" and "fusion"
        // keys are left to the second pass.
        ImageEditRecord record = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(ImageCache.class, adapter)
                .registerTypeAdapter(RecordBackground.class, BackgroundSerializer.createDeserializer(futures, adapter))
                .registerTypeAdapter(boolean.class, booleanSerializer)
                .registerTypeAdapter(Boolean.class, booleanSerializer)
                .registerTypeAdapter(Matrix.class, new MatrixTypeAdapter())
                .registerTypeAdapter(Rect.class, new RectTypeAdapter())
                .create().fromJson(json, ImageEditRecord.class);

        // The second pass reads the same JSON into SubsequentAttributeObject. The instance
        // creators build each Character and StickerDefault from the already-built record, so this
        // pass must come after the first one.
        SubsequentAttributeObject attributeObject = new GsonBuilder()
                .registerTypeAdapter(ImageCache.class, adapter)
                .registerTypeAdapter(boolean.class, booleanSerializer)
                .registerTypeAdapter(Boolean.class, booleanSerializer)
                .registerTypeAdapter(Paster.class, new PasterDeserializer())
                .registerTypeAdapter(Matrix.class, new MatrixTypeAdapter())
                .registerTypeAdapter(Rect.class, new RectTypeAdapter())
                .registerTypeAdapter(ISegmenteeCategory.class, new CharacterTypeAdapter())
                .registerTypeAdapter(BlendType.class, new BlendTypeAdapter())
                .registerTypeAdapter(ImageEditRecord.Character.class, (InstanceCreator<ImageEditRecord.Character>) ca -> {
                    return record.createNewCharacterFromMkn();
                })
                .registerTypeAdapter(StickerDefault.class, (InstanceCreator<StickerDefault>) ca -> {
                    return new StickerDefault(record);
                })
                .create().fromJson(json, SubsequentAttributeObject.class);

        List<Paster> layers = attributeObject.layers;

        Sky skyCache = record.getSky();
        if (null != skyCache) {
            skyCache.syncFromMkn(record.getBackground());
        }

        List<ImageEditRecord.Character> characters = record.getCharacters();
        List stickers = record.getStickers();
        boolean everythingIsDeserialized = true;
        // Each layer takes its order from ImageEditContext.count(). WordStickerDefault is tested
        // before StickerDefault so word stickers go through syncFromMkn. Anything that is neither
        // kind is cast to Character and added to the character list.
        for (int i = 0; i < layers.size(); i++) {
            Paster layer = layers.get(i);
            layer.setOrder(ImageEditContext.count());
            if (layer instanceof WordStickerDefault) {
                ((WordStickerDefault) layer).syncFromMkn();
                stickers.add(layer);
            } else if (layer instanceof StickerDefault) {
                StickerDefault sticker = (StickerDefault) layer;
                sticker.getPasterLabel().initLabel();
                stickers.add(layer);
            } else {
                ImageEditRecord.Character character = (ImageEditRecord.Character) layer;
                character.getPasterLabel().initLabel();
                characters.add(character);
            }
        }
        for (Future<Boolean> future : futures) {
            try {
                if (!future.get()) {
                    everythingIsDeserialized = false;
                    break;
                }
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
                everythingIsDeserialized = false;
                break;
            }
        }

        if (!everythingIsDeserialized) {
            return null;
        }

        // The fusion flag is applied on the UI thread. It is posted rather than run inline, so it
        // may take effect after this method returns.
        VersaExecutor.uiThread().execute(() -> {
            if (attributeObject.fusion) {
                FusionState.get().setOn();
            } else {
                FusionState.get().setOff();
            }
        });

        // Background and mask are synced only after all resource futures have been confirmed
        // successful.
        record.getBackground().syncFromMkn();
        record.syncBackgroundMask();

        return record;
    }

    /**
     * Returns once the persist task is queued. Files and the database row are written later on a
     * background thread, and the caller gets no success result.
     */
    public void saveRecordtoMknDraft(ImageEditRecord record, File folder, Bitmap thumbnail) {

        // The list is synchronized because background tasks (the thumbnail write) and the
        // serializers both add futures to it.
        List<Future<Boolean>> futures = Collections.synchronizedList(new ArrayList<>());
        Future<JsonObject> thumbnailTask = saveThumbnail(folder, thumbnail, futures);

        BooleanSerializer booleanSerializer = new BooleanSerializer();
        LocalResourceSerializer localResourceSerializer = LocalResourceSerializer.createSerializer(folder, futures);
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(ImageCache.class, localResourceSerializer)
                .registerTypeAdapter(RecordBackground.class, BackgroundSerializer.createSerializer(folder, futures, localResourceSerializer))
                .registerTypeAdapter(boolean.class, booleanSerializer)
                .registerTypeAdapter(Boolean.class, booleanSerializer)
                .registerTypeAdapter(Matrix.class, new MatrixTypeAdapter())
                .registerTypeAdapter(Rect.class, new RectTypeAdapter())
                .registerTypeAdapter(ISegmenteeCategory.class, new CharacterTypeAdapter())
                .registerTypeAdapter(BlendType.class, new BlendTypeAdapter())
                .create();

        JsonObject jo = gson.toJsonTree(record).getAsJsonObject();
        // The name comes from the folder name: a folder "abc" gives "draft_abc".
        jo.addProperty("name", "draft_" + folder.getName());
        List<Paster> pasters = record.getPasters();
        // Pasters are sorted by their natural order before being written as "layers", which is the
        // order applyMknDraft reads them back in.
        Collections.sort(pasters);
        jo.add("layers", gson.toJsonTree(pasters));
        // Written as 1 or 0. When loading, the boolean field is read through the registered
        // BooleanSerializer.
        jo.addProperty("fusion", FusionState.get().isOn() ? 1 : 0);
        VersaExecutor.background().submit(() -> {
            persistDraft(jo, thumbnailTask, folder, futures, record);
        });

    }

    /**
     * Holds the layers and fusion flag from the second parse. The private constructor means only
     * Gson creates it.
     */
    public static class SubsequentAttributeObject {
        @Expose
        private List<Paster> layers;
        @Expose
        private boolean fusion;

        private SubsequentAttributeObject() {
        }
    }
}
