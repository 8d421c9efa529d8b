package com.eltator.follow;

import android.content.Context;

import com.eltator.backup.VersaDatabase;
import com.eltator.model.Author;
import com.eltator.model.FollowResponse;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.ui.mine.LoginState;
import com.telmetor.baseframework.utils.VersaExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in user's follows, kept in the author table: fetched whole from the server at start
 * (updateData), changed by each follow and unfollow, read by the @-mention picker and the message
 * list. Database and network work runs in the background; lists come back on the main thread.
 */
public class FollowDataTask {

    public interface OnAuthorListListener {
        void onAuthorList(List<Author> authors);
    }

    private static final FollowDataTask INSTANCE = new FollowDataTask();

    public static FollowDataTask getInstance() {
        return INSTANCE;
    }

    public void putAuthor(String uid, String avatar, String nickname, String signature) {
        Author author = new Author();
        author.realmSet$uid(uid);
        author.realmSet$avatar(avatar);
        author.realmSet$nickname(nickname);
        author.realmSet$signature(signature);
        VersaExecutor.background().submit(() -> VersaDatabase.getInstance().authorDao().insert(author));
    }

    public void delAuthor(String uid, String avatar, String nickname, String signature) {
        VersaExecutor.background().submit(() -> VersaDatabase.getInstance().authorDao().delete(uid));
    }

    public void getAuthorInfoList(OnAuthorListListener listener) {
        VersaExecutor.background().submit(() -> {
            List<Author> authors = VersaDatabase.getInstance().authorDao().getAll();
            for (Author author : authors) {
                author.setFollow(true);
            }
            VersaExecutor.runOnUiThread(() -> listener.onAuthorList(authors));
        });
    }

    /**
     * Replaces the kept follows with the server's whole list (page by page); signed out, none are
     * kept. A failed fetch keeps the old list.
     */
    public void updateData(Context context) {
        final boolean login = LoginState.isLogin(context);
        final String uid = LoginState.getUid(context);
        VersaExecutor.background().submit(() -> {
            try {
                if (!login) {
                    VersaDatabase.getInstance().authorDao().deleteAll();
                    return;
                }
                Map<String, String> page = new HashMap<>();
                List<Author> all = new ArrayList<>();
                do {
                    page.put("maxnum", "50");
                    FollowResponse response = RetrofitInstance.getInstance().baseService.getFollowingList(uid, page).blockingFirst();
                    if (!response.success()) {
                        return;
                    }
                    if (response.getResult() != null) {
                        all.addAll(response.getResult());
                    }
                    page = response.getLoadMoreKey() == null ? null : new HashMap<>(response.getLoadMoreKey());
                } while (page != null);
                VersaDatabase.getInstance().runInTransaction(() -> {
                    VersaDatabase.getInstance().authorDao().deleteAll();
                    for (Author author : all) {
                        VersaDatabase.getInstance().authorDao().insert(author);
                    }
                });
            } catch (RuntimeException e) {
                // no network or no server: the kept list stays
            }
        });
    }
}
