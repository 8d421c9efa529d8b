package unnamed;

import com.eltator.model.template.TemplateListItem;
import com.eltator.ui.imageedit.secondop.changebg.BgSelectView;
import com.telmetor.baseframework.function.Function;

/**
 * Maps a group's template background to its entry in the background picker, with the group's
 * index and name-strip colour.
 */
public class BgItemMapper implements Function<TemplateListItem, BgSelectView.BgItem> {
    private final int groupIndex;
    private final int textBgColor;

    public BgItemMapper(int groupIndex, int textBgColor) {
        this.groupIndex = groupIndex;
        this.textBgColor = textBgColor;
    }

    @Override
    public BgSelectView.BgItem apply(TemplateListItem item) {
        return BgSelectView.createBgItem(groupIndex, textBgColor, item);
    }
}
