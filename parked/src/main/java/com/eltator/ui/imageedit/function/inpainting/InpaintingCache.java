/*
 * Keeps server inpainting results so that a later request for a character already covered by one
 * can reuse it instead of calling the server again. inpaintingFromServer builds one mask from the
 * clicked character and from stable characters whose category key is in ALWAYS_INPAINTING_SET. It
 * gets a result through InpaintingUtil.inpainting, stores it with the edit record and the covered
 * mask caches, and then composites it for the clicked character. A lookup walks the edit history
 * back to the record that came before a run of inpainting changes, then matches stored results by
 * that exact record object and by the character's mask cache.
 */
package com.eltator.ui.imageedit.function.inpainting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.telmetor.baseframework.function.FpUtils;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.ImageEditRecord;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InpaintingCache {
    private ImageEditContext mImageEditContext;

    private Context mContext;
    private List<InpaintingRecord> mInpaintingRecords;

    /**
     * Category keys whose stable characters are always masked along with the clicked one, so one
     * request also inpaints behind them.
     */
    private final static Set<String> ALWAYS_INPAINTING_SET = new HashSet<String>();

    static {
        ALWAYS_INPAINTING_SET.add("9");
        ALWAYS_INPAINTING_SET.add("13");
        ALWAYS_INPAINTING_SET.add("16");
    }

    public InpaintingCache(ImageEditContext imageEditContext, Context context){
        mImageEditContext = imageEditContext;
        mContext = context;
        mInpaintingRecords = new ArrayList<>();
    }

    /**
     * A record counts as an inpainting change only when its translation's change type is this
     * class. A record with no translation never counts.
     */
    private static boolean changeByInpainting(ImageEditRecord record){
        if(record.getTranslation() == null) return false;
        return record.getTranslation().getChangeType().equals(InpaintingCache.class);
    }


    /**
     * Scans history from newest to oldest. Example: for records A, B, C, where B and C came from
     * inpainting and A did not, the scan passes C, reaches B, finds that its predecessor A is not
     * an inpainting change and picks A. A newer non-inpainting background change stops the scan
     * with nothing picked, and null then matches no stored record.
     */
    private ImageCache getCachedInpaintingResult(ImageEditRecord curImgEditRecord, ImageEditRecord.Character character){
        List<ImageEditRecord> history = mImageEditContext.getCurrentRecords();
        ImageEditRecord inpaintingImgEdit = null;
        for(int i = history.size() - 1; i >= 0; i--){
            ImageEditRecord record = history.get(i);
            // a background change made by something other than inpainting ends the search
            if(i > 0 && record.isBgImageChanged(history.get(i - 1)) && !changeByInpainting(record)) break;
            if(changeByInpainting(record)){
                ImageEditRecord preRecord = history.get(i - 1);
                if(!changeByInpainting(preRecord)) {
                    inpaintingImgEdit = preRecord;
                    break;
                }
            }
        }

        for(InpaintingCache.InpaintingRecord record : mInpaintingRecords){
            // Uses identity comparison, so only a result made from this very record object
            // matches, and the character's mask cache must be among the masks that request
            // covered.
            if(record.getImageEditRecord() == inpaintingImgEdit &&
                    record.getMaskImages().contains(character.getMaskCache())){
                return record.getResultImage();
            }
        }
        return null;
    }

    public boolean hasInpaintingCache(ImageEditRecord curImgEditRecord, ImageEditRecord.Character character){
        return getCachedInpaintingResult(curImgEditRecord, character) != null;
    }



    /**
     * Call this only after hasInpaintingCache returned true for the same arguments, because the
     * repeated lookup's result is dereferenced directly.
     */
    public ImageCache inpaintingFromCache(ImageEditRecord curImgEditRecord, ImageEditRecord.Character character){
        ImageCache matchedCache = getCachedInpaintingResult(curImgEditRecord, character);
        Bitmap original = matchedCache.getImageBitmap();
        return InpaintingUtil.applyInpainting(original, curImgEditRecord.getBackgroundImage(),
                curImgEditRecord.getBgMatrix(), character.getMaskBitmap(), character.getPositionMatrix());
    }

    public ImageCache inpaintingFromServer(ImageEditRecord curImgEditRecord, ImageEditRecord.Character character){
        ImageCache bgImage = curImgEditRecord.getBackgroundImage();
        if(bgImage == null) return null;

        //inpainting集合：一定要inpainting的，冻结或精选的人, 还有点击的人
        Set<ImageEditRecord.Character> alwaysInpaintingSet = new HashSet<>();
        alwaysInpaintingSet.add(character);
        for(ImageEditRecord.Character person : curImgEditRecord.getCharacters()){
            if(person.isStable() && ALWAYS_INPAINTING_SET.contains(person.getSegmenteeCategory().getCategoryKey()))
                alwaysInpaintingSet.add(person);
        }
        //求出inpatinting的蒙版
        Bitmap maskImageResult = Bitmap.createBitmap(bgImage.getImageBitmap().getWidth(), bgImage.getImageBitmap().getHeight(), Bitmap.Config.ARGB_8888);
        Canvas maskImageCanvas = new Canvas(maskImageResult);
        // Each mask goes through its position matrix and then the inverse background matrix, so
        // the combined mask lines up with bgImage's bitmap.
        for(ImageEditRecord.Character c : alwaysInpaintingSet){
            Matrix mtx = new Matrix(c.getPositionMatrix());
            Matrix inv = new Matrix();
            curImgEditRecord.getBgMatrix().invert(inv);
            mtx.postConcat(inv);
            maskImageCanvas.drawBitmap(c.getMaskBitmap(), mtx, null);
        }

        //进行inpainting请求
        ImageCache mask;
        try {
            mask = InpaintingUtil.inpainting(mContext, curImgEditRecord.getBackgroundImage(), maskImageResult);
        }catch (Exception e){
            // Any upload or request failure returns null and stores nothing, so the next call
            // tries the server again.
            return null;
        }
        // Every covered character's mask cache is stored, so a later lookup for any of them, not
        // just the clicked one, can hit this result.
        InpaintingRecord newRecord = new InpaintingRecord(curImgEditRecord, 
                FpUtils.map(alwaysInpaintingSet, c -> c.getMaskCache(), HashSet::new), mask);
        mInpaintingRecords.add(newRecord);
        return InpaintingUtil.applyInpainting(mask.getImageBitmap(), curImgEditRecord.getBackgroundImage(),
                curImgEditRecord.getBgMatrix(), character.getMaskBitmap(), character.getPositionMatrix());
    }



    public static class InpaintingRecord {
        private ImageEditRecord mImageEditRecord;
        private Set<ImageCache> mMaskImages;
        private ImageCache mResultImage;

        public InpaintingRecord(ImageEditRecord imageEditRecord, Set<ImageCache> maskImages,
                                ImageCache resultImage) {
            mImageEditRecord = imageEditRecord;
            mMaskImages = maskImages;
            mResultImage = resultImage;
        }

        public ImageEditRecord getImageEditRecord() {
            return mImageEditRecord;
        }

        public Set<ImageCache> getMaskImages() {
            return mMaskImages;
        }

        public ImageCache getResultImage() {
            return mResultImage;
        }
    }

}
