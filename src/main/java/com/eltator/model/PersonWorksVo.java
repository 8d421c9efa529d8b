/*
 * Describes one personal work: its picture variants, counters, description and string-coded flags.
 * The is* methods turn those flags into booleans, with null giving false except in isPrivate.
 */
package com.eltator.model;

import java.io.Serializable;
import java.util.List;

public class PersonWorksVo implements Serializable {

    public boolean isMySelf;

    public String status;//1 展示

    public String recommend;//Y/N

    public List<TagVoV2> activityList;

    public String renderSupport;//1 支持

    /**
     * Defaults to "N", so isOriginColor is false until it is set to "Y".
     */
    public String orginColor = "N";

    public String segment = "N";//抠图

    public PictureInfo renderPictureInfo;

    public PictureInfo stylePictureInfo;

    public PictureInfo orginPictureInfo;

    public String styleId;

    public String styleName;

    public String worksDesc;//作品描述

    public Long createTime;

    public String location;

    public String uid;

    public long commentAmount;

    public long praiseAmount;

    public String worksId;

    public String worksSignature;//作品水印 1 有, 其他 无

    public String worksRecommend;//Y 是

    public String pageTag;

    public int viewPosition = 0;
    
    public boolean isOriginColor(){
        return orginColor!=null && "Y".equalsIgnoreCase(orginColor);
    } 

    /**
     * Any status other than exactly "1", including null, counts as private.
     */
    public boolean isPrivate(){
        return status == null || !"1".equals(status);
    }
    
    /**
     * Unlike isSegment or isWorksRecommend, this "Y" test is case-sensitive, so "y" gives false.
     */
    public boolean isRecommend(){
        return recommend!=null && "Y".equals(recommend);
    } 
    
    public boolean isRenderSupport(){
        return renderSupport!=null && "1".equalsIgnoreCase(renderSupport);
    } 
    
    public boolean isSegment(){
        return segment!=null && "Y".equalsIgnoreCase(segment);
    }
    
    public boolean isWorksRecommend(){
        return worksRecommend!=null && "Y".equalsIgnoreCase(worksRecommend);
    } 
    
    /**
     * Case-sensitive match on "1"; any other value means no watermark.
     */
    public boolean isWorksSignature(){
        return worksSignature!=null && "1".equals(worksSignature);
    } 
}
