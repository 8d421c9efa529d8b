/*
 * Holds a recommended-style response: a list of Result entries, each bundling a cover,
 * identifiers, an optional filter and a list of ConfigBean operations. getOpListByOrder merges the
 * config entries and the filter into one list sorted by OrderBean's natural ordering, so callers
 * can apply them in sequence. ConfigBean carries per-operation data for background replacement and
 * word stickers, plus checks that decide whether an entry is usable. isThisConfigCanUse can
 * rewrite a config's url and background video size to its low-resolution alternative, so it
 * changes state that later getters read.
 */
package com.eltator.model.imageedit;

import com.telmetor.baseframework.model.BaseModel;
import com.telmetor.baseframework.utils.StringUtils;
import com.eltator.ui.imageedit.config.VideoDecodeSize;
import com.eltator.ui.imageedit.secondop.sticker.model.StickerPositionDefault;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description: 推荐 风格模型
 */
public class RecommendModel extends BaseModel {
    //replaceBg:修改背景，dynamicSticker:动态模版，silentSticker:静态模版
    public static final String dynamicSticker = "dynamicSticker";
    public static final String silentSticker = "silentSticker";
    public static final String replaceBg = "replaceBg";
    public static final String dynamicSky = "replaceSky";
    /**
     * Same string as MenuEditingModel.Item.CODE_WORD_STICKER.
     */
    public static final String wordSticker = "WORD_STICKER";
    public static final String background = "background";
    public static final String recognitionObj = "recognitionObj";
    
    /**
     * Public field with no accessor, read and written directly.
     */
    public List<Result> result;
    /**
     * One recommended style; getOpListByOrder is the way to read its filter and config steps
     * together in order.
     */
    public static class Result {
        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        private String coverUrl;
        private String code;
        private int type;
        private String name;
        private int isMusic;
        private FiltersBean filters;
        private List<ConfigBean> config;

        public int getIsMusic() {
            return isMusic;
        }

