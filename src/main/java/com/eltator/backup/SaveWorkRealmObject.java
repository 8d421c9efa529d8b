/*
 * A Room entity row for one saved work, with completedTime as its primary key and one column per
 * field. Room names each column after its field. RoomShifter fills this table from the Realm class
 * of the same name, copying only the fields whose names match a column.
 */
package com.eltator.backup;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.eltator.model.CommentSplit;

import java.util.ArrayList;

/**
 * A finished work kept on the device, keyed by the time it was completed.
 */
@Entity
public class SaveWorkRealmObject {
    /**
     * Two works with the same completion time share one key, so an insert with replace, as
     * RoomShifter does, overwrites the earlier row.
     */
    @PrimaryKey
    private long completedTime;
    private String stylePicture;
    /**
     * The column takes this field's exact name. Renaming any field here renames its column, so
     * RoomShifter stops copying the matching Realm field. The schema also no longer matches the
     * one version 5 was built with.
     */
    private String orginPicture;
    private String renderPicture;
    private String worksDesc;
    private String location;
    private String styleId;
    private String status;
    private String orginColor;
    private String segment;
    private String renderSessionId;
    private String worksId;
    private int sendState;
    /**
     * Room stores booleans as an INTEGER column, which is why RoomShifter writes Realm booleans as
     * 1 or 0.
     */
    private boolean isVideo;
    private boolean isWorksSignature;
    private String activityId;
    private String templateCode;
    /** The words' mentions and tags, kept only in memory: the table has no column for them. */
    @Ignore
    public ArrayList<CommentSplit> textExtra;

    /**
     * The fields are private, so Room reads and writes each column through these getter and setter
     * pairs. Each persisted field needs both.
     */
    public long getCompletedTime() {
        return completedTime;
    }

    public void setCompletedTime(long completedTime) {
        this.completedTime = completedTime;
    }

    public String getStylePicture() {
        return stylePicture;
    }

    public void setStylePicture(String stylePicture) {
        this.stylePicture = stylePicture;
    }

    public String getOrginPicture() {
        return orginPicture;
    }

    public void setOrginPicture(String orginPicture) {
        this.orginPicture = orginPicture;
    }

    public String getRenderPicture() {
        return renderPicture;
    }

    public void setRenderPicture(String renderPicture) {
        this.renderPicture = renderPicture;
    }

    public String getWorksDesc() {
        return worksDesc;
    }

    public void setWorksDesc(String worksDesc) {
        this.worksDesc = worksDesc;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrginColor() {
        return orginColor;
    }

    public void setOrginColor(String orginColor) {
        this.orginColor = orginColor;
    }

    public String getSegment() {
        return segment;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    public String getRenderSessionId() {
        return renderSessionId;
    }

    public void setRenderSessionId(String renderSessionId) {
        this.renderSessionId = renderSessionId;
    }

    public String getWorksId() {
        return worksId;
    }

    public void setWorksId(String worksId) {
        this.worksId = worksId;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public boolean isWorksSignature() {
        return isWorksSignature;
    }

    public void setWorksSignature(boolean worksSignature) {
        isWorksSignature = worksSignature;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }
}
