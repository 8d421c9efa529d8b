/*
 * Holds one editing state and the layers in it, and lets a tool work on a copy of it. copy and
 * copyFrom build a new record: its background, sky, characters and stickers are new objects, while
 * the ImageCache pictures, the inner filter and any pending background-mask task are shared with
 * the source. The background mask is computed from the stable characters, either at once or on the
 * background executor, and getRedMask waits for any pending result before reading it. Comparison
 * methods check whether two records differ in pictures or fusion state by object identity, and the
 * flag getters feed the result and the Pro checks.
 */
package com.eltator.ui.imageedit.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.google.gson.annotations.Expose;
import com.telmetor.baseframework.function.FpUtils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.model.RedMask;
import com.eltator.ui.imageedit.Hideable;
import com.eltator.ui.imageedit.ISegmentee;
import com.eltator.ui.imageedit.ISegmenteeCategory;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.Labelable;
import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.PasterLabel;
import com.eltator.ui.imageedit.secondop.layer.LayerType;
import com.eltator.ui.imageedit.util.LockInBorder;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Future;

import com.eltator.ui.imageedit.secondop.stroke.IStrokeBean;

import unnamed.ImageRecordFunction;

/**
 * One state of an edit: the background, the cut-out characters, the stickers, the sky and the
 * overlay filter, with the flags the result and the Pro rules read. Every confirmed tool adds a
 * record to the history (undo drops it, redo brings it back); a tool works on a copy, which shares
 * the pictures and owns its matrices and layers.
 */
public class ImageEditRecord {
    /**
     * The background picture, its matrix, size, video path, mask and fusion alpha; most background
     * methods below pass straight through to it.
     */
    @Expose
    private RecordBackground background;
    @Expose
    private Sky sky;
    @Expose
    private InnerFilter innerFilter;
    @Expose
    private boolean usedOriginColor;
    @Expose
    private boolean usedSegment;
    @Expose
    private boolean proItem;
    @Expose
    private boolean templateVip;
    /**
     * Read back only through its getter and setter here; what the values mean is not decided in
     * this class.
     */
    @Expose
    private int unlockFlag;
    /**
     * canUnlockTemplateReward treats the value 2 as unlockable by reward; any other value is not.
     */
    @Expose
    private int templateFlag;
    /** Characters and stickers are stored in a draft as its layers, not in the record's JSON. */
    private List<Character> characters = new ArrayList<>();
    private List<StickerDefault> stickers = new ArrayList<>();
    /**
     * A pending mask computation started by asyncBackgroundMask; null once it has been consumed or
     * when none is running. It is transient, and copyFrom shares the same future, so both records
     * can receive the same mask.
     */
    private transient Future<ImageCache> backgroundMaskFuture;

    /**
     * Used only by copy, which fills every field through copyFrom right away; background stays
     * null until then.
     */
    private ImageEditRecord() {
    }

    public ImageEditRecord(ImageCache image) {
        background = new RecordBackground(image);
    }

    /**
     * Stickers match when both are non-null and their ids are equal, including two null ids; a
     * null sticker never matches, not even another null.
     */
    public static boolean isSameSticker(StickerDefault sticker, StickerDefault other) {
        return sticker != null && other != null && Objects.equals(sticker.getId(), other.getId());
    }

    // ---------------------------------------------------------------- copies

    /** A copy for a tool to work on: the pictures are shared, layers and matrices are new. */
    public ImageEditRecord copy() {
        // The new record's inner classes (characters) need this record as their outer instance, so
        // copyFrom runs on the record that owns them.
        ImageEditRecord record = new ImageEditRecord();
        record.copyFrom(this);
        return record;
    }

