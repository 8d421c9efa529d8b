/*
 * Represents one work in a recommendation feed. It holds target (render), source (origin) and
 * reference (style) image urls and sizes, plus praise, time and flag fields. It is built from a
 * PersonWorksDetailDTO, or from a StylizedResult wrapped in a PublishingFakeWorksDTO for a work
 * being published locally. Display urls are resolved through ImageSizeDefineUtil with fixed edge
 * sizes. It moves between components as a Parcelable, writing every field in one fixed order that
 * the Parcel constructor mirrors.
 */
package com.eltator.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.telmetor.baseframework.ImageSizeDefineUtil;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.Utils;
import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.ui.animator.publishtransition.PublishingFakeWorksDTO;

import java.io.Serializable;

/**
 * 推荐流基本model
 */
public class RecommandItem implements Serializable, Parcelable {

    /**
     * Categories returned by getSizeRatio: square, wide (height at most 3/4 of width) and tall
     * (width at most 3/4 of height).
     */
    public static final int SIZE_11 = 1;
    public static final int SIZE_43 = 2;
    public static final int SIZE_34 = 3;
    //正方形小图
    public static final int SIZE_MEDIUM = 400;
    //大图
    public static final int SIZE_BIG = 600;

    /**
     * When built from a PersonWorksDetailDTO, id, recommendationId and recommendationDetailId all
     * receive the works id.
     */
    public String id;
    public long styleId;
    public String targetUrl;
    public String sourceUrl;
    public String referenceUrl;
    public String recommendationId;
    public String recommendationDetailId;

    public int targetHeight;
    public int targetWidth;
    public int sourceHeight;
    public int sourceWidth;
    public int styleHeight;
    public int styleWidth;
    public long progress;
    public long publishTime;

    //对应元素在大图页中的位置
    public int clickItemposition;

    public String title;
    public String author;
    public String paintingDescription;

    public int praiseCount;
    /**
     * String flag; isPraised treats only "y", in any case, as praised.
     */
    public String isPraise;
    public int sortOrder;

    //作品信息
    public PersonWorksDetailDTO personWorksDetailDTO;

    public long createdTime;
    public long updatedTime;

    public String fileType;

    public String type;
    //是否是本地待发布作品
    public boolean isLocalImage;

    //是否是私密作品
    public boolean isPrivate = false;

    /**
     * The origin parameter of getFixedSizeUrl and getUrl shadows this field, so those methods do
     * not read it.
     */
    public boolean origin;

    public boolean isPersonalCenter;

    public RecommandItem() {
    }

    /**
     * Picks the medium-sized source url when origin is true, otherwise the large target url.
     */
    public String getFixedSizeUrl(boolean origin) {
        if (origin) {
            return getFixedSizeSourceUrl();
        } else {
            return getFixedSizeTargetUrl();
        }
    }

    public String getFixedSizeSourceUrl() {
        return ImageSizeDefineUtil.getImgUrl(getSourceUrl(), SIZE_MEDIUM, SIZE_MEDIUM);
    }

    //大图显示(最大边用SIZE_BIG)
    public String getFixedSizeTargetUrl(String url) {
        return ImageSizeDefineUtil.getImgUrl(url, SIZE_BIG, SIZE_BIG, 90);
    }

    /**
     * Sizes the raw targetUrl, without the fallback that getReferenceUrl applies.
     */
    public String getFixedSizeTargetUrl() {
        return getFixedSizeTargetUrl(getTargetUrl());
    }

    //用于各种情况下小图显示(最大边用SIZE_MEDIUM)
    public String getFixedSizeReferenceUrl() {
        // Because getReferenceUrl falls back to targetUrl, this yields a small target image when
        // no reference url exists.
        return ImageSizeDefineUtil.getImgUrl(getReferenceUrl(), SIZE_MEDIUM, SIZE_MEDIUM);
    }

    /**
     * 获取宽高 1:改编之前图片 2:风格图片 其他:目标图；宽高无效时用目标图
     */
    public int[] getSize(int type) {
        int w = 0;
        int h = 0;
        switch (type) {
            case 1:
                w = sourceWidth;
                h = sourceHeight;
                break;
            case 2:
                w = styleWidth;
                h = styleHeight;
                break;
            default:
                w = targetWidth;
                h = targetHeight;
                break;
        }

        // The fallback checks only the chosen pair. E.g. getSize(2) with styleWidth 0 returns the
        // target size, which may itself be {0, 0}.
        if (w <= 0 || h <= 0) {
            w = targetWidth;
            h = targetHeight;
        }
        return new int[]{w, h};
    }

