package com.eltator.ui.imageedit.secondop.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.eltator.model.template.WordStickerLayerConfig;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.PasterLabel;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.cache.WordStickerDefault;
import com.eltator.ui.imageedit.secondop.sticker.model.StickerPositionDefault;
import com.eltator.ui.imageedit.secondop.word.WordAlignment;
import com.eltator.ui.imageedit.secondop.word.WordDirection;

import java.io.File;

/**
 * Word stickers on a record: a template's word sticker laid on it (its picture, its words kept so
 * the font menu can draw them again), and the words drawn again in a sticker's font, colour,
 * direction and alignment. A word sticker is cut by the shape of its words (its mask), so a
 * recoloured picture shows only them.
 */
public class RealWordStickerOp {

    private static final float TEXT_SIZE = 96f;
    private static final int PADDING = 8;

    private final ImageEditRecord mRecord;

    /** The view may be null (a template applied without showing it); the record is changed in place. */
    public RealWordStickerOp(Context context, @Nullable IImageEditView imageEditView, ImageEditRecord record) {
        mRecord = record;
    }

    /** The template's word sticker, in the middle at half the picture's size; null when its picture cannot be read. */
    @Nullable
    public WordStickerDefault generateWordStickerDefaultFromRecommend(WordStickerLayerConfig config, File file) {
        Bitmap picture = BitmapFactory.decodeFile(file.getAbsolutePath());
        return picture == null ? null : add(picture, config.getText());
    }

    /** New words (the "+" menu's text entry), drawn in the default font and colour, in the middle at half the picture's size. */
    public WordStickerDefault generateWordStickerDefault(String words) {
        WordStickerDefault drawn = new WordStickerDefault(mRecord);
        drawn.setWordContent(words);
        return add(drawWords(drawn), words);
    }

    private WordStickerDefault add(Bitmap picture, String words) {
        Matrix matrix = StickerPositionDefault.generateMatrix(new StickerPositionDefault(StickerPositionDefault.MIDDLE_MIDDLE, 0.5f),
                mRecord.getBgWidth(), mRecord.getBgHeight(), picture.getWidth(), picture.getHeight(), true);
        WordStickerDefault sticker = new WordStickerDefault(mRecord);
        sticker.setPasterLabel(PasterLabel.Companion.newPasterLabel("Text", PasterLabel.sticker, mRecord));
        sticker.setContentBitmap(picture);
        sticker.setMaskBitmap(picture);
        sticker.setPositionMatrix(matrix);
        sticker.setOrder(ImageEditContext.count());
        sticker.setWordContent(words);
        // its words are known, so the font menu can draw them again
        sticker.setConfiguredInTTFMenu(true);
        mRecord.getStickers().add(sticker);
        return sticker;
    }

    /**
     * Draws the sticker's words again as it is set now; the new picture takes the old one's place
     * (same middle, same longer side, same turn). False, and nothing drawn, for a sticker without words.
     */
    public static boolean redraw(WordStickerDefault sticker) {
        if (TextUtils.isEmpty(sticker.getWordContent())) {
            return false;
        }
        Bitmap words = drawWords(sticker);
        int oldWidth = sticker.getWidth();
        int oldHeight = sticker.getHeight();
        float scale = (float) Math.max(oldWidth, oldHeight) / Math.max(words.getWidth(), words.getHeight());
        Matrix inPlace = new Matrix();
        inPlace.setTranslate(-words.getWidth() / 2f, -words.getHeight() / 2f);
        inPlace.postScale(scale, scale);
        inPlace.postTranslate(oldWidth / 2f, oldHeight / 2f);
        Matrix matrix = new Matrix(sticker.getPositionMatrix());
        matrix.preConcat(inPlace);
        sticker.setContentCache(ImageCache.fromBitmap(words));
        sticker.setMaskBitmap(words);
        sticker.setPositionMatrix(matrix);
        return true;
    }

    /** The words, one line a row (or a column when vertical), shorter lines aligned to the longest. */
    static Bitmap drawWords(WordStickerDefault sticker) {
        String[] lines = (sticker.getWordContent() == null ? "" : sticker.getWordContent()).split("\n");
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(TEXT_SIZE);
        paint.setColor(sticker.getTextColor());
        String fontPath = sticker.getFontPath();
        paint.setTypeface(TextUtils.isEmpty(fontPath) || !new File(fontPath).exists() ? Typeface.DEFAULT : Typeface.createFromFile(fontPath));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        boolean vertical = sticker.getWordDirection() == WordDirection.VERTICAL;
        float[] lengths = new float[lines.length];
        float longest = 1;
        for (int i = 0; i < lines.length; i++) {
            lengths[i] = vertical ? lines[i].codePointCount(0, lines[i].length()) * lineHeight : paint.measureText(lines[i]);
            longest = Math.max(longest, lengths[i]);
        }
        float across = lines.length * lineHeight;
        int width = (int) Math.ceil(vertical ? across : longest) + 2 * PADDING;
        int height = (int) Math.ceil(vertical ? longest : across) + 2 * PADDING;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        WordAlignment alignment = sticker.getWordAlignment();
        for (int i = 0; i < lines.length; i++) {
            float offset = alignment == WordAlignment.NORMAL ? 0
                    : alignment == WordAlignment.OPPOSITE ? longest - lengths[i] : (longest - lengths[i]) / 2;
            if (vertical) {
                float x = PADDING + i * lineHeight;
                int j = 0;
                for (int k = 0; k < lines[i].length(); k += Character.charCount(lines[i].codePointAt(k)), j++) {
                    String glyph = lines[i].substring(k, k + Character.charCount(lines[i].codePointAt(k)));
                    canvas.drawText(glyph, x + (lineHeight - paint.measureText(glyph)) / 2,
                            PADDING + offset + j * lineHeight - metrics.ascent, paint);
                }
            } else {
                canvas.drawText(lines[i], PADDING + offset, PADDING + i * lineHeight - metrics.ascent, paint);
            }
        }
        return bitmap;
    }
}
