package com.eltator.ui.splash.ad;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.eltator.R;
import com.eltator.server.AppServerRule;
import com.telmetor.baseframework.net.OpenApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The splash ad: the app's own ad from its server, and InMobi's, which has no ad here. The own ad
 * shows behind a skip countdown; skipping ends the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFragmentTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    private final List<String> events = new ArrayList<>();

    /** Shows the splash ad as the splash screen does, and runs until it tells something. */
    private AdFragment showAd() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdFragment ad = new AdFragment();
        ad.setVersaAdListener(new AdFragment.VersaAdListener() {
            @Override
            public void onAdClick(String adId, String pkg) {
                events.add("click " + adId);
            }

            @Override
            public void onAdShow(String adId) {
                events.add("show " + adId);
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        });
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ad).commitNow();
        AppServerRule.await(() -> !events.isEmpty());   // the clock stands still: a slow answer does not run out the 3 s choice
        return ad;
    }

    @Test
    public void ownAdShowsUntilSkipped() throws Exception {
        AdFragment ad = showAd();
        assertEquals("show spring-sale", events.get(0));
        ViewGroup container = ad.getView().findViewById(R.id.ad_view_container);
        AppServerRule.await(() -> ((ImageView) container.getChildAt(0)).getDrawable() instanceof BitmapDrawable);   // the ad's picture
        container.getChildAt(0).performClick();
        assertEquals("click spring-sale", events.get(1));
        ad.getView().findViewById(R.id.tv_count_down).performClick();
        assertEquals("finish", events.get(2));
    }

    @Test
    public void aConfigAllowingThirdAdsKeepsTheShownOwnAd() throws Exception {
        AdFragment ad = showAd();   // InMobi has failed
        ad.updateShowThirdFlag(true);
        assertEquals("[show spring-sale]", events.toString());
    }

    @Test
    public void aLaterSplashShowsTheOwnAdAgain() throws Exception {
        AdFragment first = showAd();
        first.getParentFragmentManager().beginTransaction().remove(first).commitNow();   // the first splash is over
        events.clear();
        showAd();
        assertEquals("show spring-sale", events.get(0));
    }

    @Test
    public void withoutAnyAdTheSplashEnds() throws Exception {
        OpenApi.setRouter("http://127.0.0.1:1/");
        showAd();
        assertEquals("[finish]", events.toString());
    }
}
