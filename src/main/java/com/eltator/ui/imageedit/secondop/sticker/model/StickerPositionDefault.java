/*
 * Holds a sticker's default placement (an anchor code, scale limits, rotation and edge fractions)
 * and turns it into an android.graphics.Matrix that scales, rotates and moves a sticker inside a
 * content area. Instances come from the nested Gson deserializer, the constructors or clone. They
 * are looked up per segmentee through a template's character layer configs, where a body-specific
 * entry wins over the layer's default position. generateMatrix reads the fields through the
 * getters, which pass through realmGet$/realmSet$ methods backed by the plain fields declared
 * here.
 */
package com.eltator.ui.imageedit.secondop.sticker.model;

import android.graphics.Matrix;

import androidx.annotation.FloatRange;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.telmetor.baseframework.function.FpUtils;
import com.telmetor.baseframework.function.Optional;
import com.eltator.model.template.CharacterLayerConfig;
import com.eltator.model.template.ICharacterLayerConfig;
import com.eltator.model.template.LayerConfig;
import com.eltator.model.template.TemplateListItem;
import com.eltator.ui.imageedit.ISegmentee;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import unnamed.CategoryLayerPredicate;
import unnamed.StickerPositionDefaultProxyInterface;
import io.realm.RealmObject;

@SuppressWarnings("CheckResult")
@Entity
public class StickerPositionDefault extends RealmObject implements Cloneable, Serializable, StickerPositionDefaultProxyInterface {
    /**
     * 左上
     */
    public static final int LEFT_TOP = 1;
    /**
     * 中上
     */
    public static final int MIDDLE_TOP = 2;
    /**
     * 右上
     */
    public static final int RIGHT_TOP = 3;

    /**
     * 中右
     */
    public static final int RIGHT_MIDDLE = 4;
    /**
     * 右下
     */
    public static final int RIGHT_BOTTOM = 5;
    /**
     * 中下
     */
    public static final int MIDDLE_BOTTOM = 6;
    /**
     * 左下
     */
    public static final int LEFT_BOTTOM = 7;
    /**
     * 左中
     */
    public static final int LEFT_MIDDLE = 8;
    /**
     * 绝对位置
     */
    public static final int ABSOLUTE_POSITION = 9;
    /**
     * 基于图片的相对位置
     */
    public static final int CENTER_POSITION = 10;
    /**
     * 中心
     */
    public static final int MIDDLE_MIDDLE = 0;

    /**
     * Stored by the deserializer when relativePosition is missing or unreadable; it is not in the
     * RelativePosition set, so generateMatrix applies only scale and rotation for it.
     */
    public static final int INVALID = -1;

    /**
     * Primary key; clone does not copy it, so a clone keeps id 0.
     */
    @PrimaryKey
    private int id;

    /**
     * 相对位置-模糊位置
     */
    @RelativePosition
    private int relativePosition = MIDDLE_MIDDLE;
    /**
     * 默认缩放率
     */
    private float defaultScale = 0.3f;
    /**
     * 最小缩放率
     */
    private float minScale;
    /**
     * 最大缩放率
     */
    private float maxScale;
    /**
     * 旋转角度
     */
    @FloatRange(from = 0.0, to = 360.0)
    private float rotation;

    /**
     * 位置相对于图片边缘的比例, [0,1], 未设置时为 -1
     */
    private float left = -1f;
    /**
     * Like left, -1 means unset. isLeft and isTop treat a right or bottom of exactly -1 as unset
     * and then use left or top instead.
     */
    private float right = -1f;
    private float top = -1f;
    private float bottom = -1f;

    /**
     * Keeps the field defaults: MIDDLE_MIDDLE, scale 0.3, edges at -1, and min scale, max scale
     * and rotation at 0.
     */
    public StickerPositionDefault(){
    }

    /**
     * Sets only the anchor and default scale; every other field keeps its declared default.
     */
    @Ignore
    public StickerPositionDefault(int relativePosition, float scale){
        setRelativePosition(relativePosition);
        setDefaultScale(scale);
    }

