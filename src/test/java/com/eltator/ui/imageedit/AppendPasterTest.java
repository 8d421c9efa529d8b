package com.eltator.ui.imageedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;
import com.eltator.backup.VersaDatabase;
import com.eltator.server.AppServerRule;
import com.eltator.ui.imageedit.secondop.appendpaster.AppendPasterCharacter;
import com.eltator.ui.imageedit.secondop.appendpaster.AppendPasterDialog;
import com.eltator.ui.imageedit.secondop.appendpaster.AppendPasterMenuItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The append dialog: the server finds the parts of a picture, the user picks some, and they come back as pasters. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppendPasterTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    private List<AppendPasterMenuItem> mPicked;
    private AppendPasterDialog mDialog;
    private RecyclerView mMenu;

    /** Two red figures on grey ground, picked from the album inside the editor. */
    private void openDialog() throws Exception {
        // a fresh upload log: an earlier test's server kept the same picture under another address
        ReflectionHelpers.setStaticField(VersaDatabase.class, "sInstance", null);
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        AppServerRule.await(() -> !activity.getImageEditView().getImageEditRecord().getCharacters().isEmpty());
        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.rgb(120, 120, 110));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(200, 30, 40));
        canvas.drawRect(10, 40, 40, 85, paint);
        canvas.drawRect(80, 30, 105, 80, paint);
        File file = new File(activity.getCacheDir(), "append.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        mDialog = new AppendPasterDialog(activity, activity.getPresenter().getEditContext(), true, file.getPath(),
                AppendPasterDialog.FROM.CHOOSE_IMAGE, new AppendPasterDialog.OnAppendConfirmListener() {
            @Override
            public void onAppendConfirm(Bitmap bitmap, List<AppendPasterMenuItem> chosen) {
                mPicked = chosen;
            }

            @Override
            public void onErro() {
            }
        });
        mDialog.show();
        // the masks' surface comes up, as on a phone once the dialog shows
        SurfaceView masks = mDialog.findViewById(R.id.mask_surface);
        for (SurfaceHolder.Callback callback : shadowOf(masks).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(masks.getHolder());
        }
        mMenu = mDialog.findViewById(R.id.menu_rv);
        // the two people and the whole picture
        AppServerRule.await(() -> mMenu.getAdapter().getItemCount() == 3);
    }

    private void click(int id) {
        mDialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickMenu(int position) {
        mMenu.measure(0, 0);
        mMenu.layout(0, 0, 1000, 200);
        mMenu.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void pickedPersonComesBackAsPaster() throws Exception {
        openDialog();
        // the first person found (the right one, standing higher) is picked at first
        click(R.id.confirm);
        assertEquals(1, mPicked.size());
        AppendPasterCharacter person = mPicked.get(0).getCharacter();
        assertEquals("Person", person.getLabel());
        assertEquals(25, person.getContentCache().getImageBitmap().getWidth());
        assertEquals(Color.rgb(200, 30, 40), person.getContentCache().getImageBitmap().getPixel(15, 20));
        float[] at = {0, 0};
        person.getPositionMatrix().mapPoints(at);
        assertEquals(80f, at[0], 0.5f);
        assertTrue(!mDialog.isShowing());
    }

    @Test
    public void twoPickedPeopleAreJoinedIntoOne() throws Exception {
        openDialog();
        clickMenu(1);
        click(R.id.confirm);
        assertEquals(1, mPicked.size());
        AppendPasterCharacter joined = mPicked.get(0).getCharacter();
        Bitmap mask = joined.getMaskCache().getImageBitmap();
        // from the left person's left edge to the right person's right edge, from the top of the taller
        assertEquals(95, mask.getWidth());
        assertEquals(55, mask.getHeight());
        assertEquals(0, Color.alpha(mask.getPixel(50, 5)));
        assertTrue(Color.alpha(mask.getPixel(5, 20)) > 0 && Color.alpha(mask.getPixel(85, 5)) > 0);
    }

    @Test
    public void wholePictureExcludesPeopleAndNothingPickedIsRefused() throws Exception {
        openDialog();
        clickMenu(2);
        List<AppendPasterMenuItem> items = ((com.eltator.ui.imageedit.secondop.appendpaster.adapter.AppendPasterMenuAdapter) mMenu.getAdapter()).getChoosenAppendChar();
        assertEquals(1, items.size());
        assertEquals(AppendPasterMenuItem.TYPE_ALL, items.get(0).getType());
        clickMenu(2);
        click(R.id.confirm);
        assertNull(mPicked);
        assertEquals("Pick at least one part", ShadowToast.getTextOfLatestToast());
        assertTrue(mDialog.isShowing());
    }
}
