/*
 * Tests the change-sky tool, opened directly through the presenter with a ChangeSkyOp the test
 * builds. The first test finds the DYNAMIC_SKY entry in the loaded menu configuration, hands its
 * child list to the op and picks SKY_SUNSET. It then checks that a top pixel turns reddish while a
 * lower ground pixel is unchanged, and confirms and undoes. The other two pass a null child list:
 * one checks that a template with no sky layer is refused without loading or change, the other
 * that the normal sky panel still opens while a background template is held in
 * TemplateStaticHolder.
 */
package com.eltator.ui.imageedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.eltator.R;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.model.template.TemplateListItem;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.server.AppServerRule;
import com.eltator.ui.imageedit.config.Configs;
import com.eltator.ui.imageedit.secondop.changesky.ChangeSkyOp;
import com.eltator.ui.imageedit.secondop.view.sky.SkySecondOpNormalView;
import com.eltator.ui.imageedit.widget.ImageEditView;
import com.eltator.ui.template.TemplateStaticHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The change-sky tool: the server's sunset laid over the photo's sky, kept, undone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ChangeSkyToolTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    /** As FilterToolTest: no storage folder of this test's start left for the tests after it. */
    @org.junit.After
    public void forgetStorageFolders() throws IllegalAccessException {
        new FilterToolTest().forgetStorageFolders();
    }

    /**
     * Returns the first configured template with the code, or null while the list lacks it.
     */
    private static TemplateListItem sky(String code) {
        for (TemplateListItem item : Configs.get().getTemplateList()) {
            if (item.getTemplateCode().equals(code)) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void sunsetReplacesTheSkyOnlyThenUndo() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        ImageEditView view = activity.getImageEditView();
        // Sky detection and the template list both load asynchronously; the tool needs the sky,
        // and the test needs SKY_SUNSET.
        AppServerRule.await(() -> view.getImageEditRecord().getSky() != null && sky("SKY_SUNSET") != null);
        // Stays null if no tool entry is DYNAMIC_SKY; with repeats, the last match wins.
        MenuEditingModel.Item skyMenu = null;
        for (MenuEditingModel.Item category : Configs.get().getMenuEditingModel().result) {
            for (MenuEditingModel.Item tool : category.childList) {
                if ("DYNAMIC_SKY".equals(tool.code)) {
                    skyMenu = tool;
                }
            }
        }
        // Copied to a local that is never reassigned because the lambda cannot capture skyMenu,
        // which the loop reassigns.
        MenuEditingModel.Item changeSky = skyMenu;
        // Row 60 of the 90-row photo lies below the sky; read before the change, it proves that
        // only the sky is replaced.
        int ground = view.genContentBitmap().getPixel(5, 60);
        // The presenter calls this factory with its own context, surface and controller and keeps
        // the op it returns as the open one.
        activity.getPresenter().openSecondOp((context, surface, controller) ->
                new ChangeSkyOp(activity, context, "Sky", surface, controller, changeSky.childList));
        ChangeSkyOp op = (ChangeSkyOp) activity.getPresenter().getOpenOp();
        assertTrue(((android.view.ViewGroup) activity.getSecondOpContent()).getChildAt(0) instanceof SkySecondOpNormalView);

        assertTrue(op.onItemSelected(sky("SKY_SUNSET"), 1, 1, false, false));
        AppServerRule.await(() -> !op.isLoading());
        assertTrue(op.isChanged());
        int sunset = view.genContentBitmap().getPixel(5, 5);
        // Sunset check: red above 200 and blue below 150, instead of an exact colour.
        assertTrue(Color.red(sunset) > 200 && Color.blue(sunset) < 150);
        assertEquals(ground, view.genContentBitmap().getPixel(5, 60));

        activity.findViewById(R.id.image_edit_second_confirm).performClick();
        // Two records: the opened photo and the confirmed sky.
        assertEquals(2, view.getRecordCount());
        activity.findViewById(R.id.image_edit_undo).performClick();
        // Undo brings back the sky colour the test expects of the photo at that spot.
        assertEquals(Color.rgb(70, 140, 230), view.genContentBitmap().getPixel(5, 5));
    }

    @Test
    public void templateWithoutSkyLayerIsRefused() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        ImageEditView view = activity.getImageEditView();
        AppServerRule.await(() -> view.getImageEditRecord().getSky() != null);
        activity.getPresenter().openSecondOp((context, surface, controller) ->
                new ChangeSkyOp(activity, context, "Sky", surface, controller, null));
        ChangeSkyOp op = (ChangeSkyOp) activity.getPresenter().getOpenOp();
        // A bare TemplateListItem has no layers, so it holds no sky layer; the pick is refused at
        // once, with nothing loading and nothing changed.
        assertFalse(op.onItemSelected(new TemplateListItem(), 1, 1, false, false));
        assertFalse(op.isLoading());
        assertFalse(op.isChanged());
    }

    @Test
    public void skyMenuOpensOverATemplateWithoutSkyLayer() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        AppServerRule.await(() -> activity.getImageEditView().getImageEditRecord().getSky() != null);
        // edited from a background template: its layers hold no sky
        TemplateStaticHolder.INSTANCE.setTemplateListItem(RetrofitInstance.getInstance().baseService.getTemplateDetail("pastel-wall").blockingFirst().getResult().get(0));
        try {
            activity.getPresenter().openSecondOp((context, surface, controller) ->
                    new ChangeSkyOp(activity, context, "Sky", surface, controller, null));
            // The normal sky panel is shown even though the held template's layers hold no sky.
            assertTrue(((android.view.ViewGroup) activity.getSecondOpContent()).getChildAt(0) instanceof SkySecondOpNormalView);
        } finally {
            TemplateStaticHolder.INSTANCE.setTemplateListItem(null);
        }
    }
}
