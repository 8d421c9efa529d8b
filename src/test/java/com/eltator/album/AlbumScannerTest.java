package com.eltator.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.eltator.ui.selectphoto.SelectPhotoActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** An edit's result (and its original) is copied into the gallery once and handed to the media scanner. */
@RunWith(RobolectricTestRunner.class)
public class AlbumScannerTest {

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("not in time", condition.getAsBoolean());
    }

    @Test
    public void resultIsSavedToTheGalleryOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File origin = new File(app.getCacheDir(), "origin.jpg");
        File result = new File(app.getCacheDir(), "result.jpg");
        Files.write(origin.toPath(), new byte[]{1, 2, 3});
        Files.write(result.toPath(), new byte[]{4, 5, 6, 7});

        AlbumScanner.saveStylizedResults(app, origin.getPath(), result.getPath(), false, false);
        File savedOrigin = AlbumScanner.newFile(origin.getPath(), false);
        File savedResult = AlbumScanner.newFile(result.getPath(), false);
        waitFor(() -> ShadowMediaScannerConnection.getSavedPaths().size() == 2);
        assertArrayEquals(new byte[]{4, 5, 6, 7}, Files.readAllBytes(savedResult.toPath()));
        assertTrue(savedOrigin.isFile());
        assertTrue(savedResult.getParent().endsWith("DCIM/Versa"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(savedResult.getPath()));

        // The same result again: already in the gallery, so nothing is copied or scanned again;
        // a PNG result goes beside it under its own name.
        List<String> before = new ArrayList<>(ShadowMediaScannerConnection.getSavedPaths());
        AlbumScanner.saveStylizedResults(app, null, result.getPath(), false, false);
        AlbumScanner.saveStylizedResults(app, null, result.getPath(), true, false);
        File png = AlbumScanner.newPngFile(result.getPath(), false);
        waitFor(() -> ShadowMediaScannerConnection.getSavedPaths().size() == 3);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before.size() + 1, ShadowMediaScannerConnection.getSavedPaths().size());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(png.getPath()));
    }

    /** A MediaStore that gives no cursor (its provider not up). */
    public static class NoAlbum extends SelectPhotoActivityTest.Album {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }
    }

    private static boolean scanOver(Application app) {
        return shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction).anyMatch(AlbumScanner.ALBUM_SCAN_OVER::equals);
    }

    /** One type is scanned while the MediaStore gives no cursor: the scan still ends. */
    private static void scanWithoutCursor(AlbumType type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> scanOver(app));   // the app's start scans the album first
        shadowOf(app).clearBroadcastIntents();
        Robolectric.setupContentProvider(NoAlbum.class, MediaStore.AUTHORITY);
        new AlbumScanner(app).startScanTask(type);
        waitFor(() -> scanOver(app));
        assertTrue(AlbumScanner.loadOver(type));
    }

    @Test
    public void photoScanEndsWhenTheAlbumGivesNoCursor() throws Exception {
        scanWithoutCursor(AlbumType.AlbumTypePhoto);
    }

    @Test
    public void videoScanEndsWhenTheAlbumGivesNoCursor() throws Exception {
        scanWithoutCursor(AlbumType.AlbumTypeVideo);
    }

    /** The MediaStore with videos too: those of VIDEOS (the video scan's columns). */
    public static class Media extends SelectPhotoActivityTest.Album {
        public static final List<Object[]> VIDEOS = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (!uri.getPath().contains("video")) {
                return super.query(uri, projection, selection, args, sortOrder);
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            VIDEOS.forEach(cursor::addRow);
            return cursor;
        }
    }

    /**
     * The album is scanned with the first row in "Camera"; the second is added to that folder and
     * the album refreshed (as when the app comes back to the front): the type's first folder lists both.
     */
    private static void refreshListsANewItem(AlbumType type, String loadTime, List<Object[]> rows, Object[] first, Object[] added) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        waitFor(() -> scanOver(app));   // the app's start scans the album first
        SelectPhotoActivityTest.Album.ROWS.clear();
        Media.VIDEOS.clear();
        rows.add(first);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        shadowOf(app).clearBroadcastIntents();
        new AlbumScanner(app).startScanTask(type);
        waitFor(() -> scanOver(app));

        rows.add(added);
        ReflectionHelpers.setStaticField(AlbumScanner.class, loadTime, 0L);   // the last scan is long past
        shadowOf(app).clearBroadcastIntents();
        new AlbumScanner(app).refresh(type);
        waitFor(() -> scanOver(app));
        assertEquals(2, AlbumScanner.getAlbumFolders(type).get(0).getPhotos().size());
    }

    @Test
    public void refreshOfTheWholeAlbumListsANewPhoto() throws Exception {
        refreshListsANewItem(AlbumType.AlbumTypeAll, "mLastAllLoadTime", SelectPhotoActivityTest.Album.ROWS,
                new Object[]{1, "/sdcard/DCIM/Camera/a.jpg", "a.jpg", 100, 7, "Camera", 0, 40, 30, "/sdcard/DCIM/Camera/a.jpg"},
                new Object[]{2, "/sdcard/DCIM/Camera/b.jpg", "b.jpg", 200, 7, "Camera", 0, 40, 30, "/sdcard/DCIM/Camera/b.jpg"});
    }

    @Test
    public void refreshOfTheVideosListsANewVideo() throws Exception {
        refreshListsANewItem(AlbumType.AlbumTypeVideo, "mLastVideoLoadTime", Media.VIDEOS,
                new Object[]{1, "/sdcard/DCIM/Camera/a.mp4", "a.mp4", 100, 3000, "/sdcard/DCIM/Camera/a.mp4", 7, "Camera"},
                new Object[]{2, "/sdcard/DCIM/Camera/b.mp4", "b.mp4", 200, 3000, "/sdcard/DCIM/Camera/b.mp4", 7, "Camera"});
    }
}
