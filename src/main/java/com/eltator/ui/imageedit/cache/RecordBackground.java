package com.eltator.ui.imageedit.cache;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.google.gson.annotations.Expose;
import com.eltator.ui.imageedit.secondop.layer.LayerInfo;
import com.eltator.ui.imageedit.secondop.layer.LayerType;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.Map;

/**
 * The background layer of an edit: a picture (the photo, a filtered or repaired photo, a chosen
 * background), a video, or nothing (transparent). The picture is placed on the canvas of
 * bgWidth x bgHeight by the bg matrix. The original picture is kept apart from the current one, so
 * tools can go back to the photo as it was before filters.
 */
public class RecordBackground implements LayerInfo {
    @Expose
    private ImageCache backgroundImage;
    @Expose
    private ImageCache originalImage;
    @Expose
    private String videoPath;
    @Expose
    private Rect cutRect;
    @Expose
    private Matrix bgMatrix = new Matrix();
    @Expose
    private int bgWidth;
    @Expose
    private int bgHeight;
    @Expose
    private boolean backgroundChanged;
    @Expose
    private String title = "";
    @Expose
    private boolean lock;
    @Expose
    private float fusionAlpha = 1f;
    /** Each paster's own fusion strength by its id (1 until set); fusionAlpha is the whole picture's. */
    @Expose
    private Map<String, Float> fusionStrengths = new HashMap<>();
    private transient Bitmap videoFrame;
    private transient ImageCache backgroundMask;

    private RecordBackground() {
    }

    public RecordBackground(ImageCache image) {
        this.backgroundImage = image;
        this.originalImage = image;
        if (image != null) {
            bgWidth = image.getWidth();
            bgHeight = image.getHeight();
        }
    }

    /** A copy that shares the pictures and owns its matrix and rect. */
    public RecordBackground copy() {
        RecordBackground copy = new RecordBackground();
        copy.backgroundImage = backgroundImage;
        copy.originalImage = originalImage;
        copy.videoPath = videoPath;
        copy.cutRect = cutRect == null ? null : new Rect(cutRect);
        copy.bgMatrix = new Matrix(bgMatrix);
        copy.bgWidth = bgWidth;
        copy.bgHeight = bgHeight;
        copy.backgroundChanged = backgroundChanged;
        copy.title = title;
        copy.lock = lock;
        copy.fusionAlpha = fusionAlpha;
        copy.fusionStrengths = new HashMap<>(fusionStrengths);
        copy.videoFrame = videoFrame;
        copy.backgroundMask = backgroundMask;
        return copy;
    }

    public ImageCache getBackgroundImage() {
        return backgroundImage;
    }

    /** The current picture, or null for a video or transparent background. */
    public Bitmap getBackgroundBitmap() {
        return backgroundImage == null ? null : backgroundImage.getImageBitmap();
    }

    public Bitmap getBackgroundBitmapOrVideoFrame() {
        Bitmap bitmap = getBackgroundBitmap();
        return bitmap != null ? bitmap : videoFrame;
    }

    /** Changes the picture in place (a filter, a repair); the original stays. */
    public void changeBackgroundImage(ImageCache image) {
        this.backgroundImage = image;
        this.videoPath = null;
    }

    /** A new background picture (a chosen background): it becomes the original too. */
    public void setBackgroundImage(ImageCache image) {
        this.backgroundImage = image;
        this.originalImage = image;
        this.videoPath = null;
        this.cutRect = null;
        this.videoFrame = null;
    }

    public void setBackgroundVideo(String path) {
        this.videoPath = path;
        this.backgroundImage = null;
        this.cutRect = null;
    }

    public void setBackgroundVideoFrame(Bitmap frame) {
        this.videoFrame = frame;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public boolean isVideo() {
        return videoPath != null;
    }

    /** Neither picture nor video: the background is transparent. */
    public boolean isEmpty() {
        return backgroundImage == null && videoPath == null;
    }

    public Rect getCutRect() {
        return cutRect;
    }

    public void setCutRect(Rect cutRect) {
        this.cutRect = cutRect;
    }

    public ImageCache getOriginalImage() {
        return originalImage;
    }

    public Matrix getBgMatrix() {
        return bgMatrix;
    }

    public void setBgMatrix(Matrix matrix) {
        this.bgMatrix = new Matrix(matrix);
    }

    public int getBgWidth() {
        return bgWidth;
    }

    public int getBgHeight() {
        return bgHeight;
    }

    public void setBgSize(int width, int height) {
        this.bgWidth = width;
        this.bgHeight = height;
    }

    public boolean isBackgroundChanged() {
        return backgroundChanged;
    }

    public void setBackgroundChanged(boolean changed) {
        this.backgroundChanged = changed;
    }

    public ImageCache getBackgroundMask() {
        return backgroundMask;
    }

    void setBackgroundMask(ImageCache mask) {
        this.backgroundMask = mask;
    }

    public float getFusionAlpha() {
        return fusionAlpha;
    }

    public void setFusionAlpha(float fusionAlpha) {
        this.fusionAlpha = fusionAlpha;
    }

    public float getFusionStrength(String pasterId) {
        Float strength = fusionStrengths == null ? null : fusionStrengths.get(pasterId);
        return strength == null ? 1f : strength;
    }

    public void setFusionStrength(String pasterId, float strength) {
        if (fusionStrengths == null) {
            fusionStrengths = new HashMap<>();
        }
        fusionStrengths.put(pasterId, strength);
    }

    /** Takes the other background's fusion values (the whole picture's and each paster's). */
    public void copyFusionValues(RecordBackground other) {
        fusionAlpha = other.fusionAlpha;
        fusionStrengths = other.fusionStrengths == null ? new HashMap<>() : new HashMap<>(other.fusionStrengths);
    }

    public void clearFusionValues() {
        fusionAlpha = 1f;
        fusionStrengths = new HashMap<>();
    }

    /** After a draft is read: the matrix and title Gson may have left empty. */
    public void syncFromMkn() {
        if (bgMatrix == null) {
            bgMatrix = new Matrix();
        }
        if (title == null) {
            title = "";
        }
    }

    @NotNull
    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(@NotNull String title) {
        this.title = title;
    }

    /** The background is always the bottom layer. */
    @Override
    public long getOrder() {
        return Long.MIN_VALUE;
    }

    @Override
    public void setOrder(long order) {
    }

    @NotNull
    @Override
    public LayerType getType() {
        return LayerType.BACKGROUND;
    }

    @Override
    public boolean isLock() {
        return lock;
    }

    @Override
    public void setLock(boolean lock) {
        this.lock = lock;
    }

    @Override
    public boolean isLockable() {
        return false;
    }

    @Override
    public boolean isMovable() {
        return false;
    }
}
