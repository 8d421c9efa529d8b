/*
 * Decides whether each one-time hint in the template video editing flow should still appear. Every
 * hint has its own stored boolean preference. It is read with a default of true and set to false
 * when the hint is finished, so a dismissed hint stays hidden across launches. Every call except
 * the F pair also depends on in-memory flags held by the single shared instance. setTemplate must
 * be true, and some hints also need setTemplateReplaced and then setTemplateReplaceConfirm, in
 * that order; onDestroy clears these flags.
 */
package com.eltator.ui.guide.template;

import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.SharedPrefUtil;

public class TemplateGuideManager {

    /**
     * Each key below names a stored boolean preference. A key that was never written counts as
     * true, meaning its hint has not been shown yet.
     */
    private static final String TEMPLATE_F = "TEMPLATE_F";//增加的特征 人脸
    private static final String TEMPLATE_FI = "TEMPLATE_FI";//照片替换 风格模板
    private static final String TEMPLATE_FO = "TEMPLATE_FO";//朋友圈
    private static final String TEMPLATE_NEW_FIVE = "TEMPLATE_NEW_FIVE";//滤镜开关
    private static final String TEMPLATE_NEW_SIX = "TEMPLATE_NEW_SIX";//END
    private static final String TEMPLATE_SI = "TEMPLATE_SI"; //替换完成引导
    private static final String TEMPLATE_S = "TEMPLATE_S";//静音开关
    private static final String TEMPLATE_T = "TEMPLATE_T";//更换背景音乐

    private TemplateGuideManager() {
    }

    /**
     * The instance is built when the SINGLETON holder class is first loaded, so every caller
     * shares the same session flags.
     */
    public static TemplateGuideManager get() {
        return SINGLETON.INSTANCE;
    }

    /**
     * These flags describe only the current editing session and are never persisted, unlike the
     * preference keys.
     */
    private boolean isTemplate;
    private boolean hasTemplateReplace;
    private boolean hasTemplateReplaceAndConfirm;
    private boolean hasPhotoReplaced;

    /**
     * A default of true makes every hint show on first use, until finishShow stores false for its
     * key.
     */
    private static boolean show(String key) {
        return SharedPrefUtil.getInstance(AppUtil.context).getBool(key, true);
    }

    /**
     * Once false is stored, show returns false for this key on every later read, unless the
     * preference is cleared.
     */
    private static void finishShow(String key) {
        SharedPrefUtil.getInstance(AppUtil.context).putBool(key, false);
    }


    /**
     * 设置是否是模板视频
     *
     * @param template
     */
    public void setTemplate(boolean template) {
        this.isTemplate = template;
    }

    /**
     * 标记视频替换照片
     */
    public void setPhotoReplaced() {
        hasPhotoReplaced = true;
    }

    /**
     * 视频设置风格样式
     */
    public void setTemplateReplaced() {
        this.hasTemplateReplace = true;
    }

    /**
     * 设置下载确认按钮
     */
    public void setTemplateReplaceConfirm() {
        // A confirm call only counts after setTemplateReplaced. Called earlier, it is ignored and
        // is not remembered for later.
        if (!hasTemplateReplace) {
            return;
        }
        this.hasTemplateReplaceAndConfirm = true;
    }

    /**
     * 更新动态模板
     */
    public void finishTemplateF() {
        finishShow(TEMPLATE_F);
    }

    public boolean showTemplateF() {
        return show(TEMPLATE_F);
    }


    /**
     * 替换完成后隐藏引导
     */
    @Deprecated
    public void finishTemplateSi() {
        // Unless both flags hold, the call leaves the preference untouched, so the hint can still
        // appear later.
        if (this.isTemplate && this.hasTemplateReplaceAndConfirm) {
            finishShow(TEMPLATE_SI);
        }
    }

    /**
     * 替换完成界面引导 and 风格模板引导
     */
    @Deprecated
    public boolean showTemplateSi() {
        // For example, with isTemplate true and the preference still true but no confirm yet, this
        // returns false.
        return show(TEMPLATE_SI) && this.isTemplate && this.hasTemplateReplaceAndConfirm;
    }

    /**
     * 关闭照片替换引导
     */
    public void finishTemplateFi() {
        // Outside a template or before a replace, the finish is dropped, so the hint is not used
        // up.
        if (this.isTemplate && this.hasTemplateReplace) {
            finishShow(TEMPLATE_FI);
        }
    }

    /**
     * Shares the TEMPLATE_FI key, so finishing either name hides the hint for both.
     */
    public void finishTemplateNewSeven() {
        finishTemplateFi();
    }

    /**
     * 照片替换显示
     */
    public boolean showTemplateFi() {
        return show(TEMPLATE_FI) && this.isTemplate && this.hasTemplateReplace;
    }

    public boolean showTemplateNewSeven() {
        return showTemplateFi();
    }

    /**
     * 朋友圈隐藏
     */
    public void finishTemplateFo() {
        // Outside template mode this is a no-op, so the stored flag stays true and the hint can
        // appear in a later template session.
        if (!this.isTemplate) {
            return;
        }
        finishShow(TEMPLATE_FO);
    }

    /**
     * 朋友圈
     */
    public boolean showTemplateFo() {
        return show(TEMPLATE_FO) && this.isTemplate;
    }


    public void finishTemplateNewFive() {
        if (!this.isTemplate) {
            return;
        }
        finishShow(TEMPLATE_NEW_FIVE);
    }

    public boolean showTemplateNewFive() {
        return show(TEMPLATE_NEW_FIVE) && this.isTemplate;
    }

    public void finishTemplateNewSix() {
        if (!this.isTemplate) {
            return;
        }
        finishShow(TEMPLATE_NEW_SIX);
    }

    public boolean showTemplateNewSix() {
        return show(TEMPLATE_NEW_SIX) && this.isTemplate;
    }


    /**
     * 静音开关
     */
    public void finishTemplateS() {
        if (!this.isTemplate) {
            return;
        }
        finishShow(TEMPLATE_S);
    }

    public boolean showTemplateS() {
        return show(TEMPLATE_S) && this.isTemplate;
    }


    /**
     * 更换背景音乐
     */
    public void finishTemplateT() {
        if (!this.isTemplate) {
            return;
        }
        finishShow(TEMPLATE_T);
    }


    public boolean showTemplateT() {
        return show(TEMPLATE_T) && this.isTemplate;
    }


    /**
     * Resets the session so the next template starts with the show methods gated again; stored
     * preferences are not touched.
     */
    public void onDestroy() {
        this.isTemplate = false;
        this.hasTemplateReplace = false;
        this.hasTemplateReplaceAndConfirm = false;
    }

    /**
     * Holder class for the shared instance.
     */
    public static class SINGLETON {
        private static final TemplateGuideManager INSTANCE = new TemplateGuideManager();

        private SINGLETON() {
        }
    }


}
