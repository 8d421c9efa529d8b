package com.eltator.model.timeline.dynamictype;

import com.eltator.ui.pro.helper.IProUser;
import com.eltator.ui.pro.helper.ProHelper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Data of a "template" banner: templates to open in the editor, a Pro one marked by isVip.
 */
public class TemplateBanners extends ArrayList<TemplateBanners.Item> {

    public static class Item implements Serializable, IProUser {
        public String templateCode;
        public String templateSchema;
        public String picUrl;
        public int imageWidth;
        public int imageHeight;
        private int isVip;

        @Override
        public boolean isPro() {
            return ProHelper.isModelPro(isVip);
        }

        @Override
        public void setPro(boolean isPro) {
            isVip = ProHelper.setModelPro(isPro);
        }
    }
}
