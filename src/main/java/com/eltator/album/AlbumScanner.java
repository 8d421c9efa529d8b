/*
 * Scans the device media store for images and MP4 videos and groups them into folders. The results
 * are kept in static lists shared by every scanner instance: one for photos, one for videos, and
 * one that merges both by folder name. Each album type has an idle flag and a last-start time.
 * Start and refresh calls check the flag and run the scan on a background executor, and refreshes
 * also wait out the throttle. After each run, a message goes to a main-looper handler, which
 * broadcasts that the scan is over. The static save helpers copy finished images or videos into
 * DCIM under names derived from an MD5 of the source path, then ask the system media scanner to
 * index them, which broadcasts a rescan request.
 */
package com.eltator.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.telmetor.baseframework.utils.FileMD5Verify;
import com.telmetor.baseframework.utils.StorageUtil;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.Utils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.R;
import com.eltator.util.FileCacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 扫描专辑的工具类
 *
 */
public class AlbumScanner {

    private static final String TAG = "AlbumScanner";

    /**
     * Sent once for each path the media scanner reports as done, so saving two files sends two
     * broadcasts.
     */
    public static final String ALBUM_RESCAN = "ALBUM_RESCAN";
    /**
     * Broadcast from the main thread after every scan or refresh runnable, including runs that did
     * nothing because a scan was busy or throttled.
     */
    public static final String ALBUM_SCAN_OVER = "ALBUM_SCAN_OVER";
    /**
     * Private message code, used only between the background runnables and the handler built in
     * the constructor.
     */
    private static final int SCAN_OVER = 15728641;
    /**
     * Milliseconds that must pass after the last start or refresh of a type before a refresh of
     * that type runs again. Start scans ignore it but still reset the timestamp.
     */
    private static final int TASK_MIN_DURATION = 5 * 1000;
    /**
     * Placeholder passed as the original path when the caller gave null. The image task compares
     * it ignoring case and then saves only the result file.
     */
    private static final String IGNORE_THIS = "NULL";

    /**
     * Null until the first combined scan stores a list. It is replaced by assigning a new list, so
     * code holding the old reference keeps the old folders.
     */
    public static List<IAlbumFolder> mAllAlbumFolders; // 手机所有包含图片或视频的相册

    public static List<IAlbumFolder> mPhotoAlbumFolders; //包含图片的相册

    public static List<IAlbumFolder> mVideoAlbumFolders; //包含视频的相册

    /**
     * True means idle. A scan sets it false when it starts and true when it ends or throws, and
     * starts and refreshes are skipped while it is false.
     */
    public static AtomicBoolean mScanPhotoOver = new AtomicBoolean(true);

    public static AtomicBoolean mScanVideoOver = new AtomicBoolean(true);

    public static AtomicBoolean mScanAllOver = new AtomicBoolean(true);

    /**
     * Initialised at class load, so a refresh within five seconds of the class loading is skipped.
     */
    private static long mLastPhotoLoadTime = System.currentTimeMillis();

    private static long mLastVideoLoadTime = System.currentTimeMillis();

    private static long mLastAllLoadTime = System.currentTimeMillis();

    private Context mContext;

    private Handler mHandler;

