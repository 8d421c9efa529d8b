/*
 * Robolectric tests of the settings screens: logging out after a confirm, changing language only
 * on a confirmed dialog, clearing the cache folder, switching region to the other version, and the
 * invitation screen's copy and share. Preferences are cleared before each test. The region test
 * changes the static flavor and sets it back at its end.
 */
package com.eltator.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.eltator.R;
import com.eltator.server.AppServerRule;
import com.eltator.model.InvitationCode;
import com.eltator.ui.SendInvitationActivity;
import com.eltator.ui.SetLanguageActivity;
import com.eltator.util.ComboKiller;
import com.eltator.ui.SetRegionActivity;
import com.eltator.util.InternationalHelper;
import com.eltator.ui.SettingActivity;
import com.telmetor.baseframework.utils.LanguageUtils;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.StorageUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** The settings: log out, language, clearing the cache. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final AppServerRule server = new AppServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshPreferences() throws Exception {
        // Clears the stored preferences, including any sign-in, before every test.
        app.getSharedPreferences("com.eltator", 0).edit().clear().commit();
    }

    @Test
    public void logOutAfterConfirming() throws Exception {
        AccountTestSupport.signIn(app, "13800000001", "secret123");
        SettingMoreActivity settings = Robolectric.buildActivity(SettingMoreActivity.class).setup().get();
        // Runs work posted during setup so the exit button's handling is in place before the
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.btn_exit).performClick();
        // nothing happens until the menu's confirm
        assertTrue(LoginState.isLogin(app));
        // The popup's confirm is what logs out and finishes the screen.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        assertFalse(LoginState.isLogin(app));
        assertEquals("", LoginState.getUserToken(app));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void languageChangesOnlyWhenConfirmed() {
        SetLanguageActivity screen = Robolectric.buildActivity(SetLanguageActivity.class).setup().get();
        String before = LanguageUtils.getLanguage(app);
        ((RadioButton) screen.findViewById(R.id.tv_japanese)).setChecked(true);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining must leave the language as it was.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, LanguageUtils.getLanguage(app));

        ((RadioButton) screen.findViewById(R.id.tv_japanese)).setChecked(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ja", LanguageUtils.getLanguage(app));
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        // createCacheFile is used here as the folder that clearing the cache empties.
        File cached = new File(StorageUtil.createCacheFile(app, null), "old.tmp");
        Files.write(cached.toPath(), new byte[]{1, 2, 3});
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_clear_cache).performClick();
        // Checked straight after the click, so clearing is done synchronously.
        assertFalse(cached.exists());
        assertEquals(app.getString(R.string.setting_cache_cleared), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickingARegionOfTheOtherVersionSwitchesTheHome() throws Exception {
        // The current flavor is saved so it can be put back at the end.
        int flavor = ReflectionHelpers.getStaticField(InternationalHelper.class, "sUtilFlavor");
        InternationalHelper.setUtilFlavor(InternationalHelper.COMMUNITY);
        SetRegionActivity regions = Robolectric.buildActivity(SetRegionActivity.class).setup().get();
        // Waits until more than five regions have loaded, so the list can be searched for Germany.
        AppServerRule.await(() -> regions.mListRegion.getCount() > 5);
        int germany = germany(regions.mListRegion);
        // Builds Germany's row from the adapter and clicks its name. This relies on germany having
        // found it, since -1 would not give a row.
        regions.mListRegion.getAdapter().getView(germany, null, regions.mListRegion).findViewById(R.id.tv_name).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking Germany while set to COMMUNITY switches the app to the other version, which
        // isUtil reports.
        assertTrue(InternationalHelper.isUtil());
        assertEquals("DE", SharedPrefUtil.getInstance(app).getString("PKEY_REGION_COUNTRYCODE_NEW", null));
        // the home at the bottom of the stack is asked to switch to the other version
        assertTrue(shadowOf(regions).getNextStartedActivity().getBooleanExtra("AKEY_SWITCH_STACK_BOTTOM", false));
        ReflectionHelpers.setStaticField(InternationalHelper.class, "sUtilFlavor", flavor);   // statics outlive the test
    }

    /**
     * Scans the list in order and returns the first position whose item is a region with country
     * code DE, skipping items of any other type. Returns -1 if there is none.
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

    @Test
    public void theInvitationScreenShowsTheCodeCopiesItAndSharesItToWeibo() throws Exception {
        // The code is built locally and handed straight to the screen, so no server call is
        // involved.
        InvitationCode code = new InvitationCode();
        code.invitationCode = "ELT-42";
        code.total = 5;
        code.use = 2;
        code.shareLink = "https://www.photo-app.example/invite";
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SendInvitationActivity.startInvitatoinActivity(settings, code);
        SendInvitationActivity screen = Robolectric.buildActivity(SendInvitationActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("ELT-42", ((TextView) screen.findViewById(R.id.invitation_code)).getText().toString());
        // Zeroed before each click here, as in the loop below, so every click is handled.
        ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
        screen.findViewById(R.id.invitation_copy).performClick();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("ELT-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The share buttons are clicked only once the screen has its share helper.
        AppServerRule.await(() -> ReflectionHelpers.getField(screen, "mShareHelper") != null);
        for (int id : new int[] {R.id.invitation_share, R.id.share_weibo}) {   // through the screen, which hands Weibo shares on
            ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
            screen.findViewById(id).performClick();
        }
        // The device has no Weibo app installed, so the share ends with this toast.
        assertEquals("Weibo is not installed", ShadowToast.getTextOfLatestToast());
    }
}
