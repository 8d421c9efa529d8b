/*
 * Runs SelectPhotoActivity under Robolectric over a fake MediaStore that holds two pictures in two
 * folders, and follows each way out of the picker: crop for an avatar, the editor for a picture or
 * a server material, a result for a web page, and the camera cell. setUp writes the two PNGs,
 * fills Album.ROWS, registers Album under the MediaStore authority and resets AlbumScanner's
 * static state so the picker starts its own scan. openPicker starts the picker as a caller would,
 * builds it from the captured intent and waits until the grid shows three cells. waitFor moves the
 * main looper's clock on between real sleeps, so both background work and posted or delayed work
 * get to run.
 */
package com.eltator.ui.selectphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;
import com.eltator.album.AlbumScanner;
import com.eltator.album.AlbumType;
import com.eltator.server.AppServerRule;
import com.eltator.ui.CropPicActivity;
import com.eltator.ui.imageedit.ImageEditActivity;
import com.eltator.ui.videocamera.VideoCameraActivity;
import com.eltator.ui.workspce.StylizeShortcut;
import com.eltator.util.ComboKiller;
import com.telmetor.baseframework.utils.StorageUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo picker over an album of two folders: an avatar is picked and cropped, a picture is
 * handed to the editor, the camera cell opens the camera and its photo is taken as picked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SelectPhotoActivityTest {

    /**
     * The server answers the material tab's recommended materials and the pictures they point at.
     */
    @Rule
    public final AppServerRule server = new AppServerRule();

    private Application app;
    /**
     * The two PNG files written in setUp; their paths are what the picker must pass on.
     */
    private File beach;
    private File cat;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StorageUtil.initDiskCacheDir(app);   // as the app's start does (ApplicationHelper)
        // Granted up front, so the picker and the camera cell find storage and camera permissions
        // already given.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The sizes matter: the cat's width of 120 and the crop of the 300 x 200 beach are checked
        // below.
        beach = picture("beach.png", 300, 200);
        cat = picture("cat.png", 120, 160);
        // The album as MediaStore lists it (the scanner's columns): "Camera" holds the beach, "Pets" the cat.
        Album.ROWS.clear();
        // MatrixCursor needs each row to hold exactly as many values as the query's projection has
        // columns, in that order: ten here.
        Album.ROWS.add(new Object[]{1, beach.getPath(), "beach.png", 200, 7, "Camera", 0, 300, 200, beach.getPath()});
        Album.ROWS.add(new Object[]{2, cat.getPath(), "cat.png", 100, 8, "Pets", 0, 120, 160, cat.getPath()});
        // Registers Album under MediaStore.AUTHORITY, so the scanner's image queries reach these
        // rows.
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        // The app's start scans the album in the background (before this album was there): once that scan
        // is over, the picker finds the album unlisted, as when it is opened before any scan, and scans it.
        waitFor(() -> AlbumScanner.loadOver(AlbumType.AlbumTypeAll));
        AlbumScanner.mPhotoAlbumFolders = null;
        // No scan running: one an earlier test's screen began (the home's) ended with its test.
        AlbumScanner.mScanAllOver.set(true);
        // Both flags are set, so neither the all-pictures scan nor the photo scan is taken to be
        // running when the picker asks for the album.
        AlbumScanner.mScanPhotoOver.set(true);
    }

    /**
     * Writes a w x h PNG filled with one opaque colour into the cache dir; the quality of 100 does
     * not matter for PNG, which is lossless.
     */
    private File picture(String name, int w, int h) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens the picker as the caller would (its static start), once the album is scanned. */
    private SelectPhotoActivity openPicker(boolean avatar) throws Exception {
        // The avatar flag decides whether a picked picture goes to cropping or to the editor.
        return openPicker(caller -> SelectPhotoActivity.startWorkspace(caller, avatar));
    }

    /**
     * Under Robolectric the caller only records the intent it starts, so the picker is built by
     * hand from that intent and gets exactly the extras the static start put in.
     */
    private SelectPhotoActivity openPicker(java.util.function.Consumer<Activity> start) throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        start.accept(caller);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class, intent).setup().get();
        // Three children: the camera cell at position 0 and the two pictures.
        waitFor(() -> grid(picker) != null && grid(picker).getChildCount() == 3);
        return picker;
    }

    /** Runs the main looper, its clock going on (animations), until the condition holds. */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 3000 rounds of a 10 ms real sleep and 100 ms of looper time, about 30 s real and
        // 300 s of looper clock, before the assert fails.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {   // a busy machine scans late
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("not in time", condition.getAsBoolean());
    }

    private static RecyclerView grid(Activity picker) {
        // Null before the layout holds the gallery, which is why the waits check for null first.
        return picker.findViewById(R.id.rvGallery);
    }

    private static String name(RecyclerView folders, int position) {
        // The row has to be laid out, or findViewHolderForAdapterPosition gives null; callers wait
        // for the row count first.
        return ((TextView) folders.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvAlbumName)).getText().toString();
    }

    private static void tap(View view) {
        // Zeroes ComboKiller's static last click time before every click, so a click does not
        // depend on when the previous one happened.
        ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
        view.performClick();
    }

    private static void tapCell(Activity picker, int position) {
        // Taps the photo view inside the cell; positions count the camera cell as 0.
        tap(grid(picker).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_photo));
    }

    @Test
    public void avatarIsPickedCroppedAndReturned() throws Exception {
        SelectPhotoActivity picker = openPicker(true);
        tapCell(picker, 1);   // 0 is the camera cell; the newest picture (the beach) follows
        // For an avatar the picked picture goes first to CropPicActivity, with its path in
        // IMG_PATH.
        ShadowActivity.IntentForResult toCrop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(CropPicActivity.class.getName(), toCrop.intent.getComponent().getClassName());
        assertEquals(beach.getPath(), toCrop.intent.getStringExtra("IMG_PATH"));

        // The crop screen is run from the very intent the picker started.
        CropPicActivity crop = Robolectric.buildActivity(CropPicActivity.class, toCrop.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tap(crop.findViewById(R.id.tv_crop_confirm));
        Intent cropped = shadowOf(crop).getResultIntent();
        Bitmap avatar = BitmapFactory.decodeFile(cropped.getStringExtra("IMG_PATH"));
        // The 300 x 200 beach comes back as a 200 x 200 avatar, a square as large as its short
        // side.
        assertEquals(200, avatar.getWidth());
        assertEquals(200, avatar.getHeight());

        // The crop's result is fed back to the picker, which ends and passes the cropped file's
        // path on as its own result.
        shadowOf(picker).receiveResult(toCrop.intent, Activity.RESULT_OK, cropped);
        assertTrue(picker.isFinishing());
        assertEquals(cropped.getStringExtra("IMG_PATH"), shadowOf(picker).getResultIntent().getStringExtra("IMG_PATH"));
    }

    @Test
    public void pickedPictureOpensTheEditor() throws Exception {
        SelectPhotoActivity picker = openPicker(false);
        tapCell(picker, 2);   // the cat
        // The editor is started some time after the tap, not by the tap itself, so the test waits
        // for it.
        waitFor(() -> shadowOf(picker).peekNextStartedActivityForResult() != null);
        Intent toEditor = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(ImageEditActivity.class.getName(), toEditor.getComponent().getClassName());
        // The intent carries only a key; the picture's bitmap and file are fetched from
        // ImageEditActivity by that key.
        ImageEditActivity.Pack pack = ImageEditActivity.popPack(toEditor.getStringExtra(ImageEditActivity.EXTRA_PACK_KEY));
        // 120 is the cat's own width, so the bitmap is handed over at full size.
        assertEquals(120, pack.bitmap.getWidth());
        assertEquals(cat.getPath(), pack.file.get().getPath());
    }

    @Test
    public void picturesAreListedAgainAfterARotation() throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        SelectPhotoActivity.startWorkspace(caller, false);
        // The controller is kept, since recreate needs it and get returns the new instance after
        // it.
        ActivityController<SelectPhotoActivity> picker = Robolectric.buildActivity(SelectPhotoActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup();
        waitFor(() -> grid(picker.get()) != null && grid(picker.get()).getChildCount() == 3);
        // Recreating the activity, as a rotation does, must list the three cells again in the new
        // instance.
        picker.recreate();
        waitFor(() -> grid(picker.get()) != null && grid(picker.get()).getChildCount() == 3);
    }

    @Test
    public void pickedPictureOpensTheEditorWhenAStyleIsAsked() throws Exception {
        // A style shortcut given at start still sends a picked picture to the editor with its
        // file.
        SelectPhotoActivity picker = openPicker(caller -> SelectPhotoActivity.startWorkspace(caller, new StylizeShortcut("7", false)));
        tapCell(picker, 2);   // the cat
        waitFor(() -> shadowOf(picker).peekNextStartedActivityForResult() != null);
        Intent toEditor = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(ImageEditActivity.class.getName(), toEditor.getComponent().getClassName());
        assertEquals(cat.getPath(), ImageEditActivity.popPack(toEditor.getStringExtra(ImageEditActivity.EXTRA_PACK_KEY)).file.get().getPath());
    }

    @Test
    public void pickedMaterialOpensTheEditor() throws Exception {
        SelectPhotoActivity picker = openPicker(false);
        tap(picker.findViewById(R.id.workspace_material_tab));
        // the server's recommended materials, the first one 320 x 480
        waitFor(() -> {
            RecyclerView materials = picker.findViewById(R.id.rvMaterial);
            // Five children: the number of recommended materials the server returns.
            return materials != null && materials.getChildCount() == 5;
        });
        RecyclerView materials = picker.findViewById(R.id.rvMaterial);
        tap(materials.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivMaterial));
        waitFor(() -> shadowOf(picker).peekNextStartedActivityForResult() != null);
        Intent toEditor = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(ImageEditActivity.class.getName(), toEditor.getComponent().getClassName());
        // 480 is the first material's height, so its picture is downloaded and passed at full
        // size.
        assertEquals(480, ImageEditActivity.popPack(toEditor.getStringExtra(ImageEditActivity.EXTRA_PACK_KEY)).bitmap.getHeight());
    }

    @Test
    public void imageForAWebPageIsReturned() throws Exception {
        // The web page start returns the picked picture instead of opening another screen.
        SelectPhotoActivity picker = openPicker(SelectPhotoActivity::startWorkspaceGetImageForH5);
        tapCell(picker, 2);
        // The picker ends by itself once the picture is picked; no further tap is needed.
        waitFor(picker::isFinishing);
        assertEquals(cat.getPath(), shadowOf(picker).getResultIntent().getStringExtra("IMG_PATH"));
    }

    @Test
    public void foldersAndCameraCell() throws Exception {
        SelectPhotoActivity picker = openPicker(true);
        // The camera cell opens the app's camera; the photo it hands back is taken as picked.
        tap(grid(picker).findViewHolderForAdapterPosition(0).itemView);
        ShadowActivity.IntentForResult toCamera = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(VideoCameraActivity.class.getName(), toCamera.intent.getComponent().getClassName());
        // Plays the camera's answer: a photo path in IMG_PATH, here the cat's.
        shadowOf(picker).receiveResult(toCamera.intent, Activity.RESULT_OK, new Intent().putExtra("IMG_PATH", cat.getPath()));
        // The next screen the picker starts gets the camera photo's path, just as with a tapped
        // picture.
        assertEquals(cat.getPath(), shadowOf(picker).getNextStartedActivityForResult().intent.getStringExtra("IMG_PATH"));

        // The title lists the folders, all pictures first; another folder has no camera cell.
        tap(picker.findViewById(R.id.workspace_album_title_layout));
        // The folder list is the content view of the popup window shown last.
        RecyclerView folders = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Three rows: all pictures, then the two folders.
        waitFor(() -> folders.getChildCount() == 3);
        assertEquals("Photos", name(folders, 0));
        // The order of the two folders is not fixed, so Pets is looked for at row 1 or else row 2.
        tap(folders.findViewHolderForAdapterPosition("Pets".equals(name(folders, 1)) ? 1 : 2).itemView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pets", ((TextView) picker.findViewById(R.id.workspace_album_title)).getText().toString());
        // One cell only, the cat: a single folder's grid has no camera cell.
        assertEquals(1, grid(picker).getAdapter().getItemCount());
        assertNotNull(grid(picker).findViewHolderForAdapterPosition(0));
    }

    /** The device's MediaStore as far as the album scan reads it: the pictures of ROWS. */
    public static class Album extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates reads the rows the test sets; setUp
         * clears it first.
         */
        public static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only image queries get rows; any other query is answered with null.
            if (!uri.getPath().contains("images")) {
                return null;
            }
            // The cursor takes the caller's projection as its columns, so the rows in ROWS must
            // follow the scanner's column order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query is needed by the scan; the other operations return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