        public void setIsMusic(int isMusic) {
            this.isMusic = isMusic;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public FiltersBean getFilters() {
            return filters;
        }

        public void setFilters(FiltersBean filters) {
            this.filters = filters;
        }

        public List<ConfigBean> getConfig() {
            return config;
        }

        public void setConfig(List<ConfigBean> config) {
            this.config = config;
        }

        /**
         * Builds a new list sized for every config entry plus one slot when filters is present,
         * then sorts it by OrderBean's natural ordering. For example, two configs and a filter
         * give a three-entry list. config must be non-null, since its size is read first. Sorting
         * acts on the new list, so the order of the config list is left as it was.
         */
        public List<OrderBean> getOpListByOrder() {
            List<OrderBean> opList = new ArrayList<>(config.size() + (filters != null ? 1 : 0));
            opList.addAll(config);
            if (filters != null) {
                opList.add(filters);
            }
            Collections.sort(opList);
            return opList;
        }

        /**
         * Filter step for a style, made of a filter code and its strength value; as an OrderBean
         * it sorts alongside the config entries.
         */
        public static class FiltersBean extends OrderBean {
            private String filterCode;
            private float filterValue;

            public String getFilterCode() {
                return filterCode;
            }

            public void setFilterCode(String filterCode) {
                this.filterCode = filterCode;
            }

            public float getFilterValue() {
                return filterValue;
            }

            public void setFilterValue(float filterValue) {
                this.filterValue = filterValue;
            }
        }

        public static class ConfigBean extends OrderBean {
            /**
             * isChangeBg compares against this field, which is static and not final, so
             * reassigning it changes which entries count as background replacement in every
             * instance.
             */
            public static String REPLACE_BG = "replaceBg";

            private String code;
            private String webpUrl;
            private String url;
            private String wordContent;//文字主体
            private String wordStickerCode;//文字贴纸信息（编号）
            private String wordColor;//文字颜色
            /**
             * -1 marks an unset font size, which isOkForWordSticker rejects.
             */
            private int wordFontSize = -1;//文字字体大小
            private StickerPositionDefault position;

            /**
             * -1 marks an unset dimension. Both pairs go to VideoDecodeSize.isFit as they stand,
             * and the high pair is overwritten by the low pair when isThisConfigCanUse falls back.
             */
            private int bgVideoWidth = -1;
            private int bgVideoHeight = -1;
            private int bgVideoWidthLow = -1;
            private int bgVideoHeightLow = -1;

            /**
             * Only the value 1 makes isClickThrough return true.
             */
            private int clickThrough;

            private List<PretreatmentBean> pretreatment;
            /**
             * isChangeBg examines only the first entry.
             */
            private List<String> preDealType;


            /**
             * Entries that are not dynamic background replacements always pass. Otherwise the
             * high-resolution size is tried first; if it fails and lowUrl is set, the low size is
             * tried, and on success url, width and height are replaced with the low values.
             * Example: given a high size of 1920x1080 that isFit rejects and a low size of 960x540
             * that it accepts, the method returns true, then getUrl returns lowUrl and
             * getBgVideoWidth returns 960.
             */
            public boolean isThisConfigCanUse(VideoDecodeSize decodeSize) {
                if (!isChangeBgAndDynamic()) {
                    return true;
                }
                if (decodeSize.isFit(bgVideoWidth, bgVideoHeight)) {
                    return true;
                }
                // 高分辨率不可用时，若有低分辨率，则使用低分辨率
                if (StringUtils.isEmpty(lowUrl)) {
                    return false;
                } else {
                    if (decodeSize.isFit(bgVideoWidthLow, bgVideoHeightLow)) {
                        // From here on, later calls see lowUrl and the low size, so repeating the
                        // check never revisits the high-resolution values.
                        url = lowUrl;
                        bgVideoWidth = bgVideoWidthLow;
                        bgVideoHeight = bgVideoHeightLow;
                        return true;
                    } else {
                        return false;
                    }
                }
            }

            public boolean isClickThrough() {
                return clickThrough == 1;
            }

            /**
             * Fallback source for isThisConfigCanUse; null or empty disables the fallback.
             */
            private String lowUrl;//兼容性低机型时下载该链接

            public List<PretreatmentBean> getPretreatment() {
                return pretreatment;
            }

            public void setPretreatment(List<PretreatmentBean> pretreatment) {
                this.pretreatment = pretreatment;
            }

            public List<String> getPreDealType() {
                return preDealType;
            }

            public void setPreDealType(List<String> preDealType) {
                this.preDealType = preDealType;
            }

            public int getBgVideoWidth() {
                return bgVideoWidth;
            }

            public void setBgVideoWidth(int bgVideoWidth) {
                this.bgVideoWidth = bgVideoWidth;
            }

            public int getBgVideoHeight() {
                return bgVideoHeight;
            }

            public void setBgVideoHeight(int bgVideoHeight) {
                this.bgVideoHeight = bgVideoHeight;
            }

            public StickerPositionDefault getPosition() {
                return position;
            }

            public void setPosition(StickerPositionDefault position) {
                this.position = position;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            /**
             * Returns webpUrl only when mWebpEnable is exactly 1; any other value, including 0,
             * gives url.
             */
            public String getRealUrl(int mWebpEnable) {
                return mWebpEnable == 1 ? webpUrl : url;
            }

            public boolean isChangeBg() {
                // True only when preDealType has a first element equal to REPLACE_BG:
                // ["replaceBg","x"] passes while ["x","replaceBg"] does not. A null first element
                // throws NullPointerException from equals.
                return preDealType != null && preDealType.size() != 0 && preDealType.get(0).equals(REPLACE_BG) ;
            }

            public boolean isChangeBgAndDynamic() {
                // Adds a case-sensitive check that url ends with .mp4, so a background replacement
                // that points at a still image is not treated as video.
                return isChangeBg() && url != null && url.endsWith(".mp4");
            }

            public String getWordContent() {
                return wordContent;
            }

            public void setWordContent(String wordContent) {
                this.wordContent = wordContent;
            }

            public String getWordStickerCode() {
                return wordStickerCode;
            }

            public void setWordStickerCode(String wordStickerCode) {
                this.wordStickerCode = wordStickerCode;
            }

            public String getWordColor() {
                return wordColor;
            }

            public void setWordColor(String wordColor) {
                this.wordColor = wordColor;
            }

            public int getWordFontSize() {
                return wordFontSize;
            }

            public void setWordFontSize(int wordFontSize) {
                this.wordFontSize = wordFontSize;
            }

            public boolean isOkForWordSticker() {
                // Returns true only when url, wordContent, wordColor and wordStickerCode are all
                // non-empty and the font size is not the -1 default; any single missing value
                // gives false.
                return StringUtils.isNotEmpty(url) && StringUtils.isNotEmpty(wordContent) && wordFontSize != -1
                        && StringUtils.isNotEmpty(wordColor) && StringUtils.isNotEmpty(wordStickerCode);
            }


            /**
             * Pretreatment step data: a list of type strings, a color string and an integer value,
             * with no logic of its own.
             */
            public static class PretreatmentBean {
                /**
                 * 添加的预处理类型
                 */
                private List<String> type;
                private String color;
                private int value;

                public List<String> getType() {
                    return type;
                }

                public void setType(List<String> type) {
                    this.type = type;
                }

                public String getColor() {
                    return color;
                }

                public void setColor(String color) {
                    this.color = color;
                }

                public int getValue() {
                    return value;
                }

                public void setValue(int value) {
                    this.value = value;
                }
            }
        }
    }
}
