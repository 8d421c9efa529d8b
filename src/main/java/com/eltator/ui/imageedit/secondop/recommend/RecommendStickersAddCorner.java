/*
 * Decides which corner handles a paster gets in the recommend editor. Copy and delete corners
 * appear only on StickerDefault and WordStickerDefault pasters. Scale and mirror corners appear on
 * every paster except an ImageEditRecord.Character in download model, and the replace hint follows
 * the paster's own canReplace.
 */
package com.eltator.ui.imageedit.secondop.recommend;

import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.cache.StickerDefault;
import com.eltator.ui.imageedit.cache.WordStickerDefault;
import com.eltator.ui.imageedit.widget.DraggablePasterContainer;

public class RecommendStickersAddCorner implements DraggablePasterContainer.CornerConfig {
    @Override
    public boolean isAddCopyCorner(Paster paster) {
        return canDeleteORCopy(paster);
    }

    @Override
    public boolean isAddDeleteCorner(Paster paster) {
        return canDeleteORCopy(paster);
    }

    private boolean canDeleteORCopy(Paster paster) {
        return paster instanceof StickerDefault || paster instanceof WordStickerDefault;
    }

    @Override
    public boolean isAddScaleCorner(Paster paster) {
        // Downloaded-model characters get no scale corner; every other paster falls through to
        // realResult, which returns true.
        if (paster instanceof ImageEditRecord.Character) {
            ImageEditRecord.Character character = (ImageEditRecord.Character) paster;
            if (character.isDownloadModel()) {
                return false;
            }
        }
        return realResult(paster);
    }

    @Override
    public boolean isAddnMirrorCorner(Paster pastert) {
        if (pastert instanceof ImageEditRecord.Character) {
            ImageEditRecord.Character character = (ImageEditRecord.Character) pastert;
            if (character.isDownloadModel()) {
                return false;
            }
        }
        return realResult(pastert);
    }

    private boolean realResult(Paster pastert) {
        return true;
    }

    @Override
    public boolean isShowReplaceHint(Paster paster) {
        return paster.canReplace();
    }
}
