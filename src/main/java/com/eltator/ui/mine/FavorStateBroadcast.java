package com.eltator.ui.mine;

import android.content.Context;
import android.content.Intent;

import com.eltator.model.FavorModel;
import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.ui.home.tabs.adapter.ProductAdapter;

import java.util.List;

/**
 * Tells every open list that a work or a user changed (like, follow, comment, delete, public or
 * private, recommend) through the "AKEY_UPDATE_STATUS" broadcast carrying a FavorModel, and
 * applies such a change to a list of works.
 */
public class FavorStateBroadcast {

    public static final String ACTION = "AKEY_UPDATE_STATUS";
    public static final String EXTRA = "AKEY_UPDATE_INFO";

    public interface OnStatusListener {
        void onUpdate(FavorModel model);
    }

    private final Context mContext;

    public FavorStateBroadcast(Context context) {
        mContext = context;
    }

    /** Hands the change an update broadcast carries to the listener; other intents are ignored. */
    public void dealUpdateReceiver(Intent intent, OnStatusListener listener) {
        if (intent == null || !ACTION.equals(intent.getAction())) {
            return;
        }
        FavorModel model = (FavorModel) intent.getSerializableExtra(EXTRA);
        if (model != null && listener != null) {
            listener.onUpdate(model);
        }
    }

    public static void sendUpdateBroadcast(Context context, FavorModel model) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(EXTRA, model);
        context.sendBroadcast(intent);
    }

    public static void sendUpdateBroadcast(Context context, int type, String id, boolean isTrue) {
        FavorModel model = new FavorModel();
        model.type = type;
        model.id = id;
        model.isTrue = isTrue;
        sendUpdateBroadcast(context, model);
    }

    public static void sendFollowBroadcast(Context context, String uid, String avatar, String nickname, boolean follow) {
        sendUpdateBroadcast(context, FavorModel.getFavorModelByFollow(uid, avatar, nickname, follow));
    }

    /**
     * Applies a change to the works of a list and redraws it: a like sets the liked state and
     * count, a comment counts one more, a delete removes the work, a status change makes it
     * public (isTrue) or private, a recommend marks it as asked.
     */
    public static void dealUpdateWorksView(Context context, ProductAdapter adapter, List<PersonWorksDetailDTO> works, FavorModel model) {
        if (works == null || model == null || model.id == null) {
            return;
        }
        boolean changed = false;
        for (int i = works.size() - 1; i >= 0; i--) {
            Object item = works.get(i);
            if (!(item instanceof PersonWorksDetailDTO)) {
                continue;
            }
            PersonWorksDetailDTO work = (PersonWorksDetailDTO) item;
            if (!model.id.equals(work.getWorksId())) {
                continue;
            }
            changed = true;
            switch (model.type) {
                case FavorModel.TYPE_LIKE:
                    if (work.isLiked() != model.isTrue) {
                        work.setLiked(model.isTrue);
                        if (model.isTrue) {
                            work.increaseLikedAmount();
                        } else {
                            work.decreaseLikedAmount();
                        }
                    }
                    break;
                case FavorModel.TYPE_COMMENT:
                    work.increaseCommentAmount();
                    break;
                case FavorModel.TYPE_DELETE_WORKS:
                    works.remove(i);
                    break;
                case FavorModel.TYPE_SET_WORKS_STATUS:
                    work.setStatus(model.isTrue ? 1 : 0);
                    break;
                case FavorModel.TYPE_RECOMMENT:
                    work.setRequestRecommend(model.isTrue);
                    break;
                default:
                    changed = false;
            }
        }
        if (changed && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
