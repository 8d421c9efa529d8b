package com.eltator.ui.imageedit.draft;

import android.content.Context;

import com.eltator.backup.VersaDatabase;
import com.eltator.model.StylizedResult;
import com.eltator.ui.mine.DraftDeleteEvent;
import com.eltator.ui.workspce.stylize.UploadProductManeger;
import com.telmetor.baseframework.utils.AppUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The works a logged-out user kept on this device to publish later (DraftItem, in the database's
 * DraftItem table), newest first. Once the user signs in, startUploadAllDrafts publishes each one
 * (UploadProductManeger, one at a time); a work the server saved leaves the kept ones, and the
 * lists hear it through DraftDeleteEvent.
 */
public class DraftNewManager {

    private static final DraftNewManager INSTANCE = new DraftNewManager();

    private final UploadProductManeger.ILegalCallback mUploadCallback = new UploadProductManeger.ILegalCallback() {
        @Override
        public void onLegal(Long workId) {
            // The upload tasks report the work's createTime.
            deleteByTime(workId);
            EventBus.getDefault().post(new DraftDeleteEvent(workId));
        }

        @Override
        public void onILlegal(Long workId) {
        }

        @Override
        public void onLegalErro(Long workId) {
        }
    };

    public static DraftNewManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(DraftItem item, Context context) {
        VersaDatabase.getInstance(context).userDraftDao().insert(item);
    }

    public synchronized void delete(DraftItem item) {
        deleteByTime(item.getCreateTime());
    }

    private synchronized void deleteByTime(long createTime) {
        VersaDatabase.getInstance(AppUtil.context).userDraftDao().delete(createTime);
    }

    public synchronized List<DraftItem> getAllDrafts() {
        List<DraftItem> drafts = new ArrayList<>(VersaDatabase.getInstance(AppUtil.context).userDraftDao().getDrafts());
        Collections.sort(drafts, (a, b) -> Long.compare(b.getCreateTime(), a.getCreateTime()));
        return drafts;
    }

    public synchronized boolean hasDraft(Context context) {
        return !VersaDatabase.getInstance(context).userDraftDao().getDrafts().isEmpty();
    }

    /** Publishes every kept work, oldest first, as the result screen publishes one. */
    public void startUploadAllDrafts(Context context) {
        List<DraftItem> drafts = getAllDrafts();
        Collections.reverse(drafts);
        for (DraftItem draft : drafts) {
            UploadProductManeger.getInstance().addTask(context, toResult(draft), mUploadCallback, null);
        }
    }

    private static StylizedResult toResult(DraftItem draft) {
        StylizedResult result = new StylizedResult();
        result.completedTime = draft.getCreateTime();
        result.sourceUrl = draft.getOriginPath();
        result.targetUrl = draft.getRenderPath();
        result.worksDesc = draft.getDesc();
        result.setTemplateSchema(draft.getTemplateSchema());
        // A kept video has its first frame in a picture of its own; a picture is its own first frame.
        if (draft.getRenderFirstFrame() != null && !draft.getRenderFirstFrame().equals(draft.getRenderPath())) {
            result.fileType = "video";
            result.isVideo = true;
        }
        return result;
    }
}
