package com.eltator.ui;

import com.eltator.base.activity.BaseActivity;

/**
 * The crop screen the photo picker opens with a picture ("IMG_PATH"), as far as the home block
 * needs it (written by the feed part for the block; the search part, which owns the picker, fills
 * it).
 */
public class CropPicActivity extends BaseActivity {
}
