/*
 * Holds one draft row for Room: its id, current size and source, the original size and URL it
 * started from, a modify date, a status, flags and a folder. A new instance gets a random UUID id,
 * which the query mapping in DraftDao_Impl replaces with the stored id. generate builds a fresh
 * draft whose origin fields copy the current ones.
 */
package com.eltator.ui.draft;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

@Entity
public class DraftEntity implements Draft, Serializable {
    /**
     * Status values used by the DAO queries: DONE (0) rows are listed as normal drafts, and CRASH
     * (1) rows are returned by the crash-draft queries.
     */
    public static int DONE = 0;
    public static int CRASH = 1;
    /**
     * Primary key; the delete and update statements match rows on this value alone.
     */
    @NonNull
    @PrimaryKey
    private String id;
    private int width;
    private int height;
    private String source;
    private int originWidth;
    private int originHeight;
    private String originUrl;
    /**
     * Stored as epoch milliseconds through Converters; a null date is kept as NULL.
     */
    private Date modifyDate;
    private int status;
    private boolean isPro;
    private int unlockFlag;
    private int templateFlag;
    private String draftFolder;

    /**
     * Each construction draws a fresh random UUID, so two instances get two distinct ids unless
     * setId replaces one.
     */
    public DraftEntity() {
        this.id = UUID.randomUUID().toString();
    }

    /**
     * Origin fields start equal to the given size and source: generate(1080, 1920, s, ...) yields
     * width 1080, originWidth 1080, and originUrl equal to s.
     */
    public static DraftEntity generate(int width, int height, String source, Date date, String draftFolder, boolean isPro, int unlockFlag, int templateFlag, int status) {
        DraftEntity entity = new DraftEntity();
        entity.width = width;
        entity.height = height;
        entity.source = source;
        entity.originWidth = width;
        entity.originHeight = height;
        entity.originUrl = source;
        entity.modifyDate = date;
        entity.draftFolder = draftFolder;
        entity.isPro = isPro;
        entity.status = status;
        entity.unlockFlag = unlockFlag;
        entity.templateFlag = templateFlag;
        return entity;
    }

    public String getDraftFolder() {
        return draftFolder;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public Date getModifyDate() {
        return modifyDate;
    }

    @Override
    public int getOriginHeight() {
        return originHeight;
    }

    @NotNull
    @Override
    public String getOriginUrl() {
        return originUrl;
    }

    @Override
    public int getOriginWidth() {
        return originWidth;
    }

    @NotNull
    @Override
    public String getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    public int getTemplateFlag() {
        return templateFlag;
    }

    public int getUnlockFlag() {
        return unlockFlag;
    }

    @Override
    public int getWidth() {
        return width;
    }

    public boolean isPro() {
        return isPro;
    }

    public void setDraftFolder(String draftFolder) {
        this.draftFolder = draftFolder;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }

    public void setOriginHeight(int originHeight) {
        this.originHeight = originHeight;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public void setOriginWidth(int originWidth) {
        this.originWidth = originWidth;
    }

    public void setPro(boolean pro) {
        isPro = pro;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTemplateFlag(int templateFlag) {
        this.templateFlag = templateFlag;
    }

    public void setUnlockFlag(int unlockFlag) {
        this.unlockFlag = unlockFlag;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
