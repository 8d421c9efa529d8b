/*
 * Holds the settings and state of one stylized render job: source and target URLs, style and
 * feature IDs, sharing flags, privacy, render mode, template data and local file paths. Most
 * setters return this, so calls can be chained. copy() builds a new instance from the current
 * field values. Some getters turn stored values into other forms: flags become 0/1, privacy gets a
 * default, and the render settings and media kind become strings. setPrivacy and setRenderOnline
 * each also update a second field, so a later direct write to isPublic or renderingMethod
 * overrides what they set.
 */
package com.eltator.model;

import android.graphics.RectF;

import com.telmetor.baseframework.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StylizedResult implements Serializable {

    /**
     * Assigns fields directly rather than through setters, so setPrivacy and setRenderOnline side
     * effects do not run, and the privacy/isPublic and renderOnline/renderingMethod pairs carry
     * over exactly as stored. The activities and textExtra lists are assigned by reference, so the
     * copy and the original share them. audioUrl, workId, mLocalVideoThumbForShare, second and
     * isDynamicSticker are not assigned, so the copy keeps their field defaults of null, 0 and
     * false.
     */
    public StylizedResult copy() {
        StylizedResult stylizedResult = new StylizedResult();
        stylizedResult.completedTime = completedTime;
        stylizedResult.startedTime = startedTime;
        stylizedResult.fileType = fileType;
        stylizedResult.sourceUrl = sourceUrl;
        stylizedResult.targetUrl = targetUrl;
        stylizedResult.styleId = styleId;
        stylizedResult.featureId = featureId;
        stylizedResult.targetSize = targetSize;
        stylizedResult.editRecord = editRecord;
        stylizedResult.renderSessionId = renderSessionId;
        stylizedResult.isDraft = isDraft;
        stylizedResult.activities = activities;
        stylizedResult.styleUrl = styleUrl;
        stylizedResult.worksDesc = worksDesc;
        stylizedResult.location = location;
        stylizedResult.privacy = privacy;
        stylizedResult.isPublic = isPublic;

        stylizedResult.isShareWeixin = isShareWeixin;
        stylizedResult.isShareWeixinCircle = isShareWeixinCircle;
        stylizedResult.isShareWeibo = isShareWeibo;
        stylizedResult.isShareQQ = isShareQQ;
        stylizedResult.isShareFacebook = isShareFacebook;
        stylizedResult.isShareIns = isShareIns;
        stylizedResult.isShareTwitter = isShareTwitter;
        stylizedResult.save = save;

        stylizedResult.status = status;
        stylizedResult.isSkipShowPublish = isSkipShowPublish;
        stylizedResult.mLocalTargetPath = mLocalTargetPath;
        stylizedResult.progress = progress;
        stylizedResult.isAutoShare = isAutoShare;
        stylizedResult.orginColor = orginColor;
        stylizedResult.segment = segment;
        stylizedResult.bgChanged = bgChanged;
        stylizedResult.renderingMethod = renderingMethod;
        stylizedResult.renderOnline = renderOnline;
        stylizedResult.renderType = renderType;
        stylizedResult.isVideo = isVideo;
        stylizedResult.isWorksSignature = isWorksSignature;
        stylizedResult.activityIds = activityIds;
        stylizedResult.targetFileIsPng = targetFileIsPng;
        stylizedResult.textExtra = textExtra;
        stylizedResult.templateCode = templateCode;
        stylizedResult.templateSchema = templateSchema;
        stylizedResult.mLocalFirstFramePath = mLocalFirstFramePath;
        return stylizedResult;
    }

    public static final int TYPE_STANDARD = 1;
    public static final int TYPE_FOCUS = 2;
    public static final int TYPE_LEVEL = 3;

    public static final int STATUS_SEND_START = 1;
    public static final int STATUS_SEND_SUCCESS = 2;
    public static final int STATUS_SEND_ERROR = 3;

    public String renderSessionId;
    public String targetUrl;
    public String sourceUrl;
    public String styleId;
    public String featureId;
    public int targetSize = 512;
    public String fileType = "image";
    public String styleUrl;
    public String privacy;
    /**
     * Starts true while privacy starts null, so getPrivacy reports "0" on a fresh instance even
     * though isPublic is true; only setPrivacy with "1" or "0" sets the two together.
     */
    public boolean isPublic = true;
    public boolean isAutoShare;
    public String editRecord;
    public long startedTime;
    public long completedTime;
    /**
     * setActivities stores the caller's list reference and getActivities returns it, so later
     * changes to that list show through here.
     */
    private List<TagVoV2> activities;
    public boolean isDraft;
    public String location;
    private String templateCode;
    private String templateSchema;

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public void setTemplateSchema(String templateSchema) {
        this.templateSchema = templateSchema;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public String getTemplateSchema() {
        return templateSchema;
    }

    public void setActivities(List<TagVoV2> activities) {
        this.activities = activities;
    }

    public List<TagVoV2> getActivities() {
        return activities;
    }

    public StylizedResult setLocation(String location) {
        this.location = location;
        return this;
    }

    public boolean isShareWeixin;
    public boolean isShareWeixinCircle;
    public boolean isShareWeibo;
    public boolean isShareQQ;
    public boolean isShareFacebook;
    public boolean isShareIns;
    public String audioUrl;
    /**
     * Maps exactly "N" to 0 and every other value to 1, null and lowercase "n" included; for
     * example the default "N" gives 0 and "Y" gives 1.
     */
    private static int YNToInt(String str) {
        return "N".equals(str) ? 0 : 1;
    }

    /**
     * Returns "0" whenever StringUtils.isBlank reports privacy as blank, as it does on a fresh
     * instance; otherwise returns the stored string unchanged, even a value that setPrivacy did
     * not map to isPublic.
     */
    public String getPrivacy(){
        if (StringUtils.isBlank(privacy)){
            return "0";
        }
        return privacy;
    }

    public boolean targetFileIsPng = false;
    public StylizedResult setFileType(String fileType) {
        this.fileType = fileType;
        return this;
    }


    public StylizedResult setStyleUrl(String styleUrl) {
        this.styleUrl = styleUrl;
        return this;
    }



    public StylizedResult setRenderSessionId(String renderSessionId) {
        this.renderSessionId = renderSessionId;
        return this;
    }

    public StylizedResult setEditRecord(String editRecord) {
        this.editRecord = editRecord;
        return this;
    }

    public String workId;

    public int status;
    public boolean isSkipShowPublish = false;
    public String mLocalTargetPath;
    public String mLocalFirstFramePath;
    public String mLocalVideoThumbForShare;

    public int getOriginColorInt() {
        return YNToInt(orginColor);
    }

    public int getSegmentInt() {
        return YNToInt(segment);
    }

    public StylizedResult() {

    }

    /**
     * Always stores the string, but changes isPublic only for "1" (true) or "0" (false); any other
     * value leaves isPublic as it was, so "2" after "0" keeps isPublic false.
     */
    public StylizedResult setPrivacy(String privacy) {
        this.privacy = privacy;
        if ("1".equals(privacy)) {
            isPublic = true;
        } else if ("0".equals(privacy)) {
            isPublic = false;
        }
        return this;
    }

    public boolean isShareTwitter;
    public String worksDesc;

    public void setWorksDesc(String worksDesc) {
        this.worksDesc = worksDesc;
    }
    public boolean save = true;
    public int progress = 10;
    public String orginColor = "N";
    public String segment = "N";
    public int bgChanged = 0;

    public int renderingMethod;


    public StylizedResult setCompletedTime(long completedTime) {
        this.completedTime = completedTime;
        return this;
    }

    public StylizedResult setSave(boolean save) {
        this.save = save;
        return this;
    }

    public StylizedResult setStartedTime(long startedTime) {
        this.startedTime = startedTime;
        return this;
    }

    public StylizedResult setTargetSize(int targetSize) {
        this.targetSize = targetSize;
        return this;
    }

    public StylizedResult setFeatureId(String featureId) {
        this.featureId = featureId;
        return this;
    }

    public StylizedResult setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
        return this;
    }

    public StylizedResult setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public StylizedResult setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
        return this;
    }

    public StylizedResult setStyleId(String styleId) {
        this.styleId = styleId;
        return this;
    }


    /**
     * Returns "1" only when renderingMethod is 1, which is what setRenderOnline(false) sets; 0 or
     * any other value gives the empty string.
     */
    public String getRenderMethod() {
        return renderingMethod == 1 ? "1" : "";
    }

    public StylizedResult setRenderingMethod(int renderingMethod) {
        this.renderingMethod = renderingMethod;
        return this;
    }

    public boolean renderOnline = true;

    /**
     * Keeps renderingMethod in step, with online mapping to 0 and offline to 1. A later
     * setRenderingMethod call can set the two apart, because it does not touch renderOnline.
     */
    public StylizedResult setRenderOnline(boolean renderOnline) {
        this.renderOnline = renderOnline;
        setRenderingMethod(renderOnline ? 0 : 1);
        return this;
    }

    /**
     * Defaults to 4, the top of the range setRenderType accepts; getRenderType returns it as text,
     * e.g. "4".
     */
    public int renderType = 4;

    /**
     * Values outside 1..4 are ignored.
     */
    public StylizedResult setRenderType(int renderType) {
        if (renderType <= 4 && renderType >= 1) {
            this.renderType = renderType;
        }
        return this;
    }


    public int getBgChanged() {
        return bgChanged;
    }


    public boolean isVideo = false;
    public float second = 0;

    /**
     * Changes only the flag; second and isDynamicSticker have their own setters, and getWorksType
     * reads isVideo to choose "video" or "pic".
     */
    public StylizedResult setVideoState(boolean isVideo) {
        this.isVideo = isVideo;
        return this;
    }

    public StylizedResult setDynamicSticker(boolean isDynamicSticker) {
        this.isDynamicSticker = isDynamicSticker;
        return this;
    }

    public StylizedResult setSecond(float second) {
        this.second = second;
        return this;
    }

    public boolean isDynamicSticker = false;
    public boolean isWorksSignature;

    /**
     * Formats a non-empty rectangle as "{left,top,right,bottom}" in float text, so
     * RectF(0,0,10,20) gives "{0.0,0.0,10.0,20.0}". Null, or a rectangle that RectF.isEmpty
     * reports as empty (left >= right or top >= bottom), gives the empty string.
     */
    private String formatRectF(RectF rect) {
        if (rect != null && !rect.isEmpty()) {
            return "{" + rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom + "}";
        }
        return "";
    }

    public String activityIds;
    public ArrayList<CommentSplit> textExtra;

    public String getWorksType() {
        return isVideo ? "video" : "pic";
    }

    public String getRenderType() {
        return renderType + "";
    }
}
