package com.eltator.ui.imageedit;

import com.eltator.model.template.TemplateListItem;
import com.eltator.ui.EditEntrance;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.cache.ProSource;
import com.eltator.ui.imageedit.secondop.EditSchema;
import com.eltator.ui.imageedit.util.RecoverableList;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One editing session: the history of records (the first is the photo as it was opened; undo
 * drops the newest, redo brings it back), where the edit came from (a template, do-the-same, the
 * picker), the template applied last, and the id the server knows the session's renders by.
 */
public class ImageEditContext {
    private static final AtomicLong sCounter = new AtomicLong(System.currentTimeMillis());

    /** A number larger than every number given before: layer orders and preview priorities. */
    public static long count() {
        return sCounter.incrementAndGet();
    }

    private final RecoverableList<ImageEditRecord> mRecords = new RecoverableList<>(1);
    private final String mSessionId = UUID.randomUUID().toString();
    private EditSchema mTemplateSchema;
    private boolean mInTemplateOp;
    private boolean mSelectPhotoFirst;
    private boolean mFromDoSame;
    private String mTemplateFrom;
    private TemplateListItem mTemplateListItem;
    private String mLastApppliedTemplateCode;
    private String mLastApppliedTemplateCover;
    private String mLastApppliedTemplateSchema;
    private String mLastApppliedVariousCode;
    private int mSecondOpCount;
    private EditEntrance.TYPE mFromType;
    private String mProSource = ProSource.Companion.getDefault();

    public ImageEditContext(ImageEditRecord origin) {
        mRecords.add(origin);
    }

    public RecoverableList<ImageEditRecord> getRecords() {
        return mRecords;
    }

    /** The records from the first to the current one. */
    public List<ImageEditRecord> getCurrentRecords() {
        return new ArrayList<>(mRecords.getCurrentRecords());
    }

    public ImageEditRecord currentRecord() {
        return mRecords.last();
    }

    public ImageEditRecord originRecord() {
        return mRecords.first();
    }

    public String getSessionId() {
        return mSessionId;
    }

    /** Opened from a template: its address (null otherwise). */
    public void setTemplateSchema(EditSchema templateSchema, boolean selectPhotoFirst, boolean fromDoSame, String from) {
        mTemplateSchema = templateSchema;
        mInTemplateOp = templateSchema != null;
        mSelectPhotoFirst = selectPhotoFirst;
        mFromDoSame = fromDoSame;
        mTemplateFrom = from;
    }

    public EditSchema getTemplateSchema() {
        return mTemplateSchema;
    }

    public String getTemplateCode() {
        return mTemplateSchema == null ? mLastApppliedTemplateCode : mTemplateSchema.getCode();
    }

    /** The edit came from a template and its first tool (the template's own) is still open. */
    public boolean isTemplateAndInTemplateOp() {
        return mTemplateSchema != null && mInTemplateOp;
    }

    public void setInTemplateOp(boolean inTemplateOp) {
        mInTemplateOp = inTemplateOp;
    }

    public boolean isSelectPhotoFirst() {
        return mSelectPhotoFirst;
    }

    public boolean isFromDoSame() {
        return mFromDoSame;
    }

    /** Where the template was opened from, for statistics. */
    public String getTemplateFrom() {
        return mTemplateFrom;
    }

    /** The toolbox entry or banner the edit was started from (null for others). */
    public EditEntrance.TYPE getFromType() {
        return mFromType;
    }

    public void setFromType(EditEntrance.TYPE fromType) {
        mFromType = fromType;
    }

    /** No tool has been confirmed yet, so the open one is the first. */
    public boolean isFirstSecondOp() {
        return mSecondOpCount == 0;
    }

    public void onSecondOpConfirmed() {
        mSecondOpCount++;
        mInTemplateOp = false;
    }

    /** Which edit made the picture need Pro (the last Pro tool confirmed), for the Pro page. */
    public String getProSource() {
        return mProSource;
    }

    public void setProSource(String proSource) {
        mProSource = proSource;
    }

    public void setTemplateListItem(TemplateListItem templateListItem) {
        mTemplateListItem = templateListItem;
    }

    public TemplateListItem getTemplateListItem() {
        return mTemplateListItem;
    }

    public void setLastApppliedTemplateCode(String code) {
        mLastApppliedTemplateCode = code;
    }

    public String getLastApppliedTemplateCode() {
        return mLastApppliedTemplateCode;
    }

    public void setLastApppliedTemplateCover(String cover) {
        mLastApppliedTemplateCover = cover;
    }

    public String getLastApppliedTemplateCover() {
        return mLastApppliedTemplateCover;
    }

    public void setLastApppliedTemplateSchema(String schema) {
        mLastApppliedTemplateSchema = schema;
    }

    public String getLastApppliedTemplateSchema() {
        return mLastApppliedTemplateSchema;
    }

    /** The code of the filter, background or adjustment the last tool applied (null for none). */
    public void setLastApppliedVariousCode(String code) {
        mLastApppliedVariousCode = code;
    }

    public String getLastApppliedVariousCode() {
        return mLastApppliedVariousCode;
    }


    /** The "all" entry (category "0") of the segmented kinds, as the editor's guide makes it. */
    public ISegmenteeCategory getAllItem() {
        return new FakeSegmenteeCategoryImpl("0", null, null, "");
    }
}