    /**
     * 按比例缩小宽度至3/4及高度至3/4，判断尺寸类型
     *
     * @return
     */
    public int getSizeRatio() {
        int size = SIZE_11;
        // Example: 800x600 gives 600/800 = 0.75, so SIZE_43. 600x800 fails the first test (1.33)
        // and passes the second (0.75), so SIZE_34. 1000x900 gives 0.9 and 1.11 and stays SIZE_11.
        // A zero width or height also stays SIZE_11.
        if (targetWidth != 0 && targetHeight != 0) {
            // Multiplying by 1.0f forces float division; int division would turn 600/800 into 0.
            if (targetHeight * 1.0f / targetWidth <= 0.75) {
                size = SIZE_43;
            } else if (targetWidth * 1.0f / targetHeight <= 0.75) {
                size = SIZE_34;
            }
        }
        return size;
    }

    public String getStyleId() {
        // Concatenation with "" turns the long into text, e.g. 42 becomes "42".
        return "" + styleId;
    }

    public String getDetailId() {
        // Concatenation turns a null id into the text "null" rather than returning null.
        return "" + recommendationDetailId;
    }

    public String getId() {
        return "" + recommendationId;
    }

    /**
     * Returns the raw url without sizing or fallback.
     */
    public String getUrl(boolean origin) {
        if (origin) {
            return sourceUrl;
        } else {
            return targetUrl;
        }
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    //参考图为空时用目标图
    public String getReferenceUrl() {
        return StringUtils.isBlank(referenceUrl) ? targetUrl : referenceUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public boolean isPraised() {
        return "y".equalsIgnoreCase(isPraise);
    }

    public boolean isVideo() {
        // Case-insensitive match on type; a null type is not a video.
        if ("video".equalsIgnoreCase(type)) {
            return true;
        }
        return false;
    }

    /**
     * Builds the item for a locally publishing work. The origin picture gets url, plus firstFrame
     * for a video or url itself for a picture. The render picture reuses url as a "pic" without
     * dimensions. The resulting DTO then goes through the other createBaseInfo overload.
     */
    public static RecommandItem createBaseInfo(StylizedResult stylizedResult, Context context, String url, String firstFrame, int w, int h) {
        if (stylizedResult == null) {
            Utils.LogE("personWorksDetailDTO is null");
        }

        PictureInfo orginPictureInfo = new PictureInfo();
        orginPictureInfo.url = url;
        if (stylizedResult.isVideo) {
            orginPictureInfo.firstFrame = firstFrame;
        } else {
            orginPictureInfo.firstFrame = url;
        }
        orginPictureInfo.type = stylizedResult.isVideo ? "video" : "pic";
        orginPictureInfo.imageWidth = w;
        orginPictureInfo.imageHeight = h;

        PictureInfo renderPictureInfo = new PictureInfo();
        renderPictureInfo.url = url;
        renderPictureInfo.type = "pic";

        PublishingFakeWorksDTO dto = new PublishingFakeWorksDTO(context, stylizedResult.isVideo ? "video" : "pic", stylizedResult.worksDesc, stylizedResult.location, orginPictureInfo, renderPictureInfo, stylizedResult.textExtra, stylizedResult.getActivities(), stylizedResult.getTemplateSchema());

        RecommandItem item = createBaseInfo(dto);
        // The other overload never sets type, so it is taken from the DTO here; isVideo depends on
        // it.
        item.type = dto.getWorksType();

        return item;
    }


    /**
     * Copies the works id into the three id fields. It maps render, origin and style picture infos
     * onto the target, source and reference fields; a missing info leaves that url null and its
     * sizes 0.
     */
    public static RecommandItem createBaseInfo(PersonWorksDetailDTO personWorksDetailDTO) {
        if (personWorksDetailDTO == null) {
            Utils.LogE("personWorksDetailDTO is null");
        }
        RecommandItem item = new RecommandItem();

        item.id = personWorksDetailDTO.getWorksId();
        item.recommendationDetailId = personWorksDetailDTO.getWorksId();
        item.recommendationId = personWorksDetailDTO.getWorksId();
        item.recommendationDetailId = personWorksDetailDTO.getWorksId();
        item.personWorksDetailDTO = personWorksDetailDTO;

        if (personWorksDetailDTO.getRenderPictureInfo() != null) {
            item.targetUrl = personWorksDetailDTO.getRenderPictureInfo().url;
            item.targetHeight = personWorksDetailDTO.getRenderPictureInfo().imageHeight;
            item.targetWidth = personWorksDetailDTO.getRenderPictureInfo().imageWidth;
        }
        if (personWorksDetailDTO.getOriginPictureInfo() != null) {
            item.sourceUrl = personWorksDetailDTO.getOriginPictureInfo().url;
            item.sourceWidth = personWorksDetailDTO.getOriginPictureInfo().imageWidth;
            item.sourceHeight = personWorksDetailDTO.getOriginPictureInfo().imageHeight;
        }
        if (personWorksDetailDTO.getStylePictureInfo() != null) {
            item.referenceUrl = personWorksDetailDTO.getStylePictureInfo().url;
            item.styleWidth = personWorksDetailDTO.getStylePictureInfo().imageWidth;
            item.styleHeight = personWorksDetailDTO.getStylePictureInfo().imageHeight;
        }

        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recommendationId);
        dest.writeString(recommendationDetailId);
        dest.writeString(fileType);
        dest.writeString(sourceUrl);
        dest.writeString(targetUrl);
        dest.writeString(referenceUrl);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(paintingDescription);
        dest.writeLong(styleId);
        dest.writeInt(praiseCount);
        dest.writeInt(sortOrder);
        dest.writeString(isPraise);
        dest.writeInt(targetWidth);
        dest.writeInt(targetHeight);
        dest.writeInt(sourceWidth);
        dest.writeInt(sourceHeight);
        dest.writeInt(styleWidth);
        dest.writeInt(styleHeight);
        dest.writeLong(publishTime);
        dest.writeLong(createdTime);
        dest.writeLong(updatedTime);
        dest.writeInt(clickItemposition);
        dest.writeString(id);
        dest.writeParcelable(personWorksDetailDTO, flags);
        dest.writeLong(progress);
        dest.writeString(type);
        // Each boolean goes out as one byte, 1 or 0, and is read back as true when nonzero.
        dest.writeByte((byte) (isPersonalCenter ? 1 : 0));
        dest.writeByte((byte) (isLocalImage ? 1 : 0));
        dest.writeByte((byte) (isPrivate ? 1 : 0));
        dest.writeByte((byte) (origin ? 1 : 0));
    }

    public RecommandItem(Parcel in) {
        recommendationId = in.readString();
        recommendationDetailId = in.readString();
        fileType = in.readString();
        sourceUrl = in.readString();
        targetUrl = in.readString();
        referenceUrl = in.readString();
        title = in.readString();
        author = in.readString();
        paintingDescription = in.readString();
        styleId = in.readLong();
        praiseCount = in.readInt();
        sortOrder = in.readInt();
        isPraise = in.readString();
        targetWidth = in.readInt();
        targetHeight = in.readInt();
        sourceWidth = in.readInt();
        sourceHeight = in.readInt();
        styleWidth = in.readInt();
        styleHeight = in.readInt();
        publishTime = in.readLong();
        createdTime = in.readLong();
        updatedTime = in.readLong();
        clickItemposition = in.readInt();
        id = in.readString();
        // Uses PersonWorksDetailDTO's class loader so the nested object can be recreated.
        personWorksDetailDTO = in.readParcelable(PersonWorksDetailDTO.class.getClassLoader());
        progress = in.readLong();
        type = in.readString();
        isPersonalCenter = in.readByte() != 0;
        isLocalImage = in.readByte() != 0;
        isPrivate = in.readByte() != 0;
        origin = in.readByte() != 0;
    }

    public static final Creator<RecommandItem> CREATOR = new Creator<RecommandItem>() {
        @Override
        public RecommandItem createFromParcel(Parcel source) {
            return new RecommandItem(source);
        }

        @Override
        public RecommandItem[] newArray(int size) {
            return new RecommandItem[size];
        }
    };

}
