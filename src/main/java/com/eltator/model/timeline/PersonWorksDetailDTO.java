/*
 * Published-work model that is read from server JSON, passed between Android components as a
 * Parcelable and shown by cards through CommunityCardModel. The render and origin getters read
 * from PictureInfo fields and fall back to null or 0 when one is missing. Parceling writes and
 * reads the fields in one fixed sequence and packs seven flags into one boolean array. The
 * transient fields are skipped by Java serialization and by Gson's defaults, but they still travel
 * through the parcel. The like count, comment count and liked state are changed in place.
 */
package com.eltator.model.timeline;

import android.os.Parcel;
import android.os.Parcelable;

import com.eltator.model.Author;
import com.eltator.model.CommentSplit;
import com.eltator.model.PictureInfo;
import com.eltator.model.TagVoV2;
import com.eltator.model.UserInfo;
import com.eltator.ui.home.adapter.WorksItem;

import com.eltator.ui.template.item.ITemplateItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One published work as the server lists it: its author, the rendered picture (or video), the
 * original and the style picture, counts, liked users, first comments and tags. status 1 is a
 * public work, 0 a private one. completedTime, isMySelf, pageTag and viewPosition are kept on
 * the device only.
 */
public class PersonWorksDetailDTO implements Serializable, Parcelable, CommunityCardModel, WorksItem, ITemplateItem {

    private String worksId;
    private String worksType;
    private String worksDesc;
    private Author author;
    private PictureInfo renderPictureInfo;
    private PictureInfo originPictureInfo;
    private PictureInfo stylePictureInfo;
    private long styleId;
    private String styleName;
    private boolean segment;
    private boolean originColor;
    private boolean recommend;
    private boolean requestRecommend;
    private boolean worksSignature;
    /**
     * Defaults to 1, so a work whose JSON has no status, or one built by the constructors below,
     * is public; only exactly 0 counts as private.
     */
    private int status = 1;
    private boolean liked;
    private long likedAmount;
    private long commentAmount;
    private List<UserInfo.Result> likedUsers;
    private List<CommentDTO> comments;
    private List<TagVoV2> activities;
    private String templateSchema;
    /**
     * Public and not transient, so it is parsed and parceled like the private fields.
     */
    public ArrayList<CommentSplit> textExtra;

    /**
     * These are left out of Java serialization and, by Gson's default, out of JSON, so after
     * parsing they hold 0, false or null until set.
     */
    public transient long completedTime;
    public transient boolean isMySelf;
    public transient String pageTag;
    public transient int viewPosition;

    /**
     * Gson can use this constructor, so field initializers such as status = 1 run before the JSON
     * values are applied.
     */
    public PersonWorksDetailDTO() {
    }

    /**
     * A work known only by its type and rendered picture, e.g. a video to play in the preview.
     */
    public PersonWorksDetailDTO(String worksType, PictureInfo renderPictureInfo) {
        this.worksType = worksType;
        this.renderPictureInfo = renderPictureInfo;
    }

