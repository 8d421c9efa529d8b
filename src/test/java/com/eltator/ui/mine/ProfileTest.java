/*
 * Robolectric tests of the profile pages against the app's local server rule. Each test starts
 * signed in as the first account, which is u1001, named Mia. The tests cover another user's page
 * and following them, the own page's edit button, the avatar preview, the Pick flag in the works
 * grid and in the card list it opens, paging of liked works, saving the nickname and avatar, a
 * rejected token, and binding a new phone. Some tests add works straight into the server's
 * FeedArea list through reflection before opening a page, so the page loads them on its first
 * request.
 */
package com.eltator.ui.mine;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;
import com.eltator.model.UserInfo;
import com.eltator.oss.OssInstance;
import com.eltator.server.AccountArea;
import com.eltator.server.AppServerRule;
import com.eltator.server.FeedArea;
import com.eltator.server.OssArea;
import com.eltator.ui.home.PersonalWorkListActivity;
import com.eltator.ui.selectphoto.SelectPhotoActivity;
import com.eltator.util.KeyList;
import com.google.gson.JsonObject;
import com.telmetor.baseframework.utils.SharedPrefUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The profile pages and their editing, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Rule
    public final AppServerRule server = new AppServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        // Clears stored preferences before signing in, so nothing from an earlier test's account
        // remains.
        app.getSharedPreferences("com.eltator", 0).edit().clear().commit();
        AccountTestSupport.signIn(app, "13800000001", "secret123");
    }

    private AccountArea accounts() {
        // The server's account data, used to check what a page's actions changed on the server
        // side.
        return server.server().area(AccountArea.class);
    }

    @Test
    public void anotherUsersPageShowsThemAndFollowsThem() throws Exception {
        Activity page = Robolectric.buildActivity(PersonalActivity.class,
                new Intent(app, PersonalActivity.class).putExtra("FKEY_USER_ID", "u1002")).setup().get();
        TextView name = page.findViewById(R.id.tv_user_name);
        AppServerRule.await(() -> "Leo".contentEquals(name.getText()));
        TextView works = page.findViewById(R.id.tv_product_count);
        AppServerRule.await(() -> "2".contentEquals(works.getText()));   // w2 and w4
        assertEquals(android.view.View.GONE, page.findViewById(R.id.iv_edit).getVisibility());   // Edit is the own page's
        // Following is checked on the server side, in the list of users u1001 follows.
        page.findViewById(R.id.tv_follow).performClick();
        AppServerRule.await(() -> accounts().followingOf("u1001").contains("u1002"));

        Activity own = Robolectric.buildActivity(PersonalActivity.class,
                new Intent(app, PersonalActivity.class).putExtra("FKEY_USER_ID", "u1001")).setup().get();
        AppServerRule.await(() -> "Mia".contentEquals(((TextView) own.findViewById(R.id.tv_user_name)).getText()));
        assertEquals(android.view.View.VISIBLE, own.findViewById(R.id.iv_edit).getVisibility());
        own.findViewById(R.id.iv_edit).performClick();
        Intent edit = shadowOf(own).getNextStartedActivity();
        assertEquals(EditPersonalActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen receives the page's user as a serializable extra.
        assertEquals("u1001", ((UserInfo.Result) edit.getSerializableExtra("IKEY_USER_INFO")).uid);
    }

    @Test
    public void anAuthorsPictureOpensInItsPreview() throws Exception {
        Activity page = Robolectric.buildActivity(PersonalActivity.class,
                new Intent(app, PersonalActivity.class).putExtra("FKEY_USER_ID", "u1002")).setup().get();
        TextView name = page.findViewById(R.id.tv_user_name);
        AppServerRule.await(() -> "Leo".contentEquals(name.getText()));
        // Tapping the author's picture shows the in-page preview layout rather than starting
        // another activity.
        page.findViewById(R.id.user_image).performClick();
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.preview_layout).getVisibility());
    }

    @Test
    public void anAuthorsRecommendedWorkShowsPickInTheirGridAndTheListItOpens() throws Exception {
        // The server's own list, so works added here are served to the page.
        List<JsonObject> stored = ReflectionHelpers.getField(server.server().area(FeedArea.class), "mWorks");
        for (int i = 1; i <= 6; i++) {   // six more of Leo's works, older than w2: w91 ... w96
            // deepCopy keeps the edits from changing w4 itself. Only worksId and publishedTime
            // differ from it.
            JsonObject older = stored.get(3).deepCopy();   // like w4
            older.addProperty("worksId", "w9" + i);
            // The times run from 1999 for w91 down to 1994 for w96, so the six sort newest to
            // oldest in id order.
            older.addProperty("publishedTime", 2000 - i);
            stored.add(older);
        }
        Activity page = Robolectric.buildActivity(PersonalActivity.class,
                new Intent(app, PersonalActivity.class).putExtra("FKEY_USER_ID", "u1002")).setup().get();
        WorkFlowFragment works = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "personalFragment"), "mProductFragment");
        AppServerRule.await(() -> works.mRecyclerView.getAdapter().getItemCount() == 8);   // w4, then w2 (recommended), w91 ... w96
        // Runs pending main-thread work so the rows are bound before their flags are read.
        shadowOf(Looper.getMainLooper()).idle();
        View w4 = works.mRecyclerView.findViewHolderForAdapterPosition(0).itemView;
        View w2 = works.mRecyclerView.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, w4.findViewById(R.id.iv_image_flag).getVisibility());
        assertEquals(View.VISIBLE, w2.findViewById(R.id.iv_image_flag).getVisibility());   // Pick

        w2.findViewById(R.id.image_render).performClick();   // Leo's works as cards, at w2
        PersonalWorkListActivity list = Robolectric.buildActivity(PersonalWorkListActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        KeyList.sGlobalWorks = null;   // read once: no later list is handed these works
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cards = list.refresh.getRecyclerView();
        // Index 0 is the head and index 1 is w4, so w2 keeps its place after the head from the
        // grid.
        assertEquals("w2", list.mData.get(2).getWorksId());   // under the head and w4
        assertEquals(View.GONE, cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_little_flag).getVisibility());
        assertEquals(View.VISIBLE, cards.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_little_flag).getVisibility());
        // Scrolls half a screen at a time until the end. Each pass checks every visible row at
        // positions 3 through 8, the six added works, so a card reused from w2's row must have had
        // its flag hidden again.
        do {   // scrolled through, the cards reused from w2's for older works show no Pick
            cards.scrollBy(0, cards.getHeight() / 2);
            for (int i = 0; i < cards.getChildCount(); i++) {
                int position = cards.getChildAdapterPosition(cards.getChildAt(i));
                if (position > 2 && position < 9) {   // w91 ... w96, not the end row under them
                    assertEquals(list.mData.get(position).getWorksId(), View.GONE, cards.getChildAt(i).findViewById(R.id.iv_little_flag).getVisibility());
                }
            }
        } while (cards.canScrollVertically(1));
        // The cast fails unless the last child at the bottom is the plain text row.
        TextView end = (TextView) cards.getChildAt(cards.getChildCount() - 1);   // the end row, not a card
        assertEquals(app.getString(R.string.no_more), end.getText().toString());
    }

    @Test
    public void anotherUsersLikedWorksLoadTheNextPageAtTheBottom() throws Exception {
        List<JsonObject> stored = ReflectionHelpers.getField(server.server().area(FeedArea.class), "mWorks");
        for (int i = 1; i <= 11; i++) {   // eleven more works Leo liked, like w1: twelve, a page of ten and two
            // A copy of w1, so each stays liked by Leo. The ids run from w81 to w811, because i of
            // 10 and 11 give "w810" and "w811".
            JsonObject liked = stored.get(0).deepCopy();
            liked.addProperty("worksId", "w8" + i);
            stored.add(liked);
        }
        Activity page = Robolectric.buildActivity(PersonalActivity.class,
                new Intent(app, PersonalActivity.class).putExtra("FKEY_USER_ID", "u1002")).setup().get();
        // Read from the page before the tab is opened. Its recycler view stays null until the tab
        // is shown, hence the null check in the wait.
        WorkFlowFragment likes = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "personalFragment"), "mLikeFragment");
        page.findViewById(R.id.ll_like).performClick();
        // The first page holds ten of the twelve liked works.
        AppServerRule.await(() -> likes.mRecyclerView != null && likes.mRecyclerView.getAdapter().getItemCount() == 10);
        NestedScrollView scroll = page.findViewById(R.id.scroll_view);
        // Scrolling the outer scroll view to the bottom of its content is what asks for the next
        // page, which adds the remaining two.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());   // down to the end of Leo's likes
        AppServerRule.await(() -> likes.mRecyclerView.getAdapter().getItemCount() == 12);
    }

    @Test
    public void nicknameAndAvatarAreSavedOnTheServer() throws Exception {
        Intent edit = new Intent(app, EditTextActivity.class)
                .putExtra(KeyList.IKEY_EDIT_TYPE, EditTextActivity.TYPE_NICKNAME).putExtra(KeyList.IKEY_EDIT_CONTENT, "Mia");
        EditTextActivity nickname = Robolectric.buildActivity(EditTextActivity.class, edit).setup().get();
        ((TextView) nickname.findViewById(R.id.et_input_01)).setText("Mia Rose");
        // Saving is asynchronous, so the test waits for the screen to finish before checking the
        // server and the stored name.
        nickname.OnClickSaveButton();
        AppServerRule.await(nickname::isFinishing);
        assertEquals("Mia Rose", accounts().author("u1001").get("nickname").getAsString());
        assertEquals("Mia Rose", LoginState.getUserName(app));

        // the cropped picture comes back from the picker, once the app holds its upload rights
        File picture = new File(app.getCacheDir(), "crop.jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 7, 7, 7});
        Intent cropped = new Intent().putExtra("IMG_PATH", picture.getPath());
        EditPersonalActivity profile = Robolectric.buildActivity(EditPersonalActivity.class).setup().get();
        boolean[] ready = new boolean[1];
        // The upload rights must be in place before the picked picture arrives, or there is
        // nothing to upload it with.
        OssInstance.getInstance(app).initAuth(() -> ready[0] = true);
        AppServerRule.await(() -> ready[0]);
        // Called directly with the picker's request code and the cropped path, as the picker would
        // return them.
        profile.onActivityResult(SelectPhotoActivity.INTENT_REQUESTCODE_TAKEPHOTO, Activity.RESULT_OK, cropped);
        AppServerRule.await(() -> LoginState.getUserResultInfo(app).avatar.endsWith(".jpg"));
        String avatar = accounts().author("u1001").get("avatar").getAsString();
        assertEquals(avatar, LoginState.getUserResultInfo(app).avatar);
        // The stored object key starts at "image/" in the avatar address, so an address ending
        // "/image/a.jpg" gives "image/a.jpg". The object holds the five bytes written above.
        assertEquals(5, server.server().area(OssArea.class).object(avatar.substring(avatar.indexOf("image/"))).length);
    }

    @Test
    public void anExpiredTokenChangesNothing() throws Exception {
        // Overwrites the token saved at sign-in, so the request below carries a token the server
        // rejects.
        SharedPrefUtil.getInstance(app).putString("PKEY_USER_TOKEN", "expired-token");
        // Only the nickname is given. The other arguments are null.
        new UserRequest(app).requestModifyUserInfo(null, "Someone", null, null);
        // the server's word is shown, and neither the server's nor the saved user changes
        AppServerRule.await(() -> ShadowToast.showedToast("not signed in"));
        assertEquals("Mia", accounts().author("u1001").get("nickname").getAsString());
        assertEquals("Mia", LoginState.getUserName(app));
    }

    @Test
    public void aNewPhoneIsBoundWithItsSmsCode() throws Exception {
        BindingTelActivity bind = Robolectric.buildActivity(BindingTelActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.et_input_01)).setText("13900000007");   // shown as "139 0000 0007"
        bind.OnClickNextButton();
        Intent next = shadowOf(bind).getNextStartedActivity();
        // The extra holds the digits alone, without the spaces of the shown form.
        assertEquals("13900000007", next.getStringExtra("IKEY_TEL"));
        BindingTelCodeActivity code = Robolectric.buildActivity(BindingTelCodeActivity.class, next).setup().get();
        // Waits until the code screen has asked the server for a code for this number, so there is
        // a code to type.
        AppServerRule.await(() -> accounts().captcha("13900000007") != null);
        ((EditText) code.findViewById(R.id.et_input_02)).setText(accounts().captcha("13900000007"));
        code.OnClickSaveButton();
        AppServerRule.await(code::isFinishing);
        assertEquals(EditPersonalActivity.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
        // Signing in with the new number and the old password gives u1001 back, so the number was
        // bound to the same account.
        assertEquals("u1001", AccountTestSupport.signIn(app, "13900000007", "secret123").result.uid);
    }
}