    /** Makes this record the same as another one (layers copied, pictures shared). */
    public void copyFrom(ImageEditRecord other) {
        // Sky is rebuilt against the new background copy, so it must come after this line; the
        // inner filter, by contrast, is the same object, so hiding it in one record hides it in
        // the other.
        background = other.background.copy();
        sky = other.sky == null ? null : new Sky(background, other.sky);
        innerFilter = other.innerFilter;
        usedOriginColor = other.usedOriginColor;
        usedSegment = other.usedSegment;
        proItem = other.proItem;
        templateVip = other.templateVip;
        unlockFlag = other.unlockFlag;
        templateFlag = other.templateFlag;
        // Characters are mapped with this record passed to the function, so the new characters
        // belong to this record, not to other.
        characters = FpUtils.map(other.characters, new ImageRecordFunction(this));
        stickers = new ArrayList<>();
        for (StickerDefault sticker : other.stickers) {
            // Each sticker is copied with this record given, so it belongs here and not to other.
            stickers.add(sticker.copy(this));
        }
        // The pending mask task, if any, is shared; whichever record calls getRedMask first stores
        // the result in its own background copy.
        backgroundMaskFuture = other.backgroundMaskFuture;
    }

    /** The character as a character of this record. */
    public Character mapCharacter(Character character) {
        // Being an inner class, the new character's outer record is this one, whatever record the
        // argument came from; caches are shared and the position matrix is copied.
        return new Character(character);
    }

    /** An empty character of this record, for a draft's layers to be read into. */
    public Character createNewCharacterFromMkn() {
        // The private no-argument constructor leaves the label null and the position as the
        // identity matrix; the label must be set before getId or getLabel is used.
        return new Character();
    }

    // ---------------------------------------------------------------- background

    public RecordBackground getBackground() {
        return background;
    }

    public ImageCache getBackgroundImage() {
        return background.getBackgroundImage();
    }

    public Bitmap getBackgroundBitmap() {
        return background.getBackgroundBitmap();
    }

    public void changeBackgroundImage(ImageCache image) {
        background.changeBackgroundImage(image);
    }

    public void setBackgroundImage(ImageCache image) {
        background.setBackgroundImage(image);
    }

    public void setBackgroundVideo(String path) {
        background.setBackgroundVideo(path);
    }

    public boolean isBgVideo() {
        return background.isVideo();
    }

    /** The last picture the background was set to, before filters and repairs. */
    public ImageCache getLastestOriginalBg() {
        return background.getOriginalImage();
    }

    public Matrix getBgMatrix() {
        // Returns a copy, so callers may change the matrix freely without moving the record's
        // background.
        return new Matrix(background.getBgMatrix());
    }

    public void setBgMatrix(Matrix matrix) {
        background.setBgMatrix(matrix);
    }

    public int getBgWidth() {
        return background.getBgWidth();
    }

    public int getBgHeight() {
        return background.getBgHeight();
    }

    public void setBgSize(int width, int height) {
        background.setBgSize(width, height);
    }

    public boolean isBackgroundChanged() {
        return background.isBackgroundChanged();
    }

    public void setBackgroundChanged(boolean changed) {
        background.setBackgroundChanged(changed);
    }

    public boolean hasTransparentBg() {
        // A record with an empty background shows transparency; isEmpty on the background decides.
        return background.isEmpty();
    }

    /** Whether the background picture differs from the one in another record. */
    public boolean isBgImageChanged(ImageEditRecord other) {
        // Pictures are compared by reference, so two caches holding the same pixels still count as
        // changed; the video paths compare by value, with two nulls counting as equal.
        return other == null || background.getBackgroundImage() != other.background.getBackgroundImage()
                || !Objects.equals(background.getVideoPath(), other.background.getVideoPath());
    }

    /** Whether any picture of this record differs from the other record's. */
    public boolean isImageChanged(ImageEditRecord other) {
        // A null other returns true in isBgImageChanged, so innerFilter is never read on null; the
        // filter, too, is compared by reference.
        if (isBgImageChanged(other) || innerFilter != other.innerFilter) {
            return true;
        }
        List<ImageCache> mine = getAllImageCaches();
        List<ImageCache> theirs = other.getAllImageCaches();
        // ImageCache does not override equals, so this compares the two lists element by element
        // by identity and in order: background, then pasters as getPasters orders them, then sky.
        // A layer moved to another position in the list counts as a change.
        return !mine.equals(theirs);
    }