    /**
     * The handler is bound to the main looper, so the SCAN_OVER broadcast always goes out on the
     * main thread, whichever executor thread posted it.
     */
    public AlbumScanner(Context context) {
        this.mContext = context;
        mHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == SCAN_OVER) {
                    mContext.sendBroadcast(new Intent(ALBUM_SCAN_OVER));
                }
            }
        };
    }

    /**
     * Returns at once; the directory deletion runs on the shared background executor.
     */
    public static void clearVideoCache(Context context) {
        new ClearVideoTask(context).executeOnExecutor(VersaExecutor.background());
    }

    /**
     * Returns null when the list has not been built yet or the index is at or past its end. A
     * negative index passes the check and makes List.get throw.
     */
    public static IAlbumFolder getAlbumFolderByIndex(AlbumType type, int index) {
        List<IAlbumFolder> folders = getAlbumFolders(type);
        if (folders == null) {
            return null;
        }
        if (index < folders.size()) {
            return folders.get(index);
        }
        return null;
    }

    /**
     * Gives the live static list, not a copy, and null before that type's first scan has stored a
     * result.
     */
    public static List<IAlbumFolder> getAlbumFolders(AlbumType type) {
        switch (type) {
            case AlbumTypeAll:
                return mAllAlbumFolders;
            case AlbumTypePhoto:
                return mPhotoAlbumFolders;
            case AlbumTypeVideo:
                return mVideoAlbumFolders;
        }
        return null;
    }

    /**
     * getPhotoAlbum reads these columns by position 0 to 9, so their order must match. The tenth
     * entry repeats DATA, so the thumbnail read at position 9 is the image's own file path.
     */
    private static final String[] STORE_IMAGES = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.DATA,
    };

    /**
     * getVideoAlbum reads these by position. The second DATA at index 5 is not read, which is why
     * the bucket id and name come from indices 6 and 7.
     */
    private static final String[] STORE_VIDEOS = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
    };

    /**
     * Runs the photo and video scans directly, bypassing their flags and throttles, then reads the
     * static lists they leave behind. Folders are merged by display name: a photo bucket with 3
     * items and a video bucket of the same name with 2 items become one folder of 5.
     */
    private void getAllAlbum(Context context, boolean isMerge) {
        try {
            getPhotoAlbum(context, isMerge);

            getVideoAlbum(context, isMerge);

            // Keyed by name rather than bucket id, so different buckets that share a display name
            // end up in one folder.
            Map<String, List<IAlbumImage>> results = new HashMap<>();

            // These may be lists from an earlier run, if the scan just made kept its previous
            // result or failed before storing.
            if (mPhotoAlbumFolders != null) {
                for (IAlbumFolder folder : mPhotoAlbumFolders) {
                    results.put(folder.getName(), new ArrayList<>(folder.getPhotos()));
                }
            }

            if (mVideoAlbumFolders != null) {
                for (IAlbumFolder folder : mVideoAlbumFolders) {
                    if (results.containsKey(folder.getName())) {
                        // For a shared name, the video items are appended after the photo items;
                        // the list is sorted further down.
                        results.get(folder.getName()).addAll(new ArrayList<>(folder.getPhotos()));
                    } else {
                        results.put(folder.getName(), new ArrayList<IAlbumImage>(folder.getPhotos()));
                    }
                }
            }

            List<IAlbumFolder> folders = new ArrayList<>();

            // 所有的图片
            AlbumFolder allFolder = new AlbumFolder();
            allFolder.setName(mContext.getString(R.string.allalbum));
            List<IAlbumImage> videos = results.get(mContext.getString(R.string.video));
            if (videos != null) {
                allFolder.getPhotos().addAll(videos);
            }
            List<IAlbumImage> photoes = results.get(mContext.getString(R.string.photo));
            if (photoes != null) {
                allFolder.getPhotos().addAll(photoes);
            }
            // Sorts by the items' own natural ordering.
            Collections.sort(allFolder.getPhotos());
            folders.add(allFolder);

            // 其他的图片
            for (Map.Entry<String, List<IAlbumImage>> entry : results.entrySet()) {
                // The two root folders are already inside the all-items folder. A bucket whose
                // name equals either label, ignoring case, is skipped as well.
                if (entry.getKey().equalsIgnoreCase(mContext.getString(R.string.video))
                        || entry.getKey().equalsIgnoreCase(mContext.getString(R.string.photo))) {
                    continue;
                }
                AlbumFolder folder = new AlbumFolder();
                folder.setName(entry.getKey());
                List<IAlbumImage> images = entry.getValue();
                Collections.sort(images);
                folder.getPhotos().addAll(images);
                folders.add(folder);
            }

            // Larger folders come first. AssetFolder instances go ahead of any other kind when the
            // pair are not both AlbumFolder, and all other pairs compare equal. Collections.sort
            // is stable, so folders of equal size keep the order in which they were added.
            Collections.sort(folders, (lhs, rhs) -> {
                if (lhs instanceof AlbumFolder && rhs instanceof AlbumFolder) {
                    if (((AlbumFolder) lhs).size() > ((AlbumFolder) rhs).size()) {
                        return -1;
                    } else if (((AlbumFolder) lhs).size() < ((AlbumFolder) rhs).size()) {
                        return 1;
                    }
                    return 0;
                }

                if (lhs instanceof AssetFolder) {
                    return -1;
                } else if (rhs instanceof AssetFolder) {
                    return 1;
                }

                return 0;
            });
            // The flag goes true before the new list is stored, so a caller polling loadOver can
            // briefly see done while the old list is still in place.
            mScanAllOver.set(true);
            Utils.sysout("++++++++++scan pictures:" + isMerge);
            // On a rescan, the previous list is kept when the folder count is unchanged and the
            // first image of the all-items folder has the same path, compared ignoring case.
            // It is also kept when neither list has such a folder. The done flag is already set
            // before this early return.
            if (mAllAlbumFolders != null && isMerge && mAllAlbumFolders.size()==folders.size()){
                IAlbumImage oldImage = getFirstImage(context, mAllAlbumFolders, R.string.allalbum);
                IAlbumImage newImage = getFirstImage(context, folders, R.string.allalbum);
                if (oldImage != null || newImage != null){
                    if (oldImage != null && newImage != null && oldImage.getPath().equalsIgnoreCase(newImage.getPath())){
                        return;
                    }
                }else {
                    return;
                }
            }
            // Publishes the new list by swapping the reference; the list is not edited in place.
            mAllAlbumFolders = folders;
        } catch (Exception e) {
            // Any exception leaves the previous combined list untouched and marks the type idle,
            // so later scans can run.
            mScanAllOver.set(true);
            e.printStackTrace();
        }
    }

    /**
     * Returns the first entry of the first folder whose name matches the given localized label
     * (the list's own root folder), ignoring case.
     */
    private IAlbumImage getFirstImage(Context context, List<IAlbumFolder> folders, int label){
        for (IAlbumFolder folder : folders){
            if (context.getString(label).equalsIgnoreCase(folder.getName())){
                return (IAlbumImage) folder.getPhotos().get(0);
            }
        }
        return null;
    }

    /**
     * Queries every external image, keeps those that pass the filters below, and adds each kept
     * image to a root folder and to a folder for its bucket. It then sorts the items and the
     * folders, attaches bundled sample assets, and stores the result unless the merge rule keeps
     * the old list.
     */
    private void getPhotoAlbum(Context context, boolean isMerge) {
        try {
            // No selection or sort order is passed, so every external image row comes back, in
            // whatever order the provider returns.
            Cursor cursor =  MediaStore.Images.Media.query(
                    context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    STORE_IMAGES);
            Map<String, AlbumFolder> bucketAlbums = new HashMap<>();
            // Without a cursor, the type is marked idle and the previous list stays as it was.
            if (cursor == null) {
                mScanPhotoOver.set(true);
                return;
            }

            //全部图片
            AlbumFolder rootFolder = new AlbumFolder();
            // getAllAlbum and getFirstImage find this root by the same localized label, so the
            // label is the link between them.
            rootFolder.setName(context.getString(R.string.photo));

            while (cursor.moveToNext()) {

                int id = cursor.getInt(0);
                String path = cursor.getString(1);
                String name = cursor.getString(2);
                long addTime = cursor.getLong(3);
                int bucketId = cursor.getInt(4);
                String bucketName = cursor.getString(5);
                int orientation = cursor.getInt(6);
                int width = cursor.getInt(7);
                int height = cursor.getInt(8);
                String thumbnail = cursor.getString(9);

                // Skips images more than three times longer in one dimension, but only when both
                // sizes are known. For example, 3100x1000 gives 3.1 and is skipped, while
                // 3000x1000 gives exactly 3 and is kept.
                if (width > 0 && height > 0) {
                    if ((width * 1.0f / height) > 3 || ((height * 1.0f / width) > 3)) {
                        continue;
                    }
                }

                // Any path containing this lowercase segment is left out of the album.
                if (path.contains("/versa")){
                    continue;
                }

                // Rows missing a name, bucket name or path are dropped, so every stored item has
                // all three.
                if (StringUtils.isBlank(name) || StringUtils.isBlank(bucketName) || StringUtils.isBlank(path)){
                    continue;
                }

                // GIFs are excluded by file extension, compared in lower case.
                if (name.toLowerCase().endsWith(".gif")) {
                    continue;
                }

                // The size is the scaled target from getTargetSize and is null when either stored
                // dimension is not positive.
                AlbumImage photo = new AlbumImage()
                        .setId(id)
                        .setPath(path)
                        .setName(name)
                        .setAddTime(addTime)
                        .setOrientation(orientation)
                        .setSize(getTargetSize(width, height))
                        .setThumbPath(thumbnail);
                // Each kept image goes into both the root folder and its bucket folder, so it
                // appears twice across the list.
                rootFolder.addPhoto(photo);

                // Grouped by bucket display name. The id kept on a folder is the bucket id of its
                // first image.
                AlbumFolder folder = bucketAlbums.get(bucketName);
                if (folder != null) {
                    folder.addPhoto(photo);
                } else {
                    folder = new AlbumFolder()
                            .setId(bucketId)
                            .setName(bucketName)
                            .addPhoto(photo);
                    bucketAlbums.put(bucketName, folder);
                }
            }
            cursor.close();

            List<IAlbumFolder> folders = new ArrayList<>();
            // The root and every bucket folder are each sorted by item order before the folders
            // themselves are ordered by size.
            Collections.sort(rootFolder.getPhotos());
            folders.add(rootFolder);

            for (Map.Entry<String, AlbumFolder> entry : bucketAlbums.entrySet()){
                AlbumFolder folder = entry.getValue();
                Collections.sort(folder.getPhotos());
                folders.add(folder);
            }

            Collections.sort(folders, (lhs, rhs) -> {

                if (lhs instanceof AlbumFolder && rhs instanceof AlbumFolder) {
                    if (((AlbumFolder) lhs).size() > ((AlbumFolder) rhs).size()) {
                        return -1;
                    } else if (((AlbumFolder) lhs).size() < ((AlbumFolder) rhs).size()) {
                        return 1;
                    }
                    return 0;
                }

                if (lhs instanceof AssetFolder) {
                    return -1;
                } else if (rhs instanceof AssetFolder) {
                    return 1;
                }

                return 0;
            });

            // Each asset name containing a dot becomes a sample image, and names without one, such
            // as a subdirectory, are skipped. The order comes from the text before the first dot,
            // so 3.jpg gets order 3. A name whose prefix is not a number logs the parse error and
            // keeps the image with its order unset.
            String[] samples = context.getAssets().list("sample");
            if (samples != null && samples.length > 0){
                List<AssetImage> sampleImages = new ArrayList<>();
                for (String sample : samples){
                    if (sample.indexOf(".") < 0){
                        continue;
                    }
                    AssetImage image = new AssetImage();
                    try {
                        image.setOrder(Integer.parseInt(sample.substring(0, sample.indexOf("."))));
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    // Samples are addressed by asset URL, not by file system path.
                    image.setPath("file:///android_asset/sample/" + sample);
                    image.setSample(true);
                    sampleImages.add(image);
                }

                // The same sample objects are handed to every AlbumFolder in the list, including
                // the root.
                for (IAlbumFolder folder : folders){
                    if (folder instanceof AlbumFolder){
                        for (AssetImage image : sampleImages){
                            ((AlbumFolder) folder).addSample(image);
                        }
                    }
                }
            }
            // Marked idle before the reuse check, so the early returns below still leave the type
            // idle.
            mScanPhotoOver.set(true);
            Utils.sysout("++++++++++scan pictures:" + isMerge);
            // Keeps the previous list on a rescan when the folder count is the same and the first
            // items of the two photo roots have paths that are equal ignoring case.
            if (mPhotoAlbumFolders != null && isMerge && mPhotoAlbumFolders.size()==folders.size()){
                IAlbumImage oldImage = getFirstImage(context, mPhotoAlbumFolders, R.string.photo);
                IAlbumImage newImage = getFirstImage(context, folders, R.string.photo);
                Utils.sysout("......." + oldImage.getPath());
                Utils.sysout("......." + newImage.getPath());
                if (oldImage != null || newImage != null){
                    if (oldImage != null && newImage != null && oldImage.getPath().equalsIgnoreCase(newImage.getPath())){
                        return;
                    }
                }else {
                    return;
                }
            }

            // The new list replaces the reference; the old list object is left unchanged.
            mPhotoAlbumFolders = folders;
        } catch (Exception e) {
            mScanPhotoOver.set(true);
            e.printStackTrace();
        }
    }

    /**
     * Scales so the shorter side is at most 150, keeping the aspect ratio. For example, 4000x3000
     * gives height 150 and width 4000*150/3000 = 200, so {200,150}. 100x80 is returned unchanged,
     * and a square 300x300 takes the else branch and becomes 150x150. It returns null if either
     * side is zero or negative.
     */
    private int[] getTargetSize(int width, int height) {
        if (height <= 0 || width <= 0) {
            return null;
        }
        if (width > height) {
            if (height > 150) {
                width = (int) (width * 150 * 1.0f / height);
                height = 150;
            }
        } else {
            if (width > 150) {
                height = (int) (height * 150 * 1.0f / width);
                width = 150;
            }
        }
        return new int[]{width, height};
    }

    /**
     * Works like the photo scan but keeps only MP4 files, records durations, and puts the bundled
     * sample videos at the front of the root folder. The bucket folders get no samples.
     */
    private void getVideoAlbum(Context context, boolean isMerge) {
        try {
            Cursor cursor =  MediaStore.Video.query(
                    context.getContentResolver(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    STORE_VIDEOS);
            if (cursor == null) {
                mScanVideoOver.set(true);
                return;
            }
            Map<String, AlbumFolder> bucketAlbums = new HashMap<>();

            //全部视频
            AlbumFolder rootFolder = new AlbumFolder();
            rootFolder.setName(mContext.getString(R.string.video));
            // Only the root folder is flagged as a video folder; bucket folders are created
            // without the flag.
            rootFolder.setAsVideoFolder(true);

            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                String path = cursor.getString(1);
                String name = cursor.getString(2);
                long addTime = cursor.getLong(3);
                // The stored duration is in milliseconds and is rounded to seconds further down.
                // For example, 1499 ms gives 1 and 1500 ms gives 2.
                long duration = cursor.getLong(4);
                int bucketId = cursor.getInt(6);
                String bucketName = cursor.getString(7);

                if (path.contains("/versa")){
                    continue;
                }

                if (StringUtils.isBlank(name) || StringUtils.isBlank(bucketName) || StringUtils.isBlank(path)){
                    continue;
                }
                // Only names ending in .mp4, ignoring case, are kept; other video formats are
                // dropped.
                if (!name.toLowerCase().endsWith(".mp4")) {
                    continue;
                }
                AlbumImage video = new AlbumImage()
                        .setId(id)
                        .setPath(path)
                        .setName(name)
                        .setAddTime(addTime)
                        .setVideo(true)
                        .setDuration(Math.round(duration / 1000f))
                        .setThumbPath(path);
                rootFolder.addPhoto(video);

                AlbumFolder folder = bucketAlbums.get(bucketName);
                if (folder != null) {
                    folder.addPhoto(video);
                } else {
                    folder = new AlbumFolder()
                            .setId(bucketId)
                            .setName(bucketName)
                            .addPhoto(video);
                    bucketAlbums.put(bucketName, folder);
                }
            }
            cursor.close();

            List<IAlbumFolder> videoFolders = new ArrayList<>();

            // The root is sorted before the samples are inserted, so the samples always sit ahead
            // of the scanned videos.
            Collections.sort(rootFolder.getPhotos());

            //获取Asset视频
            String[] samples = context.getAssets().list("sample/video");
            if (samples != null && samples.length > 0){
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                for (String sample : samples){
                    // openFd only works on assets stored uncompressed. If it throws, the outer
                    // catch ends the whole video scan and the previous list is kept.
                    AssetFileDescriptor afd = context.getAssets().openFd("sample/video/" + sample);
                    retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    // The duration comes from the file's own metadata. One retriever is reused for
                    // every sample and released after the loop.
                    long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    String path = "file:///android_asset/sample/video/" + sample;
                    // The thumbnail is the same name under sample/pic with .mp4 changed to .png,
                    // so a.mp4 maps to sample/pic/a.png.
                    String thumb = "file:///android_asset/sample/pic/" + sample.replace(".mp4", ".png");
                    AlbumImage video = new AlbumImage()
                            .setPath(path)
                            .setName(sample)
                            .setSample(true)
                            .setDuration(Math.round(duration / 1000f))
                            .setVideo(true)
                            .setThumbPath(thumb);
                    // Each sample is inserted at index 0, so they end up in reverse listing order:
                    // listing a then b gives b, a, then the scanned videos.
                    rootFolder.getPhotos().add(0, video);
                }
                retriever.release();
            }

            videoFolders.add(rootFolder);

            for (Map.Entry<String, AlbumFolder> entry : bucketAlbums.entrySet()){

                AlbumFolder folder = entry.getValue();
                Collections.sort(folder.getPhotos());
                videoFolders.add(folder);
            }

            // Same ordering as the other folder lists: larger first, ties keeping insertion order.
            Collections.sort(videoFolders, (lhs, rhs) -> {

                if (lhs instanceof AlbumFolder && rhs instanceof AlbumFolder) {
                    if (((AlbumFolder) lhs).size() > ((AlbumFolder) rhs).size()) {
                        return -1;
                    } else if (((AlbumFolder) lhs).size() < ((AlbumFolder) rhs).size()) {
                        return 1;
                    }
                    return 0;
                }

                if (lhs instanceof AssetFolder) {
                    return -1;
                } else if (rhs instanceof AssetFolder) {
                    return 1;
                }

                return 0;
            });


            mScanVideoOver.set(true);
            // Same reuse rule as the photo scan, on the video-labelled root folder.
            if (mVideoAlbumFolders != null && isMerge && mVideoAlbumFolders.size()==videoFolders.size()){
                IAlbumImage oldImage = getFirstImage(context, mVideoAlbumFolders, R.string.video);
                IAlbumImage newImage = getFirstImage(context, videoFolders, R.string.video);
                if (oldImage != null || newImage != null){
                    if (oldImage != null && newImage != null && oldImage.getPath().equalsIgnoreCase(newImage.getPath())){
                        return;
                    }
                }else {
                    return;
                }
            }
            // Stores the new video list only when the reuse check above did not return early.
            mVideoAlbumFolders = videoFolders;
        } catch (Exception e) {
            mScanVideoOver.set(true);
            e.printStackTrace();
        }
    }

    /**
     * Tells whether that type is idle. A type outside the three cases gives false, and a null type
     * makes the switch throw.
     */
    public static boolean loadOver(AlbumType type) {
        switch (type) {
            case AlbumTypeAll:
                return mScanAllOver.get();
            case AlbumTypePhoto:
                return mScanPhotoOver.get();
            case AlbumTypeVideo:
                return mScanVideoOver.get();
        }
        return false;
    }

    /**
     * Each call gives a new random name, so repeated downloads never collide. Neither the
     * directory nor the file is created here.
     */
    public static File newDownloadVideo(String url) {
        File parent = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        return new File(parent, "/Versa/" + UUID.randomUUID() + ".mp4");
    }

    /**
     * The name is the MD5 of the source path, so the same source always maps to the same target.
     * The save tasks rely on this to treat an existing target as already saved. The flag picks the
     * Camera folder or the other DCIM subfolder.
     */
    public static File newFile(String origPath, boolean toCamera) {
        File parent = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        return new File(parent, (toCamera ? "/Camera/" : "/Versa/") + FileMD5Verify.getMD5(origPath) + ".jpg");
    }

    /**
     * Same naming rule as newFile, with a .gif extension, always in the non-camera folder.
     */
    public static File newGif(String origPath) {
        File parent = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        return new File(parent, "/Versa/" + FileMD5Verify.getMD5(origPath) + ".gif");
    }

    /**
     * Same as newFile but with a .png extension, used when the image task is asked for PNG output.
     */
    public static File newPngFile(String origPath, boolean toCamera) {
        File parent = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        return new File(parent, (toCamera ? "/Camera/" : "/Versa/") + FileMD5Verify.getMD5(origPath) + ".png");
    }

    /**
     * The MD5 name makes the video task find an earlier copy of the same source and skip copying.
     */
    public static File newVideo(String origPath) {
        File parent = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        return new File(parent, "/Versa/" + FileMD5Verify.getMD5(origPath) + ".mp4");
    }

    /**
     * Refresh skips when a scan of this type is busy or the last start was under five seconds ago.
     * Otherwise it stamps the time, marks the type busy, and scans with the reuse rule switched
     * on.
     */
    private void refreshAll() {
        if (!mScanAllOver.get())
            return;

        if (System.currentTimeMillis() - mLastAllLoadTime < TASK_MIN_DURATION)
            return;

        mLastAllLoadTime = System.currentTimeMillis();
        mScanAllOver.set(false);
        getAllAlbum(mContext, true);
    }

    /**
     * Same gate as refreshAll, applied to the photo flag and timestamp.
     */
    private void refreshPhoto() {
        if (!mScanPhotoOver.get())
            return;

        if (System.currentTimeMillis() - mLastPhotoLoadTime < TASK_MIN_DURATION)
            return;

        mLastPhotoLoadTime = System.currentTimeMillis();
        mScanPhotoOver.set(false);
        getPhotoAlbum(mContext, true);
    }

    /**
     * Same gate as refreshAll, applied to the video flag and timestamp.
     */
    private void refreshVideo() {
        if (!mScanVideoOver.get())
            return;

        if ((System.currentTimeMillis() - mLastVideoLoadTime) < TASK_MIN_DURATION)
            return;

        mLastVideoLoadTime = System.currentTimeMillis();
        mScanVideoOver.set(false);
        getVideoAlbum(mContext, true);
    }

    /**
     * Hands the paths to the system media scanner. The callback runs once per path and sends
     * ALBUM_RESCAN each time through the given context, not the application context used for the
     * connection.
     */
    public static void saveAndStartScanner(Context context, String... filePaths) {
        try {
            MediaScannerConnection.scanFile(context.getApplicationContext(), filePaths, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Utils.Log("MediaScanWork", "file " + path
                                    + " was scanned seccessfully: " + uri);
                            context.sendBroadcast(new Intent(ALBUM_RESCAN));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveStylizedResult(Context context, String origPath, String resultPath, boolean isPng, boolean toast, boolean toCamera){
        // Saves the original and the result with no extra save toast.
        saveStylizedResults(context, origPath, resultPath, isPng, toast, false, toCamera, false);
    }

    public static void saveStylizedResult(Context context, String origPath, String resultPath, boolean isPng, boolean toast, boolean toCamera, boolean noWaterMark){
        saveStylizedResults(context, origPath, resultPath, isPng, toast, false, toCamera, noWaterMark);
    }

    /**
     * Convenience form that saves to the non-camera folder and shows the watermark-free message
     * never.
     */
    public static void saveStylizedResults(Context context, String origPath, String resultPath, boolean isPng, final boolean toast){
        saveStylizedResults(context, origPath, resultPath, isPng, toast, false, false, false);
    }

    /**
     * Checks that storage is present and writable before queueing the copy. When permission is
     * missing and the context is an Activity, it asks for permission and returns; nothing here
     * resumes the save after the grant.
     */
    public static void saveStylizedResults(final Context context, String origPath, String resultPath, boolean isPng, final boolean toast,
                                    final boolean isSaveTips, final boolean isSaveToCamera, final boolean noWaterMark) {
        if (!StorageUtil.isSDCardAvailable()){
            Utils.showToast(context, context.getString(R.string.un_check_sdcard));
            return;
        }
        if (!StorageUtil.hasSDWritePermission(context)){
            if (context instanceof Activity){
                StorageUtil.requestSDWritePermission(context);
            } else {
                Utils.showToast(context, context.getString(R.string.open_wr));
            }
            return;
        }
        if (origPath == null) {
            // A null original is replaced by the placeholder, so the task only copies the result
            // file.
            origPath = IGNORE_THIS;
        }
        // The task expects exactly these two parameters, in this order: original, then result.
        new SaveImageTask(context, isPng, toast, isSaveTips, isSaveToCamera, noWaterMark).executeOnExecutor(VersaExecutor.background(), origPath, resultPath);
    }

    /**
     * Runs the copy on the background executor. The listener receives the target path, or null on
     * failure, on the main thread.
     */
    public static void saveStylizedVideo(final Context context, String resultPath, boolean showTips, OnSaveResultListener listener) {
        new SaveVideoTask(context, listener, showTips).executeOnExecutor(VersaExecutor.background(), resultPath);
    }

    /**
     * Unlike refresh, this has no five-second gate. It still stamps the time, so a refresh right
     * after it is skipped.
     */
    private void startScanAll() {
        if (!mScanAllOver.get())
            return;

        mLastAllLoadTime = System.currentTimeMillis();
        mScanAllOver.set(false);
        getAllAlbum(mContext, false);
    }

    private void startScanPhoto() {
        if (!mScanPhotoOver.get())
            return;

        mLastPhotoLoadTime = System.currentTimeMillis();
        mScanPhotoOver.set(false);
        getPhotoAlbum(mContext, false);
    }

    private void startScanVideo() {
        if (!mScanVideoOver.get())
            return;
        mLastVideoLoadTime = System.currentTimeMillis();
        mScanVideoOver.set(false);
        getVideoAlbum(mContext, false);
    }

    public void refresh(){
        refresh(AlbumType.AlbumTypeAll);
    }


    /**
     * Without write permission it returns without broadcasting. Otherwise it runs on the
     * background executor and always posts SCAN_OVER, even when the refresh was skipped.
     */
    public void refresh(final AlbumType albumType) {
        if (!StorageUtil.hasSDWritePermission(mContext)){
            return;
        }
        VersaExecutor.background().submit(new Runnable() {
            @Override
            public void run() {
                switch (albumType) {
                    case AlbumTypeAll:
                        refreshAll();
                        break;
                    case AlbumTypePhoto:
                        refreshPhoto();
                        break;
                    case AlbumTypeVideo:
                        refreshVideo();
                        break;
                }
                mHandler.sendEmptyMessage(SCAN_OVER);
            }
        });
    }


    public void startScanTask() {
        startScanTask(false, AlbumType.AlbumTypeAll);
    }

    public void startScanTask(AlbumType albumType) {
        startScanTask(false, albumType);
    }


    /**
     * The cache is cleared after SCAN_OVER is posted, so listeners can get the broadcast before
     * the clearing finishes.
     */
    public void startScanTask(boolean clearCache, AlbumType albumType) {
        if (!StorageUtil.hasSDWritePermission(mContext)){
            return;
        }
        VersaExecutor.background().submit(new Runnable() {
            @Override
            public void run() {
                switch (albumType) {
                    case AlbumTypeAll:
                        startScanAll();
                        break;
                    case AlbumTypePhoto:
                        startScanPhoto();
                        break;
                    case AlbumTypeVideo:
                        startScanVideo();
                        break;
                }
                mHandler.sendEmptyMessage(SCAN_OVER);

                if (clearCache) {
                    FileCacheManager.clearCache(mContext);
                }
            }
        });
    }

    public void startScanTask(boolean clearCache){
        startScanTask(clearCache, AlbumType.AlbumTypeAll);
    }

    /**
     * onSaved receives the saved path or null. It is called from onPostExecute, on the main
     * thread.
     */
    public interface OnSaveResultListener{
        void onSaved(String data);
    }

    public static class SaveVideoTask extends AsyncTask<String, Void, String> {

        private boolean toast;

        private Context context;

        private OnSaveResultListener listener;

        public SaveVideoTask(Context context, OnSaveResultListener listener, boolean toast){
            this.context = context;
            this.toast = toast;
            this.listener = listener;
        }

        @Override
        public String doInBackground(String... params) {
            // Anything other than exactly one parameter, or any exception, makes the task return
            // null.
            if (params != null && params.length == 1) {
                try {
                    String origPath = params[0];

                    File file = newVideo(origPath);
                    String resultPath = file.getPath();
                    boolean saved = false;
                    File targetFile = new File(resultPath);
                    // If the target already exists, its path is returned without copying, so the
                    // caller still gets a path and the file is scanned again.
                    if (!targetFile.exists()) {
                        saved = Utils.copyToFile(origPath, targetFile);
                        if (saved) {
                            Utils.Log(TAG, "saveStylizedResults:" + origPath
                                    + " to " + resultPath);
                        } else {
                            Utils.Log(TAG, "saveStylizedResults:" + origPath
                                    + " to " + resultPath + " failed");
                            // A failed copy reports null, so onPostExecute neither toasts nor
                            // scans.
                            resultPath = null;
                        }
                    } else {
                        Utils.Log(TAG, "no need to save resultFile bacause cache exist");
                    }
                    return resultPath;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * The listener is told first, even when the result is null. The toast and the media scan
         * only follow for a non-blank path.
         */
        @Override
        public void onPostExecute(String result) {
            if (listener != null){
                listener.onSaved(result);
            }

            if (StringUtils.isNotBlank(result)){
                if (toast) {
                    Utils.showToast(context, context.getString(R.string.image_save));
                }
                saveAndStartScanner(context.getApplicationContext(), result);
            }
        }
    }

    /**
     * Takes the original path, or the placeholder, then the result path. It returns a slot for
     * each file it handles: two slots in order (original, result), or one slot holding the result
     * when the original is skipped.
     */
    public static class SaveImageTask extends AsyncTask<String, Void, String[]> {
        private boolean isPng;

        private boolean toast;

        private Context context;

        private boolean isSaveToast;

        private boolean isSaveCamera;

        private boolean noWaterMark;

        public SaveImageTask(Context context, boolean isPng, boolean toast, boolean isSaveToast, boolean isSaveCamera, boolean noWaterMark) {
            this.context = context;
            this.isPng = isPng;
            this.toast = toast;
            this.isSaveToast = isSaveToast;
            this.isSaveCamera = isSaveCamera;
            this.noWaterMark = noWaterMark;
        }

        /**
         * Drops blank entries and returns null if nothing is left. For example, {null, "/a.jpg"}
         * becomes {"/a.jpg"}, and {null, null} becomes null.
         */
        private String[] getValidResult(String[] result) {
            if (result == null || result.length == 0) {
                return null;
            } else {
                int count = 0;
                for (String path : result) {
                    if (StringUtils.isBlank(path)) {
                        count++;
                    }
                }
                if (count == result.length) {
                    return null;
                }
                String[] newResult = new String[result.length - count];
                count = 0;
                for (String path : result) {
                    if (StringUtils.isNotBlank(path)) {
                        newResult[count] = path;
                        count++;
                    }
                }
                return newResult;
            }
        }

        @Override
        public String[] doInBackground(String... params) {
            if (params != null && params.length == 2) {
                try {
                    String[] result;
                    // The array length depends on whether the original is skipped, which decides
                    // where the result path is stored below.
                    if (IGNORE_THIS.equalsIgnoreCase(params[0])){
                        result = new String[1];
                    } else {
                        result = new String[2];
                    }
                    if (!IGNORE_THIS.equalsIgnoreCase(params[0])){
                        File file = newFile(params[0], isSaveCamera);
                        String resultPath = file.getPath();
                        boolean saved = false;
                        File targetFile = new File(resultPath);
                        // An existing target means the file was saved before, so its slot stays
                        // null and it is not passed to the media scanner again.
                        if (!targetFile.exists()) {
                            saved = Utils.copyToFile(params[0], targetFile);
                            if (saved) {
                                Utils.Log(TAG, "saveStylizedResults:" + params[0]
                                        + " to " + resultPath);
                                result[0] = resultPath;
                            } else {
                                Utils.Log(TAG, "saveStylizedResults:" + params[0]
                                        + " to " + resultPath + " failed");
                                result[0] = null;
                            }
                        } else {
                            Utils.Log(TAG, "no need to save originFile bacause cache exist");
                            result[0] = null;
                        }
                    }

                    String resultPath;
                    // PNG or JPEG only changes the extension; the name is still the MD5 of the
                    // result path.
                    if (isPng) {
                        resultPath = newPngFile(params[1], isSaveCamera).getPath();
                    } else {
                        resultPath = newFile(params[1], isSaveCamera).getPath();
                    }
                    boolean saved = false;
                    File targetFile = new File(resultPath);
                    if (!targetFile.exists()) {
                        saved = Utils.copyToFile(params[1], targetFile);
                        if (saved) {
                            // This save toast is separate from the toast flag used in
                            // onPostExecute, so with both set the user can see two toasts.
                            if (isSaveToast) {
                                Utils.showToast(context, noWaterMark ? context.getString(R.string.saved_to_album_without_water_mark) : context.getString(R.string.image_save));
                            }
                            Utils.Log(TAG, "saveStylizedResults:" + params[1]
                                    + " to " + resultPath);
                            // Index 0 when only the result is kept, otherwise index 1 after the
                            // original's slot.
                            int i = IGNORE_THIS.equalsIgnoreCase(params[0])? 0: 1;
                            result[i] = resultPath;
                        } else {
                            Utils.Log(TAG, "saveStylizedResults:" + params[1]
                                    + " to " + resultPath + " failed");
                            int i = IGNORE_THIS.equalsIgnoreCase(params[0])? 0: 1;
                            result[i] = null;
                        }
                    } else {
                        // The save toast is also shown when the result already exists, even though
                        // nothing was copied.
                        if (isSaveToast) {
                            Utils.showToast(context, noWaterMark ? context.getString(R.string.saved_to_album_without_water_mark) : context.getString(R.string.image_save));
                        }
                        Utils.Log(TAG, "no need to save resultFile bacause cache exist");
                        int i = IGNORE_THIS.equalsIgnoreCase(params[0])? 0: 1;
                        result[i] = null;
                    }
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Too few parameters or a caught exception gives null, and onPostExecute then does
            // nothing.
            return null;
        }

        /**
         * Only newly copied paths survive filtering. The scanner and the toast-flag message run
         * only when at least one file was copied.
         */
        @Override
        public void onPostExecute(String[] result) {
            result = getValidResult(result);
            if (result != null) {
                saveAndStartScanner(context.getApplicationContext(), result);
                if (toast) {
                    Utils.showToast(context, noWaterMark ? context.getString(R.string.saved_to_album_without_water_mark) : context.getString(R.string.image_save));
                }
            }
        }
    }

    /**
     * Deletes the video cache directory on a background thread and returns nothing to the caller.
     */
    public static class ClearVideoTask extends AsyncTask<Void, Void, Void> {
        private Context context;

        public ClearVideoTask(Context context){
            this.context = context;
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // StorageUtil supplies the cache path. A blank path ends the task, and the path is
                // deleted only if it exists and is a directory.
                String path = StorageUtil.createVideoCacheFile(context, null);
                if (StringUtils.isBlank(path)){
                    return null;
                }
                File videoFolder = new File(path);
                if (videoFolder.exists() && videoFolder.isDirectory()){
                    FileCacheManager.deleteFile(videoFolder);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
    }
}
