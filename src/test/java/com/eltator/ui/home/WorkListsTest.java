package com.eltator.ui.home;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.eltator.model.UserInfo;
import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.model.LoginByPhoneReq;
import com.eltator.server.AppServerRule;
import com.eltator.ui.mine.LoginState;
import com.telmetor.baseframework.utils.SharedPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The works lists: the works of the people the user follows, a tab's works opened from a web
 * page's story, and one work's detail; each loads from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkListsTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        ReflectionHelpers.setStaticField(SharedPrefUtil.class, "sharedPrefs", null);
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
    }

    /** Leaves no signed-in user in the prefs cache for the next test class. */
    @After
    public void forgetPrefs() throws Exception {
        ReflectionHelpers.setStaticField(SharedPrefUtil.class, "sharedPrefs", null);
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
    }

    private static List<String> ids(BaseWorkListActivity list) throws Exception {
        AppServerRule.await(() -> !list.mRequest.get() && !list.mData.isEmpty());
        List<String> ids = new ArrayList<>();
        for (Object item : list.mData) {
            if (item instanceof PersonWorksDetailDTO) {
                ids.add(((PersonWorksDetailDTO) item).getWorksId());
            }
        }
        return ids;
    }

    private void signIn(String mobileNo, String password) {
        LoginByPhoneReq req = new LoginByPhoneReq();
        req.setMobileNo(mobileNo);
        req.setPassword(password);
        UserInfo user = RetrofitInstance.getInstance().baseService.loginByPhone(req).blockingFirst();
        SharedPrefUtil.getInstance(app).putString("PKEY_USER_TOKEN", user.result.userToken);
        LoginState.saveUserInfo(app, user);
        LoginState.loginSuccess(app);
    }

    @Test
    public void followedWorksLoadForTheSignedInUser() throws Exception {
        signIn("13800000001", "secret123");
        Intent intent = new Intent(app, WorkListNewActivity.class).putExtra("IKEY_PAGE_TAG", "FollowUpdateActivity");
        WorkListNewActivity list = Robolectric.buildActivity(WorkListNewActivity.class, intent).setup().get();
        assertEquals(java.util.Collections.singletonList("w3"), ids(list));
    }

    @Test
    public void aStoryListsItsTabsWorksAndADetailItsOneWork() throws Exception {
        Intent story = new Intent(app, PersonalWorkListActivity.class)
                .putExtra("title", "Magic sky").putExtra("tabid", "sky").putExtra("tabUrl", "community/feed/tag/works?tabId=sky");
        PersonalWorkListActivity list = Robolectric.buildActivity(PersonalWorkListActivity.class, story).setup().get();
        assertEquals(java.util.Arrays.asList("w5", "w3", "w1"), ids(list));

        Intent detail = new Intent(app, PersonalWorkDetailActivity.class).putExtra("IKEY_WORK_ID", "w1");
        PersonalWorkDetailActivity work = Robolectric.buildActivity(PersonalWorkDetailActivity.class, detail).setup().get();
        assertEquals(java.util.Collections.singletonList("w1"), ids(work));
    }
}