    /**
     * A work made on this device that the server does not list yet.
     */
    protected PersonWorksDetailDTO(String worksType, PictureInfo renderPictureInfo, PictureInfo originPictureInfo,
                                   String worksDesc, List<TagVoV2> activities, String templateSchema) {
        // Chains to the two-argument constructor, so worksType and the rendered picture are set
        // first; worksId, author and the counters stay unset.
        this(worksType, renderPictureInfo);
        this.originPictureInfo = originPictureInfo;
        this.worksDesc = worksDesc;
        this.activities = activities;
        this.templateSchema = templateSchema;
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding, removing or moving a field in one
     * method without the other shifts every later read.
     */
    protected PersonWorksDetailDTO(Parcel in) {
        worksId = in.readString();
        worksType = in.readString();
        worksDesc = in.readString();
        author = in.readParcelable(Author.class.getClassLoader());
        renderPictureInfo = in.readParcelable(PictureInfo.class.getClassLoader());
        originPictureInfo = in.readParcelable(PictureInfo.class.getClassLoader());
        stylePictureInfo = in.readParcelable(PictureInfo.class.getClassLoader());
        styleId = in.readLong();
        styleName = in.readString();
        // The length must be 7, matching the written array; readBooleanArray throws when the
        // parcel holds a different length.
        boolean[] flags = new boolean[7];
        in.readBooleanArray(flags);
        segment = flags[0];
        originColor = flags[1];
        recommend = flags[2];
        requestRecommend = flags[3];
        worksSignature = flags[4];
        liked = flags[5];
        // isMySelf is transient, but as the seventh flag it survives parceling.
        isMySelf = flags[6];
        status = in.readInt();
        likedAmount = in.readLong();
        commentAmount = in.readLong();
        likedUsers = in.createTypedArrayList(UserInfo.Result.CREATOR);
        // comments go through writeList and readArrayList, so each CommentDTO takes Parcel's
        // generic value path as a Serializable, loaded with the class loader given here.
        comments = in.readArrayList(CommentDTO.class.getClassLoader());
        activities = in.createTypedArrayList(TagVoV2.CREATOR);
        templateSchema = in.readString();
        // A null list is written by writeTypedList as a marker that createTypedArrayList reads
        // back as null; the same holds for likedUsers and activities.
        textExtra = in.createTypedArrayList(CommentSplit.CREATOR);
        completedTime = in.readLong();
        pageTag = in.readString();
        viewPosition = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(worksId);
        dest.writeString(worksType);
        dest.writeString(worksDesc);
        dest.writeParcelable(author, flags);
        dest.writeParcelable(renderPictureInfo, flags);
        dest.writeParcelable(originPictureInfo, flags);
        dest.writeParcelable(stylePictureInfo, flags);
        dest.writeLong(styleId);
        dest.writeString(styleName);
        // The flag positions must match the indices read in the Parcel constructor, e.g. liked is
        // index 5 and isMySelf index 6.
        dest.writeBooleanArray(new boolean[]{segment, originColor, recommend, requestRecommend, worksSignature, liked, isMySelf});
        dest.writeInt(status);
        dest.writeLong(likedAmount);
        dest.writeLong(commentAmount);
        dest.writeTypedList(likedUsers);
        dest.writeList(comments);
        dest.writeTypedList(activities);
        dest.writeString(templateSchema);
        dest.writeTypedList(textExtra);
        dest.writeLong(completedTime);
        dest.writeString(pageTag);
        dest.writeInt(viewPosition);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR when unparceling; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<PersonWorksDetailDTO> CREATOR = new Creator<PersonWorksDetailDTO>() {
        @Override
        public PersonWorksDetailDTO createFromParcel(Parcel in) {
            return new PersonWorksDetailDTO(in);
        }

        @Override
        public PersonWorksDetailDTO[] newArray(int size) {
            return new PersonWorksDetailDTO[size];
        }
    };

    public String getWorksId() {
        return worksId;
    }

    public void setWorksId(String worksId) {
        this.worksId = worksId;
    }

    /** "pic" or "video". */
    public String getWorksType() {
        return worksType;
    }

    public String getWorksDesc() {
        return worksDesc;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public PictureInfo getRenderPictureInfo() {
        return renderPictureInfo;
    }

    public PictureInfo getOriginPictureInfo() {
        return originPictureInfo;
    }

    public PictureInfo getStylePictureInfo() {
        return stylePictureInfo;
    }

    public long getStyleId() {
        return styleId;
    }

    public String getStyleName() {
        return styleName;
    }

    public boolean isSegment() {
        return segment;
    }

    public boolean isOriginColor() {
        return originColor;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public boolean isRequestRecommend() {
        return requestRecommend;
    }

    public void setRequestRecommend(boolean requestRecommend) {
        this.requestRecommend = requestRecommend;
    }

    public boolean isWorksSignature() {
        return worksSignature;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isPrivate() {
        // Only status 0 is private; 1 and any other value count as not private.
        return status == 0;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public long getLikedAmount() {
        return likedAmount;
    }

    public void increaseLikedAmount() {
        // Goes up by one per call with no upper bound and no link to liked, which is set
        // separately.
        likedAmount++;
    }

    /** Never below zero. */
    public void decreaseLikedAmount() {
        // e.g. a count of 0 stays 0, while 3 becomes 2.
        if (likedAmount > 0) {
            likedAmount--;
        }
    }

    public long getCommentAmount() {
        return commentAmount;
    }

    public void increaseCommentAmount() {
        // Only the count changes; the comments list is left as it is.
        commentAmount++;
    }

    public List<UserInfo.Result> getLikedUsers() {
        return likedUsers;
    }

    public void setLikedUsers(List<UserInfo.Result> likedUsers) {
        this.likedUsers = likedUsers;
    }

    public List<CommentDTO> getComments() {
        return comments;
    }

    public List<TagVoV2> getActivities() {
        return activities;
    }

    public String getTemplateSchema() {
        return templateSchema;
    }

    public boolean hasTemplate() {
        // Both null and an empty string mean there is no template.
        return templateSchema != null && !templateSchema.isEmpty();
    }

    @Override
    public boolean isVideo() {
        // True when worksType is "video" or when the rendered PictureInfo reports a video, so a
        // work with another worksType still counts as video if its render is one.
        return "video".equals(worksType) || (renderPictureInfo != null && renderPictureInfo.isVideo());
    }

    @Override
    public String getRenderPath() {
        // Each render getter reads renderPictureInfo directly and yields null or 0 when it is
        // missing, so cards need not check it first.
        return renderPictureInfo == null ? null : renderPictureInfo.url;
    }

    @Override
    public String getRenderFirstFrame() {
        return renderPictureInfo == null ? null : renderPictureInfo.firstFrame;
    }

    @Override
    public int getRenderWidth() {
        return renderPictureInfo == null ? 0 : renderPictureInfo.imageWidth;
    }

    @Override
    public int getRenderHeight() {
        return renderPictureInfo == null ? 0 : renderPictureInfo.imageHeight;
    }

    @Override
    public long getRenderVideoLength() {
        return renderPictureInfo == null ? 0 : renderPictureInfo.videoLength;
    }

    /** A video original shows its first frame. */
    @Override
    public String getOriginPath() {
        if (originPictureInfo == null) {
            return null;
        }
        // e.g. a video original returns firstFrame, giving the card an image, while a picture
        // returns its url.
        return originPictureInfo.isVideo() ? originPictureInfo.firstFrame : originPictureInfo.url;
    }

    @Override
    public int getOriginWidth() {
        return originPictureInfo == null ? 0 : originPictureInfo.imageWidth;
    }

    @Override
    public int getOriginHeight() {
        return originPictureInfo == null ? 0 : originPictureInfo.imageHeight;
    }

    @Override
    public String getPlaceHolderColor() {
        // With no rendered picture, a new PictureInfo supplies its default colour, so the value
        // comes from PictureInfo's own rule rather than from a constant here.
        return renderPictureInfo == null ? new PictureInfo().getPlaceHolderColor() : renderPictureInfo.getPlaceHolderColor();
    }
}
