/*
 * Checks that following and unfollowing reach the server and that FollowDataTask's kept list of
 * follows keeps up with them. The test signs in the seeded user u1001 and loads the kept follows
 * until they include u1003. It then follows u1002, unfollows u1002, and tries to follow itself.
 * After each step it compares the server's follower list, read with blocking calls in fansOf, with
 * the kept list, read with callbacks in keptFollows. Updates to the kept list happen in the
 * background, so each list check is retried with AppServerRule.await.
 */
package com.eltator.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.eltator.follow.FollowDataTask;
import com.eltator.model.Author;
import com.eltator.model.FollowResponse;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.server.AppServerRule;
import com.telmetor.baseframework.model.BaseModel;
import com.telmetor.baseframework.net.SimpleResponseListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Follow and unfollow reach the server, and the kept follows (the @-mention list) follow along. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    /**
     * Asks FollowDataTask for its kept authors through a callback, collects their uids and blocks
     * until the callback has run.
     */
    private List<String> keptFollows() throws InterruptedException {
        List<String> uids = new ArrayList<>();
        boolean[] done = new boolean[1];
        FollowDataTask.getInstance().getAuthorInfoList(authors -> {
            for (Author author : authors) {
                uids.add(author.realmGet$uid());
            }
            done[0] = true;
        });
        AppServerRule.await(() -> done[0]);
        return uids;
    }

    /**
     * Reads the server's followers of a user with a blocking call, independently of the kept list.
     */
    private List<String> fansOf(String uid) {
        List<String> uids = new ArrayList<>();
        FollowResponse fans = RetrofitInstance.getInstance().baseService.getFollowerList(uid, new HashMap<>()).blockingFirst();
        for (Author author : fans.getResult()) {
            uids.add(author.realmGet$uid());
        }
        return uids;
    }

    @Test
    public void followAndUnfollowKeepTheServerAndTheListInStep() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountTestSupport.signIn(app, "13800000001", "secret123");
        // Fills the kept list from the server; the await below confirms that the seeded follow of
        // u1003 arrived.
        FollowDataTask.getInstance().updateData(app);
        AppServerRule.await(() -> {
            try {
                // An interrupted read counts as "not yet", so await simply tries again.
                return keptFollows().contains("u1003");
            } catch (InterruptedException e) {
                return false;
            }
        });

        UserRequest request = new UserRequest(app);
        BaseModel[] answer = new BaseModel[1];
        SimpleResponseListener<BaseModel> listener = new SimpleResponseListener<BaseModel>() {
            @Override
            public void onResponse(BaseModel response) {
                answer[0] = response;
            }
        };
        // The answer only says the request finished; the server state and kept list are checked
        // separately below.
        request.requestAttention("u1002", null, "Leo", null, listener);
        AppServerRule.await(() -> answer[0] != null);
        // On the server, u1001 is now among u1002's followers.
        assertTrue(fansOf("u1002").contains("u1001"));
        AppServerRule.await(() -> {
            try {
                return keptFollows().contains("u1002");
            } catch (InterruptedException e) {
                return false;
            }
        });

        // Cleared so the next await waits for the unfollow's own answer, not the follow's.
        answer[0] = null;
        request.requestIgnoreAttention("u1002", listener);
        AppServerRule.await(() -> answer[0] != null);
        // After the unfollow, the server no longer lists u1001 as a follower of u1002.
        assertFalse(fansOf("u1002").contains("u1001"));
        AppServerRule.await(() -> {   // the kept follows drop it in the background
            try {
                return !keptFollows().contains("u1002");
            } catch (InterruptedException e) {
                return false;
            }
        });

        // following oneself is refused with the server's word, and the list stays as it was
        request.requestAttention("u1001", listener);
        // The refusal shows the server's message as a toast.
        AppServerRule.await(() -> "one cannot follow oneself".equals(ShadowToast.getTextOfLatestToast()));
        // The kept list still holds a single follow: u1002 was already dropped, and the refused
        // self-follow added nothing.
        assertEquals(1, keptFollows().size());
    }
}