    /**
     * Used by the deserializer. Each value goes through its setter and lands in the same field the
     * realmGet$ accessors read.
     */
    @Ignore
    public StickerPositionDefault(
            int relativePosition,
            float defaultScale,
            float minScale,
            float maxScale,
            float rotation,
            float left,
            float right,
            float top,
            float bottom
    ){
        setRelativePosition(relativePosition);
        setDefaultScale(defaultScale);
        setMinScale(minScale);
        setMaxScale(maxScale);
        setRotation(rotation);
        setLeft(left);
        setRight(right);
        setTop(top);
        setBottom(bottom);
    }

    /**
     * @return 是否为该分类下的分类角色
     */
    public static boolean isCategoryCharacterLayer(final int category, LayerConfig layerConfig) {
        // A null layer category is compared as -1, so a category of -1 matches layers with no
        // category. The layer must also be a CharacterLayerConfig.
        return category == (layerConfig.getCategory() != null ? layerConfig.getCategory() : -1)
                && layerConfig instanceof CharacterLayerConfig;
    }

    /**
     * Builds the matrix in stages: scale and rotate in sticker space, then translate by anchor. A
     * null positionDefault yields an identity matrix. An anchor not listed in a switch gets no
     * translation from it, so LEFT_* keep x at 0 and *_TOP keep y at 0. CENTER_POSITION and
     * ABSOLUTE_POSITION are placed only by the last switch.
     */
    public static Matrix generateMatrix(
            StickerPositionDefault positionDefault,
            int contentWidth,
            int contentHeight,
            int stickerWidth,
            int stickerHeight,
            boolean stickerOnShow
    ){
        Matrix matrix = new Matrix();
        if (positionDefault == null){
            return new Matrix();
        }

        float scaleFactor;
        if (stickerOnShow) {
            scaleFactor = StickerPositionDefault.getRelateScaleToSticker(
                    positionDefault.getDefaultScale(), contentWidth, contentHeight, stickerWidth, stickerHeight);
        } else {
            scaleFactor = StickerPositionDefault.getRelateScaleToSticker(
                    positionDefault.getDefaultScale(), contentWidth, contentHeight, stickerWidth, stickerHeight);
        }

        // preScale then preRotate composes scale·rotate, so points are rotated about the unscaled
        // sticker centre (integer halves of its size) and then scaled; later postTranslate calls
        // move the result without scaling it. Example: content 1000x800, sticker 200x100,
        // defaultScale 0.3 gives min(5, 8) x 0.3 = 1.5, a 300x150 sticker.
        matrix.preScale(scaleFactor, scaleFactor);
        matrix.preRotate(positionDefault.getRotation(), stickerWidth/2, stickerHeight/2);

        // Horizontal pass: right anchors put the scaled right edge at contentWidth, and middle
        // anchors centre. In the example, RIGHT_* moves x by 1000 - 300 = 700 and MIDDLE_* by 500
        // - 150 = 350. contentWidth / 2 is integer division, so odd widths round down first.
        switch (positionDefault.getRelativePosition()){
            case RIGHT_BOTTOM:
            case RIGHT_MIDDLE:
            case RIGHT_TOP:
                matrix.postTranslate( contentWidth - stickerWidth * scaleFactor, 0);
                break;
            case MIDDLE_MIDDLE:
            case MIDDLE_TOP:
            case MIDDLE_BOTTOM:
                matrix.postTranslate( contentWidth /2 - stickerWidth * scaleFactor /2, 0);
                break;
        }

        // Vertical pass: top anchors stay at y 0, middle anchors centre (example 400 - 75 = 325),
        // and bottom anchors put the scaled bottom edge at contentHeight (800 - 150 = 650).
        switch (positionDefault.getRelativePosition()) {
            case RIGHT_TOP:
            case MIDDLE_TOP:
            case LEFT_TOP:
                break;

            case MIDDLE_MIDDLE:
                matrix.postTranslate(0, contentHeight/2 - stickerHeight * scaleFactor/2);
                break;
            case RIGHT_MIDDLE:
            case LEFT_MIDDLE:
                matrix.postTranslate(0, contentHeight/2 - stickerHeight * scaleFactor/2);
                break;

            case RIGHT_BOTTOM:
            case MIDDLE_BOTTOM:
            case LEFT_BOTTOM:
                matrix.postTranslate(0, contentHeight - stickerHeight * scaleFactor);
                break;
        }

        // Fraction-based anchors. Right and bottom take precedence: a side is read from left or
        // top only while right or bottom is exactly -1.
        switch (positionDefault.getRelativePosition()){
            // The fractions place the sticker's centre. Example: left 0.25 with right -1 gives x =
            // 250 - 150 = 100; left unset with right 0.25 gives fraction 0.75 and x = 750 - 150 =
            // 600.
            case CENTER_POSITION:{
                float left = 1.0f;
                if (positionDefault.isLeft()) {
                    left = positionDefault.getLeft();
                } else {
                    left = 1.0f - positionDefault.getRight();
                }

                float top = 1.0f;
                if (positionDefault.isTop()) {
                    top = positionDefault.getTop();
                } else {
                    top = 1.0f - positionDefault.getBottom();
                }
                matrix.postTranslate(left * contentWidth - stickerWidth * scaleFactor / 2, top * contentHeight - stickerHeight * scaleFactor / 2);
                break;
            }
            // The fractions place an edge: left or top sets the left or top edge, while right or
            // bottom sets the scaled right or bottom edge. Example: right 0.1 gives x = 900 - 300
            // = 600, so the right edge sits at 900.
            case ABSOLUTE_POSITION:{
                float left = 1.0f;
                if (positionDefault.isLeft()) {
                    left = positionDefault.getLeft() * contentWidth;
                } else {
                    left = (1.0f - positionDefault.getRight()) * contentWidth - stickerWidth * scaleFactor;
                }

                float top = 1.0f;
                if (positionDefault.isTop()) {
                    top = positionDefault.getTop() * contentHeight;
                } else {
                    top = (1.0f - positionDefault.getBottom()) * contentHeight - stickerHeight * scaleFactor;
                }
                matrix.postTranslate(left, top);
                break;
            }
            default:
                break;
        }
        return matrix;
    }
    
