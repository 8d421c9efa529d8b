/*
 * Tests the word sticker tools and the font panel's download handling. WordStickerOp changes the
 * colour, fetches and applies a font and turns the lines vertical, and all of it is confirmed and
 * undone. Font rows are checked when a download fails, when the row is rebound while downloading
 * and when it is tapped twice. ColorPickerView's saved state goes through a Parcel, and
 * WordArrangementOp's direction and alignment are kept. A font that finishes downloading after
 * another font was chosen must not be applied. addWords places a template's words on the record,
 * and openFontPanel refreshes the font list from this test's server. openFontPanel then opens the
 * style menu for the placed words and fakes Wi-Fi before the font rows are tapped. Some tests
 * reach the test server's internal fields by reflection.
 */
package com.eltator.ui.imageedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;
import com.eltator.model.template.WordStickerLayerConfig;
import com.eltator.server.AppServerRule;
import com.eltator.ui.imageedit.cache.WordStickerDefault;
import com.eltator.ui.imageedit.config.Configs;
import com.eltator.ui.imageedit.secondop.sticker.RealWordStickerOp;
import com.eltator.ui.imageedit.secondop.sticker.WordStickerOp;
import com.eltator.ui.imageedit.secondop.sticker.model.WordStickerItemDefault;
import com.eltator.ui.imageedit.secondop.sticker.view.ColorPickerView;
import com.eltator.ui.imageedit.secondop.word.WordArrangementOp;
import com.eltator.ui.imageedit.secondop.word.WordDirection;
import com.eltator.ui.imageedit.widget.ImageEditView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** The word sticker tools: colour, a downloaded font, the lines turned down; kept and undone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class WordStickerToolTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    /** A template's word sticker ("Hi" over "there", drawn as a white bar) on the kept record. */
    private static WordStickerDefault addWords(ImageEditActivity activity) throws Exception {
        // An 80x40 all-white PNG in the cache directory serves as the template picture the word
        // sticker is drawn from, so its width of 80 is the sticker's starting width.
        Bitmap picture = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        new Canvas(picture).drawColor(Color.WHITE);
        File file = new File(activity.getCacheDir(), "words.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WordStickerLayerConfig config = new WordStickerLayerConfig();
        // Two lines of text separated by a newline.
        config.setText("Hi\nthere");
        ImageEditView view = activity.getImageEditView();
        // A RealWordStickerOp built on the view's record makes the sticker from the config and the
        // picture file, and the created sticker is returned.
        return new RealWordStickerOp(activity, view, view.getImageEditRecord()).generateWordStickerDefaultFromRecommend(config, file);
    }

    /**
     * Reads the record's first sticker as a word sticker, so the tests rely on the words being
     * sticker 0.
     */
    private static WordStickerDefault edited(ImageEditView view) {
        return (WordStickerDefault) view.getImageEditRecord().getStickers().get(0);
    }

    @Test
    public void colourFontAndDirectionAreKeptAndUndone() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        ImageEditView view = activity.getImageEditView();
        // openFontPanel also places the words and opens the style op read below.
        RecyclerView fonts = openFontPanel(activity);
        WordStickerOp[] op = {(WordStickerOp) activity.getPresenter().getOpenOp()};
        WordStickerDefault words = edited(view);

        // Colours the text red, waits until the colour is set and loading has ended, then checks
        // the bitmap's centre pixel (40,20).
        op[0].onTextColorSelected(Color.RED, true);
        AppServerRule.await(() -> words.getTextColor() == Color.RED && !op[0].isLoading());
        assertEquals(Color.RED, words.getContentBitmap().getPixel(40, 20));

        // the first font of the panel, not downloaded yet, fetched over Wi-Fi when tapped
        fonts.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The tapped row's font is downloaded and applied: the code becomes ws1 and the font path
        // names a .ttf file.
        AppServerRule.await(() -> "ws1".equals(words.getTextFontCode()));
        assertTrue(new File(words.getFontPath()).getName().endsWith(".ttf"));
        // the words drawn again in red, cut by their own shape
        Bitmap mask = words.getMaskBitmap();
        // The mask's corner pixel stays fully transparent.
        assertEquals(0, Color.alpha(mask.getPixel(0, 0)));

        // Turning the direction vertical resizes the sticker at once, with no wait.
        op[0].onDirectionChanged(WordDirection.VERTICAL);
        assertTrue(words.getHeight() > words.getWidth());
        assertTrue(op[0].isChanged());
        // Confirm keeps the vertical direction, and undo restores the horizontal one and the
        // original width of 80.
        activity.findViewById(R.id.image_edit_second_confirm).performClick();
        assertEquals(WordDirection.VERTICAL, edited(view).getWordDirection());
        activity.findViewById(R.id.image_edit_undo).performClick();
        assertEquals(WordDirection.HORIZONTAL, edited(view).getWordDirection());
        assertEquals(80, edited(view).getWidth());
    }

    /** The style panel of a template's word sticker, on Wi-Fi, with the fonts of this test's server listed. */
    private RecyclerView openFontPanel(ImageEditActivity activity) throws Exception {
        // the fonts of this test's server (an earlier test's are kept in memory and on file)
        Configs.get().restart();
        AppServerRule.await(() -> Configs.get().getWordStickerList().size() == 2
                && Configs.get().getWordStickerList().get(0).getFontPackageUrl().startsWith(server.server().url()));
        // the word sticker's menu, its style entry tapped (the presenter's handler of a tap)
        activity.getPresenter().onPasterSelected(addWords(activity));
        List<String> codes = new ArrayList<>();
        // The codes are refilled on each poll and cleared first, so indexOf below gives a position
        // in the menu as it is currently shown.
        AppServerRule.await(() -> {
            codes.clear();
            activity.getShownMenuItems().forEach(item -> codes.add(item.getCode()));
            return codes.contains("WORD_ATTRIBUTE");
        });
        activity.getPresenter().onMenuItemClicked(codes.indexOf("WORD_ATTRIBUTE"));
        // Reports an active, connected Wi-Fi network through the connectivity shadow, which the
        // panel needs before it fetches a font on tap.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RecyclerView fonts = activity.findViewById(R.id.rvWordStickerFontSelect);
        // Waits until the row at position 2 exists, which ensures rows 1 and 2 can both be tapped.
        AppServerRule.await(() -> fonts.findViewHolderForAdapterPosition(2) != null);
        return fonts;
    }

    /** The font a row shows (the app's init and the restart each load the list, so the list may hold newer copies). */
    private static WordStickerItemDefault fontOfRow(RecyclerView fonts, int position) {
        // Reads the holder's private "item" field, so a test changes the very object the row
        // holds.
        return ReflectionHelpers.getField(fonts.findViewHolderForAdapterPosition(position), "item");
    }

    /** A font whose package the server does not have: the row stops its spinner and says so. */
    @Test
    public void failedFontDownloadEndsTheSpinner() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        RecyclerView fonts = openFontPanel(activity);
        WordStickerItemDefault font = fontOfRow(fonts, 1);
        // An empty path makes the font count as not downloaded, and its package URL is pointed at
        // a file the server lacks. The test expects the network error toast and the row's
        // downloading flag cleared.
        font.setFontPath("");
        font.setFontPackageUrl(font.getFontPackageUrl().replace("font_ws1.zip", "font_gone.zip"));
        fonts.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppServerRule.await(() -> activity.getString(R.string.net_has_problem_try_again_later).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(font.isDownloading());
    }

    /** The tapped font's row bound to another font while its package downloads: the tapped font is applied. */
    @Test
    public void fontDownloadEndsOnTheTappedFont() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        RecyclerView fonts = openFontPanel(activity);
        // Clears row 2's font path, taps the row, then rebinds the same holder to position 1 while
        // the download runs. The font applied must still be ws2, the font that was tapped.
        fontOfRow(fonts, 2).setFontPath("");
        RecyclerView.ViewHolder row = fonts.findViewHolderForAdapterPosition(2);
        row.itemView.performClick();
        fonts.getAdapter().bindViewHolder(row, 1);
        AppServerRule.await(() -> "ws2".equals(edited(activity.getImageEditView()).getTextFontCode()));
    }

    /** A font row tapped again while its package downloads: the package is fetched once. */
    @Test
    public void fontTappedAgainWhileDownloadingIsFetchedOnce() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        RecyclerView fonts = openFontPanel(activity);
        fontOfRow(fonts, 1).setFontPath("");
        // Takes the stored package bytes from the server's mFiles map and registers a handler for
        // that file's path on the server's HttpServer. The handler counts each request and replies
        // 200 with the bytes, so two taps must still produce one fetch.
        byte[] zip = ReflectionHelpers.<Map<String, byte[]>>getField(server.server(), "mFiles").get("font_ws1.zip");
        AtomicInteger fetches = new AtomicInteger();
        ReflectionHelpers.<HttpServer>getField(server.server(), "mHttp").createContext("/files/font_ws1.zip", exchange -> {
            fetches.incrementAndGet();
            exchange.sendResponseHeaders(200, zip.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zip);
            }
        });
        fonts.findViewHolderForAdapterPosition(1).itemView.performClick();
        fonts.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppServerRule.await(() -> "ws1".equals(edited(activity.getImageEditView()).getTextFontCode()));
        assertEquals(1, fetches.get());
    }

    /** The style panel's colour picker, its saved state read back after the app's process ended. */
    @Test
    public void colourPickerStateIsReadBack() {
        // The picker is measured and laid out at 420x70 before updateColor, so a curX is computed
        // for white.
        ColorPickerView picker = new ColorPickerView(RuntimeEnvironment.getApplication());
        picker.setId(R.id.clWordStickerColorSelect);
        picker.measure(View.MeasureSpec.makeMeasureSpec(420, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(70, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 420, 70);
        picker.updateColor(Color.WHITE);
        // The state is saved under the view's id, put in a Bundle, written to a Parcel, rewound
        // with setDataPosition(0) and read back, as when a process ends. The class loader lets the
        // picker's own saved state be unparcelled.
        SparseArray<Parcelable> views = new SparseArray<>();
        picker.saveHierarchyState(views);
        Bundle saved = new Bundle();
        saved.putSparseParcelableArray("views", views);
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        restored.setClassLoader(ColorPickerView.class.getClassLoader());
        // A new picker with the same id, never laid out, must restore the same curX.
        ColorPickerView again = new ColorPickerView(RuntimeEnvironment.getApplication());
        again.setId(R.id.clWordStickerColorSelect);
        again.restoreHierarchyState(restored.getSparseParcelableArray("views"));
        assertEquals(picker.curX, again.curX);
    }

    @Test
    public void arrangementTurnsTheLinesDown() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        ImageEditView view = activity.getImageEditView();
        // The arrangement op is opened on the placed words by their id.
        String id = addWords(activity).getId();
        activity.getPresenter().openSecondOp((context, imageEditView, controller) -> new WordArrangementOp(activity, context,
                "Arrange", imageEditView, controller, id));
        // Tapping the vertical option turns the sticker taller than it is wide before any confirm,
        // and the right-align option is kept as OPPOSITE after confirm.
        activity.findViewById(R.id.rbVertical).performClick();
        assertTrue(edited(view).getHeight() > edited(view).getWidth());
        activity.findViewById(R.id.rbAlignRight).performClick();
        activity.findViewById(R.id.image_edit_second_confirm).performClick();
        assertEquals(WordDirection.VERTICAL, edited(view).getWordDirection());
        assertEquals(com.eltator.ui.imageedit.secondop.word.WordAlignment.OPPOSITE, edited(view).getWordAlignment());
    }

    /**
     * The "+" menu's text entry lays the first word sticker's words on the picture in the style
     * tool; a font downloaded after another was chosen is not applied; the words are kept and undone.
     */
    @Test
    public void fontDownloadedAfterAnotherChoiceIsNotApplied() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        ImageEditView view = activity.getImageEditView();
        // The word sticker list must be loaded before the "+" menu's text entry can place the
        // first sticker's words, which are "Hello".
        AppServerRule.await(() -> !Configs.get().getWordStickerList().isEmpty());
        ImageEditActivityTest.plus(activity, R.id.ll_word);
        WordStickerOp[] op = {(WordStickerOp) activity.getPresenter().getOpenOp()};
        assertEquals("Hello", edited(view).getWordContent());
        WordStickerItemDefault font = new WordStickerItemDefault();
        font.setCode("ws9");
        WordStickerItemDefault builtIn = new WordStickerItemDefault();
        builtIn.setCode("");
        // The order matters: ws9 is marked pending, then the built-in font with code "" is chosen,
        // and only then does ws9 finish. The text font code must stay "".
        op[0].onTextFontPendingDownload(font);
        op[0].onCurrentTextFontSelected(builtIn);
        op[0].onTextFontDownloaded(font);
        assertEquals("", edited(view).getTextFontCode());
        // Confirm keeps the single word sticker, and one undo removes it.
        activity.findViewById(R.id.image_edit_second_confirm).performClick();
        assertEquals(1, view.getImageEditRecord().getStickers().size());
        activity.findViewById(R.id.image_edit_undo).performClick();
        assertTrue(view.getImageEditRecord().getStickers().isEmpty());
    }
}
