package com.eltator.ui.imageedit;

import com.google.gson.Gson;
import com.eltator.ui.imageedit.cache.ImageEditRecord;

import java.io.Serializable;

/**
 * What an edit hands to the result screen beside the picture: its id, the render session, which
 * tools left their mark (segmentation, original colours, a new background), the template it was
 * made with, and where the picture was uploaded.
 */
public class ImageEditResult implements Serializable {
    private final String id;
    private final String renderSessionId;
    private final boolean usedSegment;
    private final boolean originColor;
    private final boolean bgChanged;
    private final boolean video;
    private final String templateCode;
    private final String templateCover;
    private final String templateSchema;
    private String renderPicture;

    public ImageEditResult(String id, ImageEditContext context, ImageEditRecord record) {
        this.id = id;
        this.renderSessionId = context.getSessionId();
        this.usedSegment = record.isUsedSegment();
        this.originColor = record.getUsedOriginColor();
        this.bgChanged = record.isBackgroundChanged();
        this.video = record.isBgVideo();
        this.templateCode = context.getTemplateSchema() != null ? context.getTemplateSchema().getCode() : context.getLastApppliedTemplateCode();
        this.templateCover = context.getLastApppliedTemplateCover();
        this.templateSchema = context.getTemplateSchema() != null ? context.getTemplateSchema().getSchema() : context.getLastApppliedTemplateSchema();
    }

    public String getId() {
        return id;
    }

    public String getRenderSessionId() {
        return renderSessionId;
    }

    public boolean isUsedSegment() {
        return usedSegment;
    }

    public boolean isOriginColor() {
        return originColor;
    }

    public boolean isBgChanged() {
        return bgChanged;
    }

    public boolean isVideo() {
        return video;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public String getTemplateCover() {
        return templateCover;
    }

    public String getTemplateSchema() {
        return templateSchema;
    }

    public String getRenderPicture() {
        return renderPicture;
    }

    /** The uploaded picture's address, once the result screen has uploaded it. */
    public void setRenderPicture(String renderPicture) {
        this.renderPicture = renderPicture;
    }

    /** This result as the JSON an H5 page that asked for the edit reads. */
    public String toStringForH5() {
        return new Gson().toJson(this);
    }
}