    /**
     * Always centres the sticker and ignores relativePosition, rotation and the edge fractions.
     * The scale does not depend on content size: defaultScale / 5 x reviceScale, e.g. 0.3 / 5 x 2
     * = 0.12. A null positionDefault gives an identity matrix.
     */
    public static Matrix generateWordStickerMIDMIDMatrix(
            StickerPositionDefault positionDefault,
            int contentWidth,
            int contentHeight,
            int stickerWidth,
            int stickerHeight,
            float reviceScale
    ){
        Matrix matrix = new Matrix();
        if (positionDefault == null){
            return new Matrix();
        } 
        float scaleFactor = positionDefault.getDefaultScale() /5f * reviceScale;
        matrix.preScale(scaleFactor, scaleFactor);
        matrix.postTranslate( contentWidth /2 - stickerWidth * scaleFactor /2, 0);
        matrix.postTranslate(0, contentHeight/2 - stickerHeight * scaleFactor/2);
        return matrix;
    }



    /**
     * Fits the sticker inside the content by the tighter axis, then multiplies by initScale. At
     * initScale 1 the sticker touches the content on one axis and fits within it on the other.
     */
    private static float getRelateScaleToSticker(float initScale, int contentWidth, int contentHeight, int stickerWidth,
                                                 int stickerHeight) {
        // 计算贴图相对于内容区域的比例, 取宽高两个比例中较小的一个
        float relateToScreen = Math.min((float) contentWidth / (float) stickerWidth,
                (float) contentHeight / (float) stickerHeight);
        // 再乘上初始比例就是总比例
        return relateToScreen * initScale;
    }

    /**
     * 获取segmentee对应的分类角色的默认表情位置
     * categoryKey 不是整数时返回 null.
     * 只处理角色图层
     */
    public static StickerPositionDefault getTemplateStickerRecommendPosition(
            ISegmentee segmentee,
            TemplateListItem templateListItem)
    {
        // Every link from template to category key must be non-null; otherwise control reaches the
        // final return null.
        if (null != templateListItem
                && null != templateListItem.getConfig()
                && null != segmentee
                && null != segmentee.getSegmenteeCategory()
                && null != segmentee.getSegmenteeCategory().getCategoryKey()){

            final int categoryKey;
            try {
                // The key is stored as a string; a non-numeric key is logged and ends the lookup
                // with null.
                categoryKey = Integer.parseInt(segmentee.getSegmenteeCategory().getCategoryKey());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return null;
            }

            List<LayerConfig> layerConfigList = templateListItem.getConfig().getLayerConfig();
            if (null == layerConfigList) {
                return null;
            }

            // When several layer configs match the CategoryLayerPredicate for this key, the one
            // FpUtils.findLast returns is used. The cast below requires that entry to be a
            // CharacterLayerConfig, or it throws ClassCastException.
            Optional<LayerConfig> layerConfigOptional = FpUtils.findLast(layerConfigList,
                    new CategoryLayerPredicate(categoryKey));
            if (layerConfigOptional.isPresent()) {
                CharacterLayerConfig characterLayerConfig = ((CharacterLayerConfig) layerConfigOptional.get());
                return getCharacterLayerConfigRecommendPosition(segmentee.getBody(), characterLayerConfig);
            }
        }

        return null;
    }

