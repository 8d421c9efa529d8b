/*
 * Checks that the editor's menus are usable right after Configs init, before the server answers,
 * and that the server's menus then replace them. It also checks that a fresh Configs instance,
 * started with the server stopped, still offers the tool that only the server's menus carry. The
 * category and offers helpers read whatever model Configs.get() holds when they are called, so
 * each check sees the latest load. The After method resets StorageUtil's non-final static String
 * fields so that a later test builds its own paths.
 */
package com.eltator.ui.imageedit.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.server.AppServerRule;
import com.telmetor.baseframework.utils.StorageUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The editor's menus load from the shipped file at once, then from the server, whose answer is
 * kept for the next start; a start with the server away keeps the kept menus.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigsTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    /**
     * Searches only the top-level items, by code, and returns null when none matches. A call to
     * offers for an unknown category then throws NullPointerException.
     */
    private static MenuEditingModel.Item category(String code) {
        for (MenuEditingModel.Item item : Configs.get().getMenuEditingModel().result) {
            if (code.equals(item.code)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Looks only at the category's direct children; a tool nested deeper counts as not offered.
     */
    private static boolean offers(String category, String tool) {
        for (MenuEditingModel.Item item : category(category).childList) {
            if (tool.equals(item.code)) {
                return true;
            }
        }
        return false;
    }

    /** Leaves no folder of this test's start in StorageUtil's statics for the tests after it. */
    @org.junit.After
    public void forgetStorageFolders() throws IllegalAccessException {
        // Only static, non-final String fields are cleared, because setting a static final field
        // throws IllegalAccessException even after setAccessible.
        for (java.lang.reflect.Field field : com.telmetor.baseframework.utils.StorageUtil.class.getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == String.class
                    && !java.lang.reflect.Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    @Test
    public void menuConfigLoads() throws Exception {
        Configs.get().init();

        // These values come from the shipped data: six categories, and GLOBAL's third child (index
        // 2) has seven entries.
        assertEquals(6, Configs.get().getMenuEditingModel().result.size());
        assertEquals("Whole picture", category("GLOBAL").name);
        assertEquals(7, category("GLOBAL").childList.get(2).childList.size());
        // The shipped menus lack this tool, so it can only appear once the server's answer has
        // been applied, which the await polls for.
        assertFalse(offers("PERSON", "SAVE_STICKER"));

        AppServerRule.await(() -> offers("PERSON", "SAVE_STICKER"));

        server.server().stop();
        // Clearing the singleton makes get() build a new Configs, as on a new start; with the
        // server stopped, only the kept answer can supply the tool.
        ReflectionHelpers.setStaticField(Configs.class, "sInstance", null);
        Configs.get().init();
        assertTrue(offers("PERSON", "SAVE_STICKER"));
        // The pause gives any server request started by init time to end, and the second check
        // shows the kept menus survive it.
        Thread.sleep(500);
        assertTrue(offers("PERSON", "SAVE_STICKER"));
    }
}
