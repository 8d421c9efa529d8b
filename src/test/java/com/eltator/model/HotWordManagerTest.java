/*
 * Fills the singleton HotWordManager from JSON parsed by Gson, keyed by category number, and reads
 * each screen's word list. The @After resets the result to null because the singleton outlives
 * each test, and the empty-state test depends on that reset.
 */
package com.eltator.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;

/** The search screens' hot words, as the server's JSON fills them in. */
public class HotWordManagerTest {

    @After
    public void clear() {
        HotWordManager.INSTANCE.setHotWordResult(null);
    }

    @Test
    public void hotWordsFromServerJsonFillEachCategory() {
        // Keys "1", "2" and "4" feed the home, template and change-background lists. No sticker
        // key is sent, so that list is null rather than empty.
        String json = "{\"1\":[{\"word\":\"cat\",\"wordId\":\"7\"},{\"word\":\"sky\",\"wordId\":\"8\"}],"
                + "\"2\":[{\"word\":\"poster\",\"wordId\":\"9\"}],"
                + "\"4\":[{\"word\":\"beach\",\"wordId\":\"10\"}]}";
        HotWordManager.INSTANCE.setHotWordResult(new Gson().fromJson(json, HotWordResult.class));

        assertEquals(Arrays.asList("cat", "sky"), HotWordManager.INSTANCE.getHomeHotWordStringList());
        assertEquals(Arrays.asList("poster"), HotWordManager.INSTANCE.getTemplateHotWordStringList());
        assertEquals(Arrays.asList("beach"), HotWordManager.INSTANCE.getChangeBgHotWordStringList());
        assertNull("no sticker words were sent", HotWordManager.INSTANCE.getStickerHotWordStringList());
    }

    @Test
    public void noResultYetGivesNoWords() {
        assertNull(HotWordManager.INSTANCE.getHomeHotWordStringList());
    }
}