    /**
     * 获取默认的表情位置
     * 优先使用 segmenteeBody 对应的位置, 没有时使用配置的默认位置
     */
    public static StickerPositionDefault getCharacterLayerConfigRecommendPosition(
            String segmenteeBody,
            @NonNull ICharacterLayerConfig characterLayerConfig
    ) {
        // Each early return falls back to characterLayerConfig.getPosition(): no body, no body
        // map, or no entry for this exact body string.
        if (null == segmenteeBody) {
            return characterLayerConfig.getPosition();
        }

        Map<String, StickerPositionDefault> otherPositionMap = characterLayerConfig.getOtherPosition();
        if (null == otherPositionMap) {
            return characterLayerConfig.getPosition();
        }

        StickerPositionDefault positionDefault = otherPositionMap.get(segmenteeBody);
        if (null == positionDefault) {
            return characterLayerConfig.getPosition();
        }

        return positionDefault;
    }


    /**
     * Reads each field on its own, so one missing, JSON null or non-numeric value falls back to
     * that field's default without failing the whole object. An absent key makes get return null,
     * and the call on it throws inside the try.
     */
    public static class StickerPositionDeserializer
            implements JsonDeserializer<StickerPositionDefault> {
        @Override
        public StickerPositionDefault deserialize(JsonElement json, Type typeOfT,
                                                  JsonDeserializationContext context) throws JsonParseException {
            // Only this call is unguarded: Gson throws IllegalStateException if the element is not
            // a JSON object.
            JsonObject jsonObject = json.getAsJsonObject();
            int relativePosition;
            try {
                relativePosition = jsonObject.get("relativePosition").getAsInt();
            } catch (Exception e) {
                // A missing anchor becomes INVALID (-1), not the field default MIDDLE_MIDDLE, so
                // such a sticker is only scaled and rotated, not positioned.
                relativePosition = StickerPositionDefault.INVALID;
            }

            float defaultScale;
            try {
                defaultScale = jsonObject.get("defaultScale").getAsFloat();
            } catch (Exception e) {
                defaultScale = 0.3f;
            }

            float minScale;
            try {
                minScale = jsonObject.get("minScale").getAsFloat();
            } catch (Exception e) {
                minScale = 0f;
            }

            float maxScale;
            try {
                maxScale = jsonObject.get("maxScale").getAsFloat();
            } catch (Exception e) {
                // Maximum scale defaults to 10 here, while the no-argument constructor leaves
                // maxScale at 0.
                maxScale = 10f;
            }

            float rotation;
            try {
                rotation = jsonObject.get("rotation").getAsFloat();
            } catch (Exception e) {
                rotation = 0f;
            }

            float left;
            try {
                left = jsonObject.get("left").getAsFloat();
            } catch (Exception e) {
                // -1 keeps each edge unset, matching the field defaults that isLeft and isTop
                // check.
                left = -1f;
            }

            float right;
            try {
                right = jsonObject.get("right").getAsFloat();
            } catch (Exception e) {
                right = -1f;
            }

            float top;
            try {
                top = jsonObject.get("top").getAsFloat();
            } catch (Exception e) {
                top = -1f;
            }

            float bottom;
            try {
                bottom = jsonObject.get("bottom").getAsFloat();
            } catch (Exception e) {
                bottom = -1f;
            }

            return new StickerPositionDefault(
                    relativePosition, defaultScale, minScale, maxScale, rotation, left, right, top, bottom);
        }
    }

    /**
     * Each getter and setter goes through a realmGet$ or realmSet$ method, which in this class
     * reads or writes the matching field directly.
     */
    public float getDefaultScale() {
        return realmGet$defaultScale();
    }

