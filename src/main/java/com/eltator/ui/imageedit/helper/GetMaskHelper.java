package com.eltator.ui.imageedit.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.telmetor.baseframework.ImageLoader;
import com.eltator.model.imageedit.ImageMaskModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the server's segmentation of a picture into masks: each person (or the sky) it found
 * becomes a MaskItem, the part of its category's mask inside the bounds the server gave
 * (catesLocation: left, top, right, bottom), placed at those bounds' corner.
 */
public class GetMaskHelper {

    /** One segmented region: its mask (opaque where it is), where the mask sits on the picture, its label. */
    public static class MaskItem {
        private final ImageMaskModel.SegmenteeCategory mCategory;
        private final String mBody;
        private final String mLabel;
        private final Point mPosition;
        private final Bitmap mBitmap;

        public MaskItem(ImageMaskModel.SegmenteeCategory category, String body, String label, Point position, Bitmap bitmap) {
            mCategory = category;
            mBody = body;
            mLabel = label;
            mPosition = position;
            mBitmap = bitmap;
        }

        public ImageMaskModel.SegmenteeCategory getCategory() {
            return mCategory;
        }

        public String getBody() {
            return mBody;
        }

        public String getLabel() {
            return mLabel;
        }

        public Point getPosition() {
            return mPosition;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }
    }

    /**
     * The regions of the answer, category by category; empty when the answer found nothing. The
     * masks are downloaded, so this must run off the main thread.
     */
    public static List<MaskItem> maskModelToMaskInfo(Context context, ImageMaskModel model) throws Exception {
        List<MaskItem> items = new ArrayList<>();
        if (model == null || model.result == null || model.result.imageItemList == null) {
            return items;
        }
        for (ImageMaskModel.SegmenteeCategory category : model.result.imageItemList) {
            List<ImageMaskModel.Segmentee> segmentees = category.getCateAttributeList();
            if (category.url == null || segmentees == null || segmentees.isEmpty()) {
                continue;
            }
            Bitmap mask = ImageLoader.getInstance(context).getBitmap(category.url);
            for (ImageMaskModel.Segmentee segmentee : segmentees) {
                List<Integer> bounds = segmentee.getCatesLocation();
                int left = Math.max(0, bounds.get(0));
                int top = Math.max(0, bounds.get(1));
                int right = Math.min(mask.getWidth(), bounds.get(2));
                int bottom = Math.min(mask.getHeight(), bounds.get(3));
                if (right <= left || bottom <= top) {
                    continue;
                }
                Bitmap part = Bitmap.createBitmap(mask, left, top, right - left, bottom - top);
                items.add(new MaskItem(category, segmentee.getBody(), segmentee.getName(), new Point(left, top), part));
            }
        }
        return items;
    }
}
