package com.eltator.ui.imageedit.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.eltator.AppHost;
import com.eltator.backup.VersaDatabase;
import com.eltator.ui.draft.DraftEntity;
import com.eltator.R;
import com.eltator.oss.OssInstance;
import com.eltator.server.AppServerRule;
import com.eltator.util.ComboKiller;
import com.eltator.util.InitializeUtil;
import com.eltator.ui.mine.AccountTestSupport;
import com.eltator.ui.imageedit.ChangeBgToolTest;
import com.eltator.ui.imageedit.ImageEditActivity;
import com.eltator.ui.imageedit.secondop.changebg.ChangeBgOp;
import com.eltator.ui.workspce.stylize.UploadProductManeger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.concurrent.CompletableFuture;

/** The result screen as the editor's next opens it: the picture saved to the album, then shared. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ShareActivityTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    /** The editor opened on a photo file, then next (no Pro edit): the result screen it starts. */
    static ShareActivity openFromEditor() throws Exception {
        return next(openEditor());
    }

    /** The editor opened on a photo file, as the picker hands it over. */
    static ImageEditActivity openEditor() throws Exception {
        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(70, 140, 230));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ReflectionHelpers.setStaticField(OssInstance.class, "sInstance", null); // a storage sign-in for this server
        // the upload queue is the app's singleton: a task an earlier test left running would hold it
        UploadProductManeger queue = UploadProductManeger.getInstance();
        ReflectionHelpers.setField(queue, "isUploading", false);
        ((java.util.List<?>) ReflectionHelpers.getField(queue, "list")).clear();
        String key = String.valueOf(SystemClock.elapsedRealtimeNanos());
        ImageEditActivity.pushPack(key, photo, CompletableFuture.completedFuture(file), null, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class);
        intent.putExtra("image_pack_key", key);
        return Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
    }

    /** The editor's next (no Pro edit): the result screen it starts. */
    static ShareActivity next(ImageEditActivity editor) throws Exception {
        // the storage sign-in the app's start asks for is in, as it is by the time a user taps next (the result's check uploads)
        AppServerRule.await(() -> OssInstance.getInstance(editor).isOssValid());
        editor.findViewById(R.id.image_edit_next).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        return share;
    }

    /**
     * The editor opened once the app's start has the server's menus (as from the home), its change-background tool's
     * video background picked, as the phone reads the downloaded video (a 360x640 track, the served size, and its first frame).
     */
    private static ImageEditActivity openEditorOnAVideoBackground() throws Exception {
        InitializeUtil.initToolkit(RuntimeEnvironment.getApplication());
        AppServerRule.await(() -> ChangeBgToolTest.template("BG_WAVES") != null);
        ImageEditActivity editor = openEditor();
        String video = ChangeBgOp.genResouceFilePath(editor, "BG_WAVES");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 360, 640), new byte[1000]);
        ShadowMediaMetadataRetriever.addFrame(video, 0, Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
        ChangeBgToolTest.openTool(editor);
        ChangeBgToolTest.pickInPanel(editor, "BG_WAVES");
        return editor;
    }

    @Test
    public void nextShowsTheResultAndSavesItToTheAlbum() throws Exception {
        ShareActivity share = openFromEditor();
        assertFalse(share.isFinishing());
        assertEquals(120, ((BitmapDrawable) share.mPhoto.getDrawable()).getBitmap().getWidth());
        String saved = ReflectionHelpers.getField(share, "mTargetPath");
        assertNotNull(saved);
        assertTrue(new File(saved).isFile());
    }

    @Test
    public void withTheFreeDraftUsedTheDraftButtonSavesAsDraft() throws Exception {
        VersaDatabase.getInstance(RuntimeEnvironment.getApplication()).draftDao()
                .insert(DraftEntity.generate(120, 90, "", new Date(), "", false, 0, 0, DraftEntity.DONE));
        ShareActivity share = openFromEditor();
        TextView draft = share.findViewById(R.id.tvSaveAsDraft);
        AppServerRule.await(() -> "Save as draft".equals(draft.getText().toString()));
    }

    @Test
    public void aShareBeingSentRunsTheLoadingBar() throws Exception {
        ShareActivity share = openFromEditor();
        View background = share.loadingview.findViewById(R.id.ivShareBg);
        share.onLoading();   // as a share being sent tells it
        shadowOf(Looper.getMainLooper()).idle();
        View screen = share.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));   // a frame: the bar draws and steps on
        assertTrue(background.getAlpha() < 0.7f);   // the background dims as the bar runs
    }

    @Test
    public void shareToAnAppThatIsNotInstalledSaysSo() throws Exception {
        // signed in; the share waits for the result's content check (its picture uploaded and checked)
        AccountTestSupport.signIn(RuntimeEnvironment.getApplication(), "13800000001", "secret123");
        ShareActivity share = openFromEditor();
        AppServerRule.await(() -> (int) ReflectionHelpers.getField(share, "legalStates") == ShareActivity.CHECK_LEGAL);
        Thread.sleep(ComboKiller.TIME_GAP + 100); // a second tap right after next would be dropped
        share.findViewById(R.id.share_weibo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Weibo is not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoBackgroundEndsInAVideoInTheAlbumAndOnTheResultWhichSavesItsGifAndLastFrame() throws Exception {
        AppHost.registerVideoEncoder();
        ImageEditActivity editor = openEditorOnAVideoBackground();
        File album = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM + "/Versa");
        editor.findViewById(R.id.image_edit_second_save).performClick();
        // the album's copy is written in the background: it ends as a blank 360x640 YUV420 frame (the served video's size)
        // for each of the input's 2 samples (1000 bytes read into the decoder's 512-byte buffers)
        AppServerRule.await(() -> album.isDirectory() && album.list((dir, name) -> name.endsWith(".mp4")).length == 1
                && album.listFiles((dir, name) -> name.endsWith(".mp4"))[0].length() == 2 * 360 * 640 * 3 / 2);
        editor.findViewById(R.id.image_edit_second_confirm).performClick();
        ShareActivity share = next(editor);
        // the result's video goes into the album beside the saved one; it shows once the screen's entry animation ends
        AppServerRule.await(() -> ReflectionHelpers.<Boolean>getField(share, "isVideoMovedToDCIM")
                && share.findViewById(R.id.video).getVisibility() == View.VISIBLE);
        assertEquals(2, album.list((dir, name) -> name.endsWith(".mp4")).length);
        // the result's content check passes: its video went up to the file store as a video, not as a picture
        AppServerRule.await(() -> (int) ReflectionHelpers.getField(share, "legalStates") == ShareActivity.CHECK_LEGAL);
        String video = ReflectionHelpers.getField(share, "mTargetPath");
        assertTrue(share.findViewById(R.id.rlGenGif).isShown() && share.findViewById(R.id.rlGenPhoto).isShown());

        // the phone's retriever reads the result video
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "200");
        for (long us = 0; us <= 200_000; us += 100_000) {
            Bitmap frame = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
            frame.eraseColor(us == 200_000 ? Color.RED : Color.BLUE);
            ShadowMediaMetadataRetriever.addFrame(video, us, frame);
        }
        Thread.sleep(ComboKiller.TIME_GAP + 100);
        share.findViewById(R.id.rlGenGif).performClick();
        AppServerRule.await(() -> !share.findViewById(R.id.rlGenGif).isEnabled());
        assertEquals(share.getString(R.string.gif_saved_to_album), ShadowToast.getTextOfLatestToast());

        ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
        share.findViewById(R.id.rlGenPhoto).performClick();
        AppServerRule.await(() -> share.getString(R.string.photo_saved_to_album).equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = album.listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, saved.length);
        Bitmap last = android.graphics.BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(Color.RED, last.getPixel(5, 5));   // the frame at the video's end
    }

    @Test
    public void aVideoResultWhoseLastFrameThePhoneCannotReadFailsItsPhotoSaveAndFreesTheScreen() throws Exception {
        AppHost.registerVideoEncoder();
        ImageEditActivity editor = openEditorOnAVideoBackground();
        editor.findViewById(R.id.image_edit_second_confirm).performClick();
        ShareActivity share = next(editor);
        AppServerRule.await(() -> ReflectionHelpers.<Boolean>getField(share, "isVideoMovedToDCIM")
                && share.findViewById(R.id.rlGenPhoto).isShown());
        // the phone's retriever reads neither the result video's length nor a frame of it
        Thread.sleep(ComboKiller.TIME_GAP + 100);
        share.findViewById(R.id.rlGenPhoto).performClick();
        AppServerRule.await(() -> share.getString(R.string.save_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ReflectionHelpers.<Boolean>getField(share, "interceptTouch"));
        assertEquals(View.VISIBLE, share.findViewById(R.id.ivGenPhotoRight).getVisibility());
    }

    @Test
    public void aVideoThePhoneCannotEncodeFailsTheSaveAndClosesTheResultWithTheError() throws Exception {
        ImageEditActivity editor = openEditorOnAVideoBackground();   // no video encoder on this phone
        editor.findViewById(R.id.image_edit_second_save).performClick();
        AppServerRule.await(() -> editor.getString(R.string.save_fail).equals(ShadowToast.getTextOfLatestToast()));
        editor.findViewById(R.id.image_edit_second_confirm).performClick();
        ShareActivity share = next(editor);
        AppServerRule.await(share::isFinishing);
        assertEquals(share.getString(R.string.work_video_fail), ShadowToast.getTextOfLatestToast());
    }
}
