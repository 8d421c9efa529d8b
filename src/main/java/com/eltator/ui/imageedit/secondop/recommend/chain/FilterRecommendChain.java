package com.eltator.ui.imageedit.secondop.recommend.chain;

import android.content.Context;

import com.eltator.model.imageedit.ResourcesModel;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.config.Configs;
import com.eltator.ui.imageedit.secondop.filter.realop.RealBackgroundFilterOp;
import com.eltator.ui.imageedit.secondop.filter.realop.RealFilterOp;

/**
 * A template's filter of the background: the filter the template names (as the editor's filter
 * menu has it, else as the template gives it) applied to the background at the template's
 * strength, as the filter tool applies it.
 */
public class FilterRecommendChain extends RecommendChain<Object> {
    private final ResourcesModel.ResourceItem mFilter;
    private final int mTargetType;
    private final int mValue;

    public FilterRecommendChain(Context context, ResourcesModel.ResourceItem filter, int targetType, int value,
                                String effectTracer, String characterId) {
        super(context, null, characterId);
        mFilter = filter;
        mTargetType = targetType;
        mValue = value;
    }

    @Override
    public void realOperate(ImageEditRecord currentRecord, ImageEditRecord targetRecord) {
        ResourcesModel.ResourceItem known = Configs.get().getResourcesModel().getItemFromId(mFilter.rid);
        RealFilterOp filterOp = new RealBackgroundFilterOp(context, known != null ? known : mFilter, targetRecord, mValue);
        filterOp.init();
        try {
            filterOp.doFilterAll();
            filterOp.modifyAlpha();
        } finally {
            filterOp.clean();
        }
    }

    @Override
    public int getMenuFilterType() {
        return mTargetType == 2 ? 5 : 1;
    }

    @Override
    public boolean isNeedDownload() {
        return false;
    }

    @Override
    public String getSecondOpCode() {
        return "FILTER";
    }
}
