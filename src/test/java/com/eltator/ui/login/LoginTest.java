/*
 * Covers the phone login flows against the local server. A known number leads to the password
 * screen and an unknown one to registration. A forgotten password is reset by SMS code, and the
 * region picker sets the country code. accountEntered builds the login screen, submits a number
 * and waits for the screen it starts. That intent is built with open, fields are filled with type,
 * and the screen's next action is triggered. The test then waits for a server toast, for the
 * screen to finish, or for LoginState to change. Before each test the "com.eltator" preferences
 * are wiped, so sign-ins and saved regions from one test do not reach another.
 */
package com.eltator.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.R;
import com.eltator.server.AccountArea;
import com.eltator.server.AppServerRule;
import com.eltator.server.CoreArea;
import com.eltator.ui.mine.EditUserInfoActivity;
import com.eltator.ui.mine.LoginState;
import com.google.gson.JsonObject;
import com.telmetor.baseframework.utils.SharedPrefUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The login screen asks the server about the account and goes on to the password or the SMS-code screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public final AppServerRule server = new AppServerRule();
    /**
     * Shared by all tests to read and clear preferences and LoginState.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshPreferences() throws Exception {
        // commit rather than apply, so the wipe is written before the test starts.
        app.getSharedPreferences("com.eltator", 0).edit().clear().commit();
    }

    /** Types the account on the login screen and returns the screen it opens next. */
    private Intent accountEntered(String tel) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.requestCheckPhone(tel, null);
        // requestCheckPhone answers asynchronously, so this waits until a next screen has been
        // started before taking it.
        AppServerRule.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void knownPhoneSignsInWithItsPassword() throws Exception {
        // The spaced number is accepted as the seeded 13800000001, the same number whose SMS code
        // the reset test reads.
        Intent next = accountEntered("138 0000 0001");
        assertEquals(PasswordActivity.class.getName(), next.getComponent().getClassName());
        PasswordActivity password = open(PasswordActivity.class, next);
        assertTrue(password.tvHint.getText().toString().startsWith("Sign in as "));

        // a wrong password: the server's word, and no one signed in
        type(password, R.id.et_input_01, "wrong-pass");
        password.onClickNext();
        // The refusal shows the server's own message, and the password screen stays open.
        AppServerRule.await(() -> ShadowToast.showedToast("wrong password"));
        assertFalse(password.isFinishing());

        type(password, R.id.et_input_01, "secret123");
        password.onClickNext();
        // A correct password finishes the screen and stores the user's uid and name in LoginState.
        AppServerRule.await(password::isFinishing);
        assertTrue(LoginState.isLogin(app));
        assertEquals("u1001", LoginState.getUid(app));
        assertEquals("Mia", LoginState.getUserName(app));
    }

    @Test
    public void newPhoneRegistersWithTheSmsCode() throws Exception {
        // A number the server doesn't know leads to registration.
        Intent next = accountEntered("13900000009");
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        RegisterActivity register = open(RegisterActivity.class, next);   // asks for the code itself
        assertTrue(register.tvHint.getText().toString().startsWith("Create an account for "));
        AccountArea accounts = server.server().area(AccountArea.class);
        // The register screen requests the code as it opens, so the test waits until the server
        // has issued one for this number.
        AppServerRule.await(() -> accounts.captcha("13900000009") != null);
        String code = accounts.captcha("13900000009");

        // a wrong code is refused
        type(register, R.id.et_input_01, code.equals("0000") ? "1111" : "0000");
        type(register, R.id.et_input_02, "newpass1");
        // The code typed first is always wrong: if the server's code is "0000" the test types
        // "1111", otherwise "0000".
        register.onClickNext();
        AppServerRule.await(() -> ShadowToast.showedToast("wrong or expired code"));
        assertFalse(register.isFinishing());

        type(register, R.id.et_input_01, code);
        register.onClickNext();
        // A correct code creates the account with the typed password and opens the next screen.
        AppServerRule.await(() -> shadowOf(register).peekNextStartedActivity() != null);
        // a new account goes on to fill in its profile
        assertEquals(EditUserInfoActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        // the new account now has a password: logged out, it goes to the password screen
        LoginState.loginOut(app);
        // Lets work that logout posted to the main looper run before the number is checked again.
        shadowOf(Looper.getMainLooper()).idle();
        // The same number now reaches the password screen, showing registration set a password on
        // the server.
        assertEquals(PasswordActivity.class.getName(), accountEntered("13900000009").getComponent().getClassName());
        assertTrue(LoginState.getUid(app).isEmpty());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        PasswordActivity password = open(PasswordActivity.class, accountEntered("138 0000 0001"));
        password.findViewById(R.id.tv_protocol).performClick();   // "forgot password"
        ForgetPasswordActivity reset = open(ForgetPasswordActivity.class, shadowOf(password).getNextStartedActivity());
        AccountArea accounts = server.server().area(AccountArea.class);
        AppServerRule.await(() -> accounts.captcha("13800000001") != null);   // sent as the screen opens
        type(reset, R.id.et_input_01, accounts.captcha("13800000001"));
        type(reset, R.id.et_input_02, "fresh-pass");
        reset.onClickNext();
        AppServerRule.await(reset::isFinishing);   // reset, then signed in with the new password
        // The reset signs the account in again, so its uid is stored.
        assertEquals("u1001", LoginState.getUid(app));
    }

    @Test
    public void theRegionPickerSetsTheCountryCodeOfThePhoneLogin() throws Exception {
        EnLoginActivity login = Robolectric.buildActivity(EnLoginActivity.class).setup().get();
        login.findViewById(R.id.tv_area_code).performClick();
        // The area-code field starts the region picker for a result, which is later fed back to
        // the login screen.
        ShadowActivity.IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
        LoginRegionActivity regions = open(LoginRegionActivity.class, pick.intent);
        AppServerRule.await(() -> regions.listRegion.getCount() > 5);   // the server's countries under the header
        // If no German row were found this would be −1 and getView would fail, so the test depends
        // on the server listing DE.
        int germany = germany(regions.listRegion);
        View row = regions.listRegion.getAdapter().getView(germany, null, regions.listRegion);
        // Tapping a row's name finishes the picker with that region as its result.
        row.findViewById(R.id.tv_name).performClick();
        assertTrue(regions.isFinishing());
        // Returns the picker's own result intent to the login screen as a RESULT_OK answer.
        shadowOf(login).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(regions).getResultIntent());
        // The area-code field now shows Germany's dialling code.
        assertEquals("+49", ((TextView) login.findViewById(R.id.tv_area_code)).getText().toString());
    }

    @Test
    public void theRegionPickerShowsItsSavedCountriesThenTheServersEachOnce() throws Exception {
        LoginRegionActivity first = open(LoginRegionActivity.class, new Intent(app, LoginRegionActivity.class));
        AppServerRule.await(() -> first.listRegion.getCount() > 5);   // the server's countries, saved for the next time
        int shown = first.listRegion.getCount();
        // Reads the server's country data through reflection so the test can add a country the app
        // has not yet seen.
        JsonObject core = ReflectionHelpers.getField(server.server().area(CoreArea.class), "mData");
        // A deep copy of the first country keeps its field layout; changing the copy's id, names
        // and codes leaves the original untouched.
        JsonObject kenya = core.getAsJsonArray("countries").get(0).getAsJsonObject().deepCopy();
        kenya.addProperty("id", "99");
        kenya.addProperty("countryName", "Kenya");
        kenya.addProperty("countryCode", "KE");
        kenya.addProperty("isoCode", "254");
        core.getAsJsonArray("countries").add(kenya);   // the server's list has grown since
        LoginRegionActivity again = open(LoginRegionActivity.class, new Intent(app, LoginRegionActivity.class));
        // The count grows by exactly one: the saved countries and the server's countries are
        // merged without repeats, and only the new Kenya entry is added.
        AppServerRule.await(() -> again.listRegion.getCount() == shown + 1);
    }

    /**
     * Returns the list position of the first region row whose countryCode is DE, skipping rows
     * that are not regions such as headers; −1 when there is none.
     */
    private static int germany(android.widget.ListView list) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof com.eltator.model.RegionModel.Reg && "DE".equals(((com.eltator.model.RegionModel.Reg) item).countryCode)) {
                return i;
            }
        }
        return -1;
    }
}
