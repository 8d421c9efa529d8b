package com.eltator.ui.splash.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.eltator.server.AppServerRule;
import com.eltator.util.InternationalHelper;
import com.telmetor.baseframework.utils.SharedPrefUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The region decides the flavour: community (feed) or util (templates). */
@RunWith(RobolectricTestRunner.class)
public class RegionLoaderTest {
    @Rule
    public final AppServerRule server = new AppServerRule();
    private AppCompatActivity activity;
    private SharedPrefUtil prefs;
    private final List<Boolean> answers = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ReflectionHelpers.setStaticField(SharedPrefUtil.class, "sharedPrefs", null);
        prefs = SharedPrefUtil.getInstance(activity.getApplicationContext());
        ReflectionHelpers.setStaticField(InternationalHelper.class, "sUtilFlavor", 0);
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void japanFollowsTheForcedCommunitySetting() throws Exception {
        prefs.putInt("KEY_FORCE_JP_COMMUNITY_CLOSE", 1);    // the server's JP has no community
        Locale.setDefault(Locale.JAPAN);   // the phone is in Japan (the app's start left the Japanese locale without a country)
        new RegionLoader(activity).load(answers::add);
        AppServerRule.await(() -> !answers.isEmpty());

        assertEquals(true, answers.get(0));                 // looked up on the server
        assertEquals("JP", prefs.getString("PKEY_REGION_COUNTRYCODE_NEW", null));
        assertTrue(InternationalHelper.isCommunity());
    }

    @Test
    public void aLaterStartGoesOnAtOnceAndTheFreshCountryListDecides() throws Exception {
        prefs.putString("PKEY_REGION_COUNTRYCODE_NEW", "HK");  // stored by an earlier start, as util
        prefs.putBool("PKEY_REGION_COMMUNITY", false);
        new RegionLoader(activity).load(answers::add);

        assertEquals(List.of(false), answers);               // no lookup to wait for
        assertTrue(InternationalHelper.isUtil());
        AppServerRule.await(InternationalHelper::isCommunity);   // the server lists HK as a community country
    }
}
