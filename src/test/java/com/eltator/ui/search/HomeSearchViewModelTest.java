/*
 * Checks HomeSearchViewModel's recent searches, which are stored in shared preferences and read
 * back by each new model through loadLocalKeyword.
 */
package com.eltator.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.SharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The recent searches: newest first, no repeats, ten at most, kept across screens, cleared on demand. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchViewModelTest {

    @Test
    public void recentSearchesKeepTheNewestTen() {
        AppUtil.context = RuntimeEnvironment.getApplication();
        // Clearing stored preferences first makes the list start empty.
        SharedPrefUtil.getInstance(AppUtil.context).clear();
        HomeSearchViewModel model = new HomeSearchViewModel();
        model.loadLocalKeyword();
        // Searches k1 to k11; with ten kept at most, k1 is pushed out, leaving k11 down to k2.
        for (int i = 1; i <= 11; i++) {
            model.search("k" + i);
        }
        // A repeat moves k5 to the front instead of adding it twice, so the list stays at ten: k5,
        // then k11 to k6, then k4 to k2.
        model.search("k5");
        List<String> expected = Arrays.asList("k5", "k11", "k10", "k9", "k8", "k7", "k6", "k4", "k3", "k2");
        assertEquals(expected, model.getLocalKeywordLiveData().getValue());
        assertEquals("k5", model.getSearchKeywordLiveData().getValue());

        HomeSearchViewModel next = new HomeSearchViewModel();   // the next time the screen opens
        next.loadLocalKeyword();
        assertEquals(expected, next.getLocalKeywordLiveData().getValue());
        // Clearing is stored too, so a model created afterwards loads an empty list.
        next.clearLocalKeyword();
        HomeSearchViewModel cleared = new HomeSearchViewModel();
        cleared.loadLocalKeyword();
        assertTrue(cleared.getLocalKeywordLiveData().getValue().isEmpty());
    }
}
