/*
 * Builds the intent a linked work would start: a one-field JSON object is turned into
 * PersonWorksDetailDTO and passed to TemplateItemHelper.enterTemplate, and TemplateLoadingActivity
 * is then run on that intent under Robolectric. One test waits for the loading page to finish,
 * then checks the picker intent and the template, category and layers left in
 * TemplateStaticHolder. The other covers an unknown template, a toolbox schema given directly, and
 * a work with no schema.
 */
package com.eltator.ui.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.eltator.server.AppServerRule;
import com.eltator.ui.selectphoto.SelectPhotoActivity;
import com.eltator.ui.template.item.TemplateItemHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A template named by a link (same template, banner, push) loads, then opens the picker with it. */
@RunWith(RobolectricTestRunner.class)
public class TemplateLoadingActivityTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    /**
     * Gson sets only templateSchema, so every other field of the work keeps its default.
     */
    private static Intent loadingIntent(String schema) {
        Application app = RuntimeEnvironment.getApplication();
        JsonObject json = new JsonObject();
        json.addProperty("templateSchema", schema);
        PersonWorksDetailDTO work = new Gson().fromJson(json, PersonWorksDetailDTO.class);
        TemplateItemHelper.enterTemplate(new View(app), null, work, "feed");
        // enterTemplate starts from the application, so the intent is read from the application's
        // shadow; this is null when nothing was started, which the last assertion of the second
        // test relies on.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void sameTemplateLoadsTheTemplateAndOpensThePickerWithIt() throws Exception {
        Intent intent = loadingIntent("versa://template/sunset-sky?funcPage=DYNAMIC_SKY&templateCategoryCode=SKY");
        TemplateLoadingActivity activity = Robolectric.buildActivity(TemplateLoadingActivity.class, intent).setup().get();
        // The test waits for the page to finish before it reads the intent that page started.
        AppServerRule.await(activity::isFinishing);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectPhotoActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("sunset-sky", TemplateStaticHolder.INSTANCE.getTemplateListItem().getTemplateCode());
        assertEquals("SKY", TemplateStaticHolder.INSTANCE.getTemplateCategoryCode());
        // The template's layers came with it.
        assertEquals(1, TemplateStaticHolder.INSTANCE.getTemplateListItem().getConfig().getLayerConfig().size());
    }

    @Test
    public void anUnknownTemplateIsToldAndAToolGoesToThePickerAtOnce() throws Exception {
        TemplateLoadingActivity unknown = Robolectric.buildActivity(TemplateLoadingActivity.class,
                loadingIntent("versa://template/gone?funcPage=RECOMMEND")).setup().get();
        AppServerRule.await(unknown::isFinishing);
        // No picker was started for the missing template, and the toast text is matched word for
        // word.
        assertNull(shadowOf(unknown).getNextStartedActivity());
        assertEquals("This template is not available", ShadowToast.getTextOfLatestToast());

        // This intent is built by hand with the schema extra rather than through enterTemplate.
        Intent tool = new Intent(RuntimeEnvironment.getApplication(), TemplateLoadingActivity.class)
                .putExtra("TEMPLATE_SCHEMA", "versa://toolbox/cutout");
        TemplateLoadingActivity activity = Robolectric.buildActivity(TemplateLoadingActivity.class, tool).setup().get();
        // No wait: with a toolbox schema the page has already finished during setup and passed the
        // same schema on.
        assertTrue(activity.isFinishing());
        assertEquals("versa://toolbox/cutout", shadowOf(activity).getNextStartedActivity().getStringExtra("TEMPLATE_SCHEMA"));
        // A work without a template opens nothing.
        assertNull(loadingIntent(null));
    }
}
