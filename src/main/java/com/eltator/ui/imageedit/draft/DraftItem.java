/*
 * A Room row for one saved draft: the picture it started from and the result it rendered, each
 * with its path and size, plus text and a template schema. Rows are built with the full
 * constructor or filled by Room through the setters. toWorkDTO turns a row into the work object
 * that the drafts list and its preview show.
 */
package com.eltator.ui.imageedit.draft;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.eltator.model.PictureInfo;
import com.eltator.model.timeline.PersonWorksDetailDTO;

/**
 * A local work of a logged-out user, keyed by the time it was made.
 */
@Entity
public class DraftItem {
    /**
     * The draft's made time doubles as its row key, so each stored draft needs a distinct value.
     */
    @PrimaryKey
    private long createTime;
    private int originWidth;
    private int originHeight;
    private String originPath;
    /**
     * The rendered video's first frame; toWorkDTO copies it to the render picture's firstFrame.
     */
    private String renderFirstFrame;
    /**
     * A length greater than 0 makes toWorkDTO report the draft as a "video"; 0 makes it a "pic".
     */
    private long renderVideoLength;
    private int renderWidth;
    private int renderHeight;
    private String renderPath;
    private String desc;
    private String templateSchema;

    /**
     * The no-argument constructor and setters are what Room uses to rebuild a row.
     */
    public DraftItem() {
    }

    @Ignore
    public DraftItem(long createTime, int originWidth, int originHeight, String originPath, String renderFirstFrame,
                     long renderVideoLength, int renderWidth, int renderHeight, String renderPath, String desc,
                     String templateSchema) {
        this.createTime = createTime;
        this.originWidth = originWidth;
        this.originHeight = originHeight;
        this.originPath = originPath;
        this.renderFirstFrame = renderFirstFrame;
        this.renderVideoLength = renderVideoLength;
        this.renderWidth = renderWidth;
        this.renderHeight = renderHeight;
        this.renderPath = renderPath;
        this.desc = desc;
        this.templateSchema = templateSchema;
    }

    /**
     * The draft as a work of the lists (shown in the drafts list and its preview): a video when it
     * has a length, its made time as completedTime.
     */
    public PersonWorksDetailDTO toWorkDTO() {
        // The render picture takes the render fields, including the video ones; the origin picture
        // below gets only path and size, so its firstFrame and videoLength keep their defaults.
        PictureInfo render = new PictureInfo();
        render.url = renderPath;
        render.imageWidth = renderWidth;
        render.imageHeight = renderHeight;
        render.firstFrame = renderFirstFrame;
        render.videoLength = renderVideoLength;
        PictureInfo origin = new PictureInfo();
        origin.url = originPath;
        origin.imageWidth = originWidth;
        origin.imageHeight = originHeight;
        // For example, renderVideoLength 3000 gives "video" and 0 gives "pic". The empty braces
        // make an anonymous subclass of PersonWorksDetailDTO.
        PersonWorksDetailDTO work = new PersonWorksDetailDTO(renderVideoLength > 0 ? "video" : "pic", render,
                origin, desc, null, templateSchema) {
        };
        // completedTime is set after construction because the constructor call does not take it.
        work.completedTime = createTime;
        return work;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getOriginWidth() {
        return originWidth;
    }

    public void setOriginWidth(int originWidth) {
        this.originWidth = originWidth;
    }

    public int getOriginHeight() {
        return originHeight;
    }

    public void setOriginHeight(int originHeight) {
        this.originHeight = originHeight;
    }

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public String getRenderFirstFrame() {
        return renderFirstFrame;
    }

    public void setRenderFirstFrame(String renderFirstFrame) {
        this.renderFirstFrame = renderFirstFrame;
    }

    public long getRenderVideoLength() {
        return renderVideoLength;
    }

    public void setRenderVideoLength(long renderVideoLength) {
        this.renderVideoLength = renderVideoLength;
    }

    public int getRenderWidth() {
        return renderWidth;
    }

    public void setRenderWidth(int renderWidth) {
        this.renderWidth = renderWidth;
    }

    public int getRenderHeight() {
        return renderHeight;
    }

    public void setRenderHeight(int renderHeight) {
        this.renderHeight = renderHeight;
    }

    public String getRenderPath() {
        return renderPath;
    }

    public void setRenderPath(String renderPath) {
        this.renderPath = renderPath;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTemplateSchema() {
        return templateSchema;
    }

    public void setTemplateSchema(String templateSchema) {
        this.templateSchema = templateSchema;
    }
}
