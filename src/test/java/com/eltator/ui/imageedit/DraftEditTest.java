/*
 * Tests of editor drafts. The first saves a draft from an edited photo, reads it back through
 * DraftDao, and reopens the editor with the draft and its source picture. It then checks the
 * person, its position and the background, and that no undo is offered. The second hands over a
 * draft whose folder is empty and checks that the editor opens the handed picture instead and
 * finds its people again. openDraft builds the intent as a draft's continue does.
 */
package com.eltator.ui.imageedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;

import com.eltator.R;
import com.eltator.backup.VersaDatabase;
import com.eltator.oss.OssInstance;
import com.eltator.server.AppServerRule;
import com.eltator.ui.draft.DraftDao;
import com.eltator.ui.draft.DraftEntity;
import com.eltator.ui.imageedit.cache.ImageEditRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Date;

/** A draft of the editor: the edit saved with its people, and opened again as it was. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class DraftEditTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    /** Opens the editor as a draft's "continue" does: its thumbnail handed over with the draft. */
    private static ImageEditActivity openDraft(Bitmap thumbnail, DraftEntity draft) {
        // a fresh storage sign-in for this test's server
        ReflectionHelpers.setStaticField(OssInstance.class, "sInstance", null);
        // Elapsed nanoseconds give each call its own key, so packs pushed by different calls do
        // not clash.
        String key = String.valueOf(SystemClock.elapsedRealtimeNanos());
        // The thumbnail is stored under the key, and the intent below carries the same key.
        ImageEditActivity.pushPack(key, thumbnail, null, null, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class);
        intent.putExtra("image_pack_key", key);
        intent.putExtra(ImageEditActivity.EXTRA_DRAFT_ENTITY, draft);
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
    }

    @Test
    public void savedDraftOpensAgainWithItsPeople() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        ImageEditRecord record = activity.getImageEditView().getImageEditRecord();
        AppServerRule.await(() -> !record.getCharacters().isEmpty());
        activity.findViewById(R.id.image_edit_save_draft).performClick();

        DraftDao dao = VersaDatabase.getInstance(activity).draftDao();
        // The draft is written asynchronously, so the test waits for it to show up.
        AppServerRule.await(() -> dao.getCrashDraftSync() != null);
        DraftEntity draft = dao.getCrashDraftSync();
        // 120 is the photo's width.
        assertEquals(120, draft.getWidth());

        // The draft's source file is decoded to serve as the handed thumbnail.
        ImageEditActivity reopened = openDraft(BitmapFactory.decodeFile(draft.getSource()), draft);
        AppServerRule.await(() -> reopened.getImageEditView().getImageEditRecord() != null);
        ImageEditRecord opened = reopened.getImageEditView().getImageEditRecord();
        assertEquals(1, opened.getCharacters().size());
        ImageEditRecord.Character person = opened.getCharacters().get(0);
        // Alpha is forced opaque so that only the person's colour is compared.
        assertEquals(Color.rgb(200, 30, 40), person.getContentBitmap().getPixel(5, 5) | 0xff000000);
        assertEquals(40f, ImageEditActivityTest.translateX(person.getPositionMatrix()), 0.01f);
        assertEquals(record.getBackgroundBitmap().getPixel(10, 60), opened.getBackgroundBitmap().getPixel(10, 60));
        // A reopened draft starts with no undo history.
        assertFalse(reopened.findViewById(R.id.image_edit_undo).isEnabled());
    }

    @Test
    public void draftThatCannotBeReadOpensItsPicture() throws Exception {
        File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "no_draft");
        // mkdirs is false when the folder already exists, so an existing folder is accepted too.
        assertTrue(empty.mkdirs() || empty.isDirectory());
        // A draft of the photo's 120 by 90 size whose path is the empty folder.
        DraftEntity draft = DraftEntity.generate(120, 90, "", new Date(), empty.getPath(), false, 0, 0, DraftEntity.DONE);
        ImageEditActivity activity = openDraft(ImageEditActivityTest.photo(), draft);
        AppServerRule.await(() -> activity.getImageEditView().getImageEditRecord() != null);
        ImageEditRecord record = activity.getImageEditView().getImageEditRecord();
        assertEquals(120, record.getBgWidth());
        // a new edit of the picture: its people are found again
        AppServerRule.await(() -> !record.getCharacters().isEmpty());
    }
}