    public int getRelativePosition() {
        return realmGet$relativePosition();
    }

    public void setDefaultScale(float defaultScale) {
        realmSet$defaultScale(defaultScale);
    }

    public void setRelativePosition(@RelativePosition int relativePosition) {
        realmSet$relativePosition(relativePosition);
    }

    public float getMinScale() {
        return realmGet$minScale();
    }

    public void setMinScale(float minScale) {
        realmSet$minScale(minScale);

    }

    public float getMaxScale() {
        return realmGet$maxScale();
    }

    public void setMaxScale(float maxScale) {
        realmSet$maxScale(maxScale);

    }

    public float getRotation() {
        return realmGet$rotation();
    }

    public void setRotation(float rotation) {
        realmSet$rotation(rotation);
    }

    public int getId() {
        return realmGet$id();

    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public float getLeft() {
        return realmGet$left();
    }

    public void setLeft(float left) {
        realmSet$left(left);
    }

    public float getTop() {
        return realmGet$top();
    }

    public void setTop(float top) {
        realmSet$top(top);
    }

    public float getRight() {
        return realmGet$right();
    }

    public void setRight(float right) {
        realmSet$right(right);
    }

    public float getBottom() {
        return realmGet$bottom();
    }

    public void setBottom(float bottom) {
        realmSet$bottom(bottom);
    }

    /**
     * True when right is exactly -1, meaning the horizontal placement reads left.
     */
    public boolean isLeft() {
        return realmGet$right() == -1f;
    }

    /**
     * Same rule vertically: true when bottom is exactly -1, so top is read.
     */
    public boolean isTop() {
        return realmGet$bottom() == -1f;
    }

    @Override
    public StickerPositionDefault clone() {
        StickerPositionDefault clone = new StickerPositionDefault();
        clone.setRelativePosition(getRelativePosition());
        clone.setDefaultScale(getDefaultScale());
        clone.setMinScale(getMinScale());
        clone.setMaxScale(getMaxScale());
        clone.setRotation(getRotation());
        clone.setLeft(getLeft());
        clone.setRight(getRight());
        clone.setTop(getTop());
        clone.setBottom(getBottom());
        return clone;
    }

    /**
     * Backing accessors called by the getters and setters above; each returns or assigns its
     * field.
     */
    @Override
    public float realmGet$maxScale() {
        return maxScale;
    }

    @Override
    public void realmSet$maxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    @Override
    public float realmGet$minScale() {
        return minScale;
    }

    @Override
    public void realmSet$minScale(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public float realmGet$rotation() {
        return rotation;
    }

    @Override
    public void realmSet$rotation(float rotation) {
        this.rotation = rotation;
    }

    @Override
    public float realmGet$left() {
        return left;
    }

    @Override
    public void realmSet$left(float left) {
        this.left = left;
    }

    @Override
    public float realmGet$right() {
        return right;
    }

    @Override
    public void realmSet$right(float right) {
        this.right = right;
    }

    @Override
    public float realmGet$top() {
        return top;
    }

    @Override
    public void realmSet$top(float top) {
        this.top = top;
    }

    @Override
    public float realmGet$bottom() {
        return bottom;
    }

    @Override
    public void realmSet$bottom(float bottom) {
        this.bottom = bottom;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public int realmGet$relativePosition() {
        return relativePosition;
    }

    @Override
    public void realmSet$relativePosition(int relativePosition) {
        this.relativePosition = relativePosition;
    }

    @Override
    public float realmGet$defaultScale() {
        return defaultScale;
    }

    @Override
    public void realmSet$defaultScale(float defaultScale) {
        this.defaultScale = defaultScale;
    }

    /**
     * Lint-only constraint on relativePosition values. It lists every anchor except INVALID and
     * has no runtime effect, so the deserializer can still store -1.
     */
    @IntDef({LEFT_TOP, LEFT_MIDDLE, LEFT_BOTTOM, MIDDLE_TOP, MIDDLE_MIDDLE, MIDDLE_BOTTOM, RIGHT_TOP, RIGHT_MIDDLE, RIGHT_BOTTOM, CENTER_POSITION, ABSOLUTE_POSITION})
    public @interface RelativePosition {
    }
}