    /**
     * The background less the stable characters (cut out of it), on the canvas: the red mask the
     * background menu shows. Computed in the background after a change, waited for when read.
     */
    public void asyncBackgroundMask() {
        // The stable list and the size are taken on the calling thread, so characters added or
        // moved afterwards do not change the mask being computed.
        List<Character> stable = FpUtils.filter(characters, Character::isStable);
        int width = getBgWidth();
        int height = getBgHeight();
        backgroundMaskFuture = VersaExecutor.background().submit(() -> computeBackgroundMask(stable, width, height));
    }

    public void syncBackgroundMask() {
        ImageCache mask = computeBackgroundMask(FpUtils.filter(characters, Character::isStable), getBgWidth(), getBgHeight());
        // Clearing the future stops getRedMask from later overwriting this fresh mask with an
        // older asynchronous result.
        backgroundMaskFuture = null;
        background.setBackgroundMask(mask);
    }

    private static ImageCache computeBackgroundMask(List<Character> stable, int width, int height) {
        // With no background size yet the mask is null, and getRedMask's bitmap is then null too.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        // Starts fully white and opaque; each stable character punches its shape out below,
        // leaving white only where the background itself shows.
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // DST_OUT keeps the canvas alpha times one minus the character mask's alpha: a mask pixel
        // of alpha 255 clears the spot, and one of alpha 128 leaves about 255 × (1 − 128/255) =
        // 127.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        for (Character character : stable) {
            Bitmap characterMask = character.getMaskBitmap();
            if (characterMask != null) {
                canvas.drawBitmap(characterMask, character.getPositionMatrix(), paint);
            }
        }
        // Not written to disk at once; the PNG is only produced if the file is asked for later.
        return ImageCache.fromBitmap(mask, false);
    }

    public RedMask getRedMask() {
        // Blocks the calling thread until the mask task finishes; if it fails, the exception is
        // printed, the background keeps its previous mask and the future is dropped anyway.
        if (backgroundMaskFuture != null) {
            try {
                background.setBackgroundMask(backgroundMaskFuture.get());
            } catch (Exception e) {
                e.printStackTrace();
            }
            backgroundMaskFuture = null;
        }
        // Taken once here, so the returned RedMask keeps showing this mask even if the
        // background's mask is replaced later.
        final ImageCache mask = background.getBackgroundMask();
        return new RedMask() {
            @Override
            public Bitmap getMaskBitmap() {
                return mask == null ? null : mask.getImageBitmap();
            }

            @Override
            public Matrix getMaskMatrix() {
                // The identity matrix, because the mask was drawn at the background's own size in
                // canvas coordinates.
                return new Matrix();
            }

            @Override
            public boolean isBespread() {
                return false;
            }
        };
    }

    // ---------------------------------------------------------------- layers

    public List<Character> getCharacters() {
        // The live list, not a copy; adding to it or removing from it changes this record.
        return characters;
    }

    public void setCharacters(List<Character> characters) {
        this.characters = characters;
    }

    public void addCharacter(Character character) {
        characters.add(character);
    }

    /** A copy of one of this record's characters, labelled as a copy, moved a little, on top. */
    public Character copyCharacter(Character character) {
        Character copy = new Character(character);
        copy.pasterLabel = PasterLabel.Companion.copyPasterLabel(PasterLabel.character, this, character.getPasterLabel());
        copy.stable = false;
        // The shift is applied after the matrix, in canvas units and based on the unscaled size: a
        // 400 × 300 character moves 40 px right and 30 px down, whatever its scale.
        copy.positionMatrix.postTranslate(character.getWidth() / 10f, character.getHeight() / 10f);
        // setOrder also resets the preview priority to the same value, so the copy is drawn at its
        // new place at once.
        copy.setOrder(ImageEditContext.count());
        characters.add(copy);
        return copy;
    }

    /** A copy of one of this record's stickers, labelled as a copy, moved a little, on top. */
    public StickerDefault copySticker(StickerDefault sticker) {
        StickerDefault copy = sticker.copy(this);
        copy.setPasterLabel(PasterLabel.Companion.copyPasterLabel(PasterLabel.sticker, this, sticker.getPasterLabel()));
        // Copies the matrix before translating it, so the original sticker stays where it was.
        Matrix matrix = new Matrix(sticker.getPositionMatrix());
        matrix.postTranslate(sticker.getWidth() / 10f, sticker.getHeight() / 10f);
        copy.setPositionMatrix(matrix);
        copy.setOrder(ImageEditContext.count());
        stickers.add(copy);
        return copy;
    }

    public List<StickerDefault> getStickers() {
        return stickers;
    }

    public void setStickers(List<StickerDefault> stickers) {
        this.stickers = stickers;
    }

    /** The characters and stickers, in a new list. */
    public List<Paster> getPasters() {
        // Characters come first, then stickers; drawing order is decided separately by preview
        // priority through compareTo.
        List<Paster> pasters = new ArrayList<>(characters);
        pasters.addAll(stickers);
        return pasters;
    }

    public Sky getSky() {
        return sky;
    }

    public void setSky(Sky sky) {
        this.sky = sky;
    }

    public void removeSky() {
        sky = null;
    }

    public InnerFilter getInnerFilter() {
        return innerFilter;
    }

    public void setInnerFilter(InnerFilter innerFilter) {
        this.innerFilter = innerFilter;
    }

    /** Draws every paster in its layer order again (a tool's preview may have lifted one). */
    public void resetPreviewOrder() {
        for (Paster paster : getPasters()) {
            // getPasters yields only characters and stickers, so every non-Character here is a
            // StickerDefault and the cast holds; another paster kind would need its own branch.
            if (paster instanceof Character) {
                ((Character) paster).setPreviewPriority(paster.getOrder());
            } else {
                ((StickerDefault) paster).setPreviewPriority(paster.getOrder());
            }
        }
    }

    /**
     * The list order (background, pasters, sky) matters for isImageChanged, which compares two of
     * these lists position by position.
     */
    public List<ImageCache> getAllImageCaches() {
        List<ImageCache> caches = new ArrayList<>();
        if (background.getBackgroundImage() != null) {
            caches.add(background.getBackgroundImage());
        }
        for (Paster paster : getPasters()) {
            caches.addAll(paster.getAllImageCachesForRecycle());
        }
        if (sky != null) {
            caches.addAll(sky.getAllImageCachesForRecycle());
        }
        return caches;
    }

    // ---------------------------------------------------------------- fusion

    public boolean hasBlend() {
        // BlendType.NONE is −1, so any non-negative blend type counts, matching isBlendPro for
        // characters.
        return FpUtils.has(getPasters(), paster -> paster.getBlendType() >= 0);
    }

    /** Takes the fusion state (fused contents, background alpha) of the other record's layers. */
    public void copyFromFusionValues(ImageEditRecord other) {
        // Characters match by id, which is their label; when several characters of other share a
        // label, the last match wins. The fused bitmap is shared, not copied.
        background.copyFusionValues(other.background);
        for (Character character : characters) {
            for (Character o : other.characters) {
                if (o.getId().equals(character.getId())) {
                    character.fusionBitmap = o.fusionBitmap;
                }
            }
        }
        for (StickerDefault sticker : stickers) {
            for (StickerDefault o : other.stickers) {
                if (isSameSticker(o, sticker)) {
                    sticker.setFusionBitmap(o.getFusionBitmap());
                }
            }
        }
    }

    public boolean isFusionValuesChanged(ImageEditRecord other) {
        // A null other, or a different background fusion alpha, counts as changed straight away.
        if (other == null || background.getFusionAlpha() != other.background.getFusionAlpha()) {
            return true;
        }
        for (Character character : characters) {
            for (Character o : other.characters) {
                // Bitmaps are compared by reference; characters that appear in only one of the
                // records are ignored, so adding or removing a layer alone returns false here.
                if (o.getId().equals(character.getId()) && o.fusionBitmap != character.fusionBitmap) {
                    return true;
                }
            }
        }
        for (StickerDefault sticker : stickers) {
            for (StickerDefault o : other.stickers) {
                if (isSameSticker(o, sticker) && o.getFusionBitmap() != sticker.getFusionBitmap()) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- result flags

    public boolean getUsedOriginColor() {
        return usedOriginColor;
    }

    public void setUsedOriginColor(boolean usedOriginColor) {
        this.usedOriginColor = usedOriginColor;
    }

    public boolean isUsedSegment() {
        return usedSegment;
    }

    public void setUsedSegment(boolean usedSegment) {
        this.usedSegment = usedSegment;
    }

    /** Whether a Pro tool or item was used on the way to this record. */
    public boolean hasProItem() {
        // True when the stored flag is set, the sky uses a Pro blend, or any character or sticker
        // has a non-negative blend type.
        return proItem || (sky == null ? false : sky.isBlendPro()) || FpUtils.has(getPasters(), Paster::isBlendPro);
    }

    public void setProItem(boolean proItem) {
        this.proItem = proItem;
    }

    public boolean templateIsVip() {
        return templateVip;
    }

    public void setTemplateVip(boolean templateVip) {
        this.templateVip = templateVip;
    }

    /** 2: the item may be unlocked by a reward ad (see IRewardLockItem). */
    public int getUnlockFlag() {
        return unlockFlag;
    }

    public void setUnlockFlag(int unlockFlag) {
        this.unlockFlag = unlockFlag;
    }

    public int getTemplateFlag() {
        return templateFlag;
    }

    public void setTemplateFlag(int templateFlag) {
        this.templateFlag = templateFlag;
    }

    public boolean canUnlockTemplateReward() {
        return templateFlag == 2;
    }

    // ================================================================ layers

    /**
     * An overlay picture (light leak, texture) drawn over the whole edit, placed by the ratios of
     * its offset to the picture's size.
     */
    public static class InnerFilter implements Hideable {
        @Expose
        private String id;
        @Expose
        private ImageCache imageCache;
        @Expose
        private float xRatio;
        @Expose
        private float yRatio;
        /**
         * Not exposed, unlike the other fields, so the hidden state is not part of what the record
         * stores.
         */
        private boolean hide;

        public InnerFilter(String id, ImageCache imageCache, float xRatio, float yRatio) {
            this.id = id;
            this.imageCache = imageCache;
            this.xRatio = xRatio;
            this.yRatio = yRatio;
        }

        public String getId() {
            return id;
        }

        public ImageCache getImageCache() {
            return imageCache;
        }

        public float getXRatio() {
            return xRatio;
        }

        public float getYRatio() {
            return yRatio;
        }

        public boolean isHide() {
            return hide;
        }

        @Override
        public void setHide(boolean hide) {
            this.hide = hide;
        }
    }

    /**
     * A part of the photo cut out by segmentation (a person, a pet, ...) or a picture added as a
     * character: its content and mask are placed on the canvas by the position matrix. A stable
     * character still stands where it was cut out; moving it makes it unstable (the background
     * behind it is then filled).
     */
    public class Character implements Paster, Labelable, ISegmentee, Hideable, RedMask, IStrokeBean {
        @Expose
        private int pasterType = 0;
        /**
         * The character's id is this label's text, so the label must be non-null before getId,
         * getLabel or the fusion matching is used.
         */
        @Expose
        private PasterLabel pasterLabel;
        @Expose
        private String body;
        @Expose
        private ISegmenteeCategory segmenteeCategory;
        @Expose
        private ImageCache contentCache;
        @Expose
        private ImageCache maskCache;
        /**
         * Maps content and mask pixels onto the canvas; getPositionMatrix and getMaskMatrix return
         * this very object, while setPositionMatrix stores a copy.
         */
        @Expose
        private Matrix positionMatrix;
        /**
         * Together with relatedBgCache, given only through the longest constructor and shared, not
         * copied, by the copy constructor.
         */
        @Expose
        private Matrix relatedMatrix;
        @Expose
        private ImageCache relatedBgCache;
        @Expose
        private long order;
        @Expose
        private boolean stable = true;
        @Expose
        private boolean downloadModel;
        @Expose
        private boolean lock;
        @Expose
        private boolean canCopy = true;
        @Expose
        private boolean canMirror = true;
        @Expose
        private boolean canDelete = true;
        @Expose
        private boolean canScale = true;
        @Expose
        private boolean canReplace;
        @Expose
        private BlendType blend;
        @Expose
        private float alpha = 1f;
        /**
         * The drawing order while a tool previews; setOrder resets it to order, and
         * resetPreviewOrder does so for every paster.
         */
        private long previewPriority;
        private boolean hide;
        /**
         * Transient and derived from the current content, so setContentCache and prepareFusion
         * clear it.
         */
        private transient Bitmap fusionBitmap;
        /**
         * Not carried over by the copy constructor, so a copy starts without a locked frame.
         */
        private transient LockInBorder lockInBorder;

        private Character() {
            positionMatrix = new Matrix();
        }

        public Character(PasterLabel pasterLabel, String body, ISegmenteeCategory category, Bitmap contentBitmap,
                         Bitmap maskBitmap, Matrix positionMatrix, long order) {
            // No related matrix or background: both stay null.
            this(pasterLabel, body, category, contentBitmap, maskBitmap, positionMatrix, order, null, null);
        }

        public Character(PasterLabel pasterLabel, String body, ISegmenteeCategory category, Bitmap contentBitmap,
                         Bitmap maskBitmap, Matrix positionMatrix, long order, boolean downloadModel) {
            // Delegates first so every other field is set, then marks the download model.
            this(pasterLabel, body, category, contentBitmap, maskBitmap, positionMatrix, order, null, null);
            this.downloadModel = downloadModel;
        }

        public Character(PasterLabel pasterLabel, String body, ISegmenteeCategory category, Bitmap contentBitmap,
                         Bitmap maskBitmap, Matrix positionMatrix, long order, Matrix relatedMatrix, ImageCache relatedBgCache) {
            this.pasterLabel = pasterLabel;
            this.body = body;
            this.segmenteeCategory = category;
            // fromBitmap returns null for a null bitmap and otherwise starts writing the PNG on
            // the background executor.
            this.contentCache = ImageCache.fromBitmap(contentBitmap);
            this.maskCache = ImageCache.fromBitmap(maskBitmap);
            // Copied so that the caller's matrix and this character can change independently.
            this.positionMatrix = new Matrix(positionMatrix);
            this.order = order;
            this.previewPriority = order;
            this.relatedMatrix = relatedMatrix;
            this.relatedBgCache = relatedBgCache;
        }

        /** A copy of another record's character, belonging to this record. */
        private Character(Character other) {
            pasterLabel = other.pasterLabel;
            body = other.body;
            segmenteeCategory = other.segmenteeCategory;
            contentCache = other.contentCache;
            maskCache = other.maskCache;
            // The only matrix copied; caches, related matrix and fused bitmap are shared with the
            // source character, and lockInBorder is left unset.
            positionMatrix = new Matrix(other.positionMatrix);
            relatedMatrix = other.relatedMatrix;
            relatedBgCache = other.relatedBgCache;
            order = other.order;
            previewPriority = other.previewPriority;
            stable = other.stable;
            downloadModel = other.downloadModel;
            lock = other.lock;
            canCopy = other.canCopy;
            canMirror = other.canMirror;
            canDelete = other.canDelete;
            canScale = other.canScale;
            canReplace = other.canReplace;
            blend = other.blend;
            alpha = other.alpha;
            hide = other.hide;
            fusionBitmap = other.fusionBitmap;
        }

        @Override
        public ImageEditRecord getRecord() {
            // The outer instance, fixed when the character is created; this is why copies are made
            // through the target record.
            return ImageEditRecord.this;
        }

        @Override
        public String getId() {
            return getLabel();
        }

        public String getLabel() {
            return pasterLabel.getLabel();
        }

        @Override
        public PasterLabel getPasterLabel() {
            return pasterLabel;
        }

        @Override
        public void setPasterLabel(PasterLabel pasterLabel) {
            this.pasterLabel = pasterLabel;
        }

        @Override
        public String getBody() {
            return body;
        }

        @Override
        public ISegmenteeCategory getSegmenteeCategory() {
            return segmenteeCategory;
        }

        /** A person (category 16): double tap replaces it with another figure. */
        public boolean isFigure() {
            return segmenteeCategory != null && "16".equals(segmenteeCategory.getCategoryKey());
        }

        /** A photo added as a character (category 10001). */
        public boolean isPhoto() {
            return segmenteeCategory != null && "10001".equals(segmenteeCategory.getCategoryKey());
        }

        public boolean isDownloadModel() {
            return downloadModel;
        }

        public ImageCache getContentCache() {
            return contentCache;
        }

        public void setContentCache(ImageCache contentCache) {
            this.contentCache = contentCache;
            // A fused bitmap was made from the old content, so it no longer fits and is dropped.
            this.fusionBitmap = null;
        }

        @Override
        public Bitmap getContentBitmap() {
            return contentCache == null ? null : contentCache.getImageBitmap();
        }

        public void setContentBitmap(Bitmap bitmap) {
            // The new cache starts writing its PNG in the background at once, and fusion is
            // cleared through setContentCache.
            setContentCache(ImageCache.fromBitmap(bitmap));
        }

        public ImageCache getMaskCache() {
            return maskCache;
        }

        public void setMaskCache(ImageCache maskCache) {
            this.maskCache = maskCache;
        }

        @Override
        public Bitmap getMaskBitmap() {
            return maskCache == null ? null : maskCache.getImageBitmap();
        }

        public void setMaskBitmap(Bitmap bitmap) {
            // Unlike setContentBitmap, this leaves the fused bitmap in place.
            this.maskCache = ImageCache.fromBitmap(bitmap);
        }

        @Override
        public Matrix getMaskMatrix() {
            // The position matrix itself is returned, so changing it moves the character too.
            return positionMatrix;
        }

        @Override
        public boolean isBespread() {
            return false;
        }

        public Matrix getRelatedMatrix() {
            return relatedMatrix;
        }

        public ImageCache getRelatedBgCache() {
            return relatedBgCache;
        }

        @Override
        public Matrix getPositionMatrix() {
            return positionMatrix;
        }

        @Override
        public void setPositionMatrix(Matrix matrix) {
            positionMatrix = new Matrix(matrix);
        }

        @Override
        public int getWidth() {
            // Falls back to the mask when there is no content, so at least one of the two caches
            // must be set.
            return contentCache != null ? contentCache.getWidth() : maskCache.getWidth();
        }

        @Override
        public int getHeight() {
            return contentCache != null ? contentCache.getHeight() : maskCache.getHeight();
        }

        /** While a tool shifts the content (blur), the frame stays where the rectifier puts it. */
        public void lockBorder(LockInBorder.RectifyLockedMatrix rectifier) {
            // Takes the current unscaled size, so the frame keeps that size even if the content is
            // replaced while locked.
            lockInBorder = new LockInBorder(getWidth(), getHeight(), rectifier);
        }

        public void releaseLockBorder() {
            lockInBorder = null;
        }

        @Override
        public int getBorderWidth() {
            return lockInBorder != null ? lockInBorder.getWidth() : getWidth();
        }

        @Override
        public int getBorderHeight() {
            return lockInBorder != null ? lockInBorder.getHeight() : getHeight();
        }

        @Override
        public Matrix getBorderMatrix() {
            // The rectifier derives the frame matrix from the current position each time it is
            // read.
            return lockInBorder != null ? lockInBorder.getRectifyLockedMatrix(positionMatrix) : positionMatrix;
        }

        @Override
        public boolean hasPixel(int x, int y) {
            // x and y are mask pixels; the bounds check keeps getPixel from throwing on a touch
            // outside the mask. The mask may be decoded from its file again when it has left
            // memory.
            Bitmap mask = getMaskBitmap();
            return mask != null && x >= 0 && y >= 0 && x < mask.getWidth() && y < mask.getHeight()
                    && Color.alpha(mask.getPixel(x, y)) > 0;
        }

        @Override
        public long getPreviewPriority() {
            return previewPriority;
        }

        public void setPreviewPriority(long previewPriority) {
            this.previewPriority = previewPriority;
        }

        @Override
        public long getPriority() {
            return order;
        }

        @Override
        public long getOrder() {
            return order;
        }

        @Override
        public void setOrder(long order) {
            this.order = order;
            // Keeps the preview order in step with the layer order; a tool that lifts a layer for
            // preview must call setPreviewPriority after this.
            this.previewPriority = order;
        }

        @Override
        public int getBlendType() {
            return blend == null ? BlendType.NONE : blend.getType();
        }

        @Override
        public void setBlendType(int blendType) {
            // Always wraps the value, so a negative type is stored as a non-blending BlendType
            // rather than null; both report −1 or less through getBlendType.
            blend = new BlendType(blendType);
        }

        @Override
        public boolean isBlendPro() {
            // Any real blend mode counts as Pro for characters, whatever the mode.
            return getBlendType() >= 0;
        }

        @Override
        public float getAlpha() {
            return alpha;
        }

        public void setAlpha(float alpha) {
            this.alpha = alpha;
        }

        @Override
        public boolean isStable() {
            return stable;
        }

        public void setStable(boolean stable) {
            this.stable = stable;
        }

        @Override
        public boolean isHide() {
            return hide;
        }

        @Override
        public void setHide(boolean hide) {
            this.hide = hide;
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
        public boolean canCopy() {
            return canCopy;
        }

        public void setCanCopy(boolean canCopy) {
            this.canCopy = canCopy;
        }

        @Override
        public boolean canMirror() {
            return canMirror;
        }

        public void setCanMirror(boolean canMirror) {
            this.canMirror = canMirror;
        }

        @Override
        public boolean canDelete() {
            return canDelete;
        }

        public void setCanDelete(boolean canDelete) {
            this.canDelete = canDelete;
        }

        @Override
        public boolean canScale() {
            return canScale;
        }

        public void setCanScale(boolean canScale) {
            this.canScale = canScale;
        }

        @Override
        public boolean canReplace() {
            return canReplace;
        }

        public boolean getCanReplace() {
            return canReplace;
        }

        public void setCanReplace(boolean canReplace) {
            this.canReplace = canReplace;
        }

        /** Only a loose character with a content of its own can take a stroke. */
        public boolean canStroke() {
            // A stable character is still part of the photo and one without content has only a
            // mask, so neither can take a stroke.
            return !stable && contentCache != null;
        }

        @Override
        public boolean canFusion() {
            return true;
        }

        @Override
        public void prepareFusion() {
            fusionBitmap = null;
        }

        public Bitmap getFusionBitmap() {
            return fusionBitmap;
        }

        @Override
        public void setFusionBitmap(Bitmap bitmap) {
            this.fusionBitmap = bitmap;
        }

        @Override
        public Bitmap getContentBitmapWithFusion() {
            // Falls back to the plain content when no fused bitmap has been set or it was cleared.
            return fusionBitmap != null ? fusionBitmap : getContentBitmap();
        }

        @Override
        public List<ImageCache> getAllImageCachesForRecycle() {
            // Only the content and mask; the related background cache is not listed, so it is not
            // compared in isImageChanged.
            List<ImageCache> caches = new ArrayList<>();
            if (contentCache != null) caches.add(contentCache);
            if (maskCache != null) caches.add(maskCache);
            return caches;
        }

        @NotNull
        @Override
        public LayerType getType() {
            return LayerType.CHARACTER;
        }
    }
}
