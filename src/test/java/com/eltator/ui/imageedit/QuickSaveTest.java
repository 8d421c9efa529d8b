package com.eltator.ui.imageedit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import com.eltator.R;
import com.eltator.model.UserInfo;
import com.eltator.server.AppServerRule;
import com.eltator.ui.imageedit.secondop.filter.BgFilterOp;
import com.eltator.ui.mine.LoginState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Quick save from a tool's panel: the picture goes to the album, with the logo in its corner unless the user is Pro. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class QuickSaveTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    /** Saves the editor's picture and reads back what reached the album. */
    private static Bitmap quickSave() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Versa");
        // the filter tool shows the picture as it will be: its panel offers the quick save
        activity.getPresenter().openSecondOp((context, imageEditView, controller) ->
                new BgFilterOp(activity, context, "Filter", imageEditView, controller));
        View save = activity.findViewById(R.id.image_edit_second_save);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        AppServerRule.await(() -> album.list() != null && album.list().length == 1   // handed to the scanner once copied whole
                && org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths().contains(album.listFiles()[0].getPath()));
        return BitmapFactory.decodeFile(album.listFiles()[0].getPath());
    }

    @Test
    public void quickSaveStampsTheLogoForAFreeUser() throws Exception {
        Bitmap saved = quickSave();
        assertEquals(120, saved.getWidth());
        // the logo (15.1% of the width) sits 10dp inside the bottom-right corner; the rest is the photo
        assertEquals(Color.rgb(0xff, 0x33, 0x66), saved.getPixel(101, 71));
        assertEquals(Color.rgb(120, 120, 110), saved.getPixel(101, 85));
        assertEquals(Color.rgb(200, 30, 40), saved.getPixel(55, 60));
    }

    @Test
    public void proUserSavesWithoutTheLogo() throws Exception {
        // only this test makes the user Pro
        UserInfo user = new UserInfo();
        user.result = new UserInfo.Result();
        user.result.setPro(true);
        LoginState.saveUserInfo(RuntimeEnvironment.getApplication(), user);
        assertEquals(Color.rgb(120, 120, 110), quickSave().getPixel(101, 71));
    }
}
