/*
 * Tests the editor's photo and material sheet by adding a SelectPhotoView over a freshly opened
 * editor and tapping its views. Its listener appends each callback to mPicked: the picked path,
 * "camera", "close" or the material's id. openSheet first writes a blank 30×20 PNG to the cache
 * directory. album() then serves that PNG through a content provider as two rows, in folders
 * "Camera" and "Pets", and runs the photo album scan. tap() and the awaits make sure each step's
 * posted work has finished before the next assertion.
 */
package com.eltator.ui.imageedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.eltator.R;
import com.eltator.album.AlbumScanner;
import com.eltator.album.AlbumType;
import com.eltator.model.MaterialItem;
import com.eltator.server.AppServerRule;
import com.eltator.ui.imageedit.secondop.photo.OnSelectPhotoListener;
import com.eltator.ui.imageedit.secondop.photo.SelectPhotoView;
import com.eltator.ui.selectphoto.SelectPhotoActivityTest;
import com.eltator.util.ComboKiller;
import com.telmetor.baseframework.utils.StorageUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The editor's photo and material sheet: a photo of the album's first folder, or a material found by keyword. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PhotoSheetTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    /**
     * Callbacks in firing order; tests read index 0 as their first pick, which works because JUnit
     * builds a new instance for each test.
     */
    private final List<String> mPicked = new ArrayList<>();
    /**
     * Set only by openSheet, which every test calls first.
     */
    private SelectPhotoView mSheet;

    /** The editor over an album of one picture, the sheet open on it. */
    private void openSheet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File beach = new File(app.getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(beach)) {
            // A real PNG is written so the album rows point at a decodable file; the quality
            // argument of 100 is ignored for PNG.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        album(beach.getPath());

        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        // Each of the four callbacks adds a distinct string, so assertions can tell a photo,
        // camera, close or material pick apart.
        mSheet = new SelectPhotoView(activity, "", new OnSelectPhotoListener() {
            @Override
            public void onPhotoSelect(View itemView, String path) {
                mPicked.add(path);
            }

            @Override
            public void onCameraSelect() {
                mPicked.add("camera");
            }

            @Override
            public void onPhotoClose() {
                mPicked.add("close");
            }

            @Override
            public void onMaterialSelect(View itemView, MaterialItem item) {
                mPicked.add(item.getMaterialId());
            }
        });
        // Added over the whole content area (-1 is MATCH_PARENT) and idled so it is laid out
        // before its children are looked up.
        activity.addContentView(mSheet, new FrameLayout.LayoutParams(-1, -1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The album, scanned: the picture in the folder "Camera", and once more in "Pets". */
    static void album(String picture) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StorageUtil.initDiskCacheDir(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // ROWS is static and shared with SelectPhotoActivityTest's provider, so it is cleared
        // before the two rows are added.
        SelectPhotoActivityTest.Album.ROWS.clear();
        // Both rows point at the same file and differ only in name and folder, so each folder
        // holds exactly one picture.
        SelectPhotoActivityTest.Album.ROWS.add(new Object[]{1, picture, "beach.png", 200, 7, "Camera", 0, 30, 20, picture});
        SelectPhotoActivityTest.Album.ROWS.add(new Object[]{2, picture, "cat.png", 100, 8, "Pets", 0, 30, 20, picture});
        // Registered under the MediaStore authority, so the scanner's queries reach these rows.
        Robolectric.setupContentProvider(SelectPhotoActivityTest.Album.class, MediaStore.AUTHORITY);
        // Any earlier photo scan is awaited before the static folder list is cleared, so the wait
        // below sees this scan's result.
        AppServerRule.await(() -> AlbumScanner.loadOver(AlbumType.AlbumTypePhoto));
        AlbumScanner.mPhotoAlbumFolders = null;
        new AlbumScanner(app).startScanTask(AlbumType.AlbumTypePhoto);
        // Both conditions are required: the folder list set and the photo load reported over.
        AppServerRule.await(() -> AlbumScanner.mPhotoAlbumFolders != null && AlbumScanner.loadOver(AlbumType.AlbumTypePhoto));
    }

    static void tap(View view) {
        // Zeroes ComboKiller's static mLastClickTime before every click, then idles the main
        // looper so work the click posts has run before the caller asserts.
        ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void photoOfTheFirstFolderIsPicked() throws Exception {
        openSheet();
        assertEquals("Photos", ((TextView) mSheet.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView grid = mSheet.findViewById(R.id.rvGallery);
        // The grid's first holder is awaited before its image is tapped.
        AppServerRule.await(() -> grid.findViewHolderForAdapterPosition(0) != null);
        tap(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv));
        assertEquals(1, mPicked.size());
        // The listener receives the file's path, which ends in beach.png.
        assertTrue(mPicked.get(0).endsWith("beach.png"));
        tap(mSheet.findViewById(R.id.llClose));
        // Closing adds a second entry after the pick.
        assertEquals("close", mPicked.get(1));
    }

    @Test
    public void photoTabFirstGoesBackThenListsTheFolders() throws Exception {
        openSheet();
        tap(mSheet.findViewById(R.id.llMaterial));
        // Coming back from the material tab, the first tap on the photo tab only returns the pager
        // to page 0 and opens no folder popup.
        tap(mSheet.findViewById(R.id.llPhoto));
        assertEquals(0, ((ViewPager2) mSheet.findViewById(R.id.vp_content)).getCurrentItem());
        assertEquals(null, mSheet.getAlbumTitlePop());
        // A second tap, made while already on page 0, opens the folder popup.
        tap(mSheet.findViewById(R.id.llPhoto));
        RecyclerView folders = mSheet.getAlbumTitlePop().getContentView().findViewById(R.id.rvAlbum);
        // Waits for three rows; the loop taps whichever one is named Pets, so row order does not
        // matter.
        AppServerRule.await(() -> folders.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            View folder = folders.findViewHolderForAdapterPosition(i).itemView;
            if ("Pets".contentEquals(((TextView) folder.findViewById(R.id.tvAlbumName)).getText())) {
                tap(folder);
            }
        }
        assertEquals("Pets", ((TextView) mSheet.findViewById(R.id.tvTitle)).getText().toString());
        // Pets holds one picture, so the grid shows one item.
        assertEquals(1, ((RecyclerView) mSheet.findViewById(R.id.rvGallery)).getAdapter().getItemCount());
    }

    @Test
    public void materialTabSearchesAndPicksAMaterial() throws Exception {
        openSheet();
        tap(mSheet.findViewById(R.id.llMaterial));
        // The material tab is page 1 of the pager.
        assertEquals(1, ((ViewPager2) mSheet.findViewById(R.id.vp_content)).getCurrentItem());
        // the photo tab's title greys out, the material tab's darkens
        assertEquals(mSheet.getColorUnselected(), ((TextView) mSheet.findViewById(R.id.tvTitle)).getCurrentTextColor());
        // in the editor the material page opens on the search: no recommendations
        RecyclerView materials = mSheet.findViewById(R.id.rvMaterial);
        assertEquals(0, materials.getAdapter().getItemCount());
        EditText search = mSheet.findViewById(R.id.etSearch);
        search.setText("sky");
        // Sending the search action starts a search for the typed keyword.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The result count is awaited first, then the first holder, before the material is tapped.
        AppServerRule.await(() -> materials.getAdapter().getItemCount() == 3);
        AppServerRule.await(() -> materials.findViewHolderForAdapterPosition(0) != null);
        tap(materials.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivMaterial));
        // The first result's material id reaches the listener.
        assertEquals("m1", mPicked.get(0));
    }

    @Test
    public void keywordWithAPercentSignIsSearched() throws Exception {
        openSheet();
        tap(mSheet.findViewById(R.id.llMaterial));
        EditText search = mSheet.findViewById(R.id.etSearch);
        search.setText("50% off");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The label shows the keyword exactly as typed, percent sign included.
        assertEquals("Results for 50% off", ((TextView) mSheet.findViewById(R.id.tvKeyWord)).getText().toString());
    }
}
