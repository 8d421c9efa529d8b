/*
 * Drives the template page under Robolectric with the app's server rule: it waits for the category
 * list to fill, lays the list out so its rows get view holders, taps a template or a tool, and
 * checks the intent that was started and the fields left in TemplateStaticHolder. The holder is a
 * shared singleton, so what the tap writes into it is read by later steps and by the picker and
 * editor activities built from the captured intents. ToolboxManager is shared in the same way, and
 * the after-method puts it back between tests.
 */
package com.eltator.ui.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;
import com.eltator.model.template.TemplateListItem;
import com.eltator.model.ToolboxManager;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.server.AppServerRule;
import com.eltator.ui.EditEntrance;
import com.eltator.ui.imageedit.ImageEditActivity;
import com.eltator.ui.selectphoto.SelectPhotoActivity;
import com.eltator.util.InitializeUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;

/** The template page: categories from the server, a template tapped opens the picker, then the editor, with it. */
@RunWith(RobolectricTestRunner.class)
public class TemplateActivityTest {

    /**
     * JUnit builds a new rule for each test; the tests below wait on it through
     * AppServerRule.await.
     */
    @Rule
    public final AppServerRule server = new AppServerRule();

    @Test
    public void aTemplateTappedGoesThroughThePickerToTheEditorWithItsCategory() throws Exception {
        InitializeUtil.appInitStarted = true;   // no toolbox asked at this start: no row of its tools
        // setup() takes the activity through create, start and resume before the list is read.
        TemplateActivity activity = Robolectric.buildActivity(TemplateActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv);
        // The photo title, then a title and a row per category that has templates.
        AppServerRule.await(() -> rv.getAdapter().getItemCount() == 7);
        // Measuring and laying out the list at a fixed 1080 by 4000 pixels binds its rows, so the
        // holder lookups below find something to click.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        // Position 2 comes after the photo title and the first category title, and the assertions
        // below show it is the PORTRAIT row; the row is itself a RecyclerView, whose item 1 is the
        // template tapped.
        RecyclerView portrait = (RecyclerView) rv.findViewHolderForAdapterPosition(2).itemView;
        portrait.findViewHolderForAdapterPosition(1).itemView.performClick();

        // getNextStartedActivity removes the intent it returns, so each started intent can be read
        // only once.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectPhotoActivity.class.getName(), picker.getComponent().getClassName());
        // The schema carries the template code and the funcPage of the row it came from; the
        // holder is checked against the same code below.
        assertEquals("versa://template/neon-city?funcPage=RECOMMEND", picker.getStringExtra("TEMPLATE_SCHEMA"));
        assertTrue(picker.getBooleanExtra("IKEY_SELECT_PHOTO_FIRST", false));
        // A tap from a category row records BACK_TRACE_HAVE_CATEGORY, where the last test's
        // template held on its own records BACK_TRACE_NO_CATEGORY.
        assertEquals(TemplateStaticHolder.BACK_TRACE_HAVE_CATEGORY, TemplateStaticHolder.INSTANCE.getCurrentMode());
        assertEquals("PORTRAIT", TemplateStaticHolder.INSTANCE.getTemplateCategoryCode());
        assertEquals("neon-city", TemplateStaticHolder.INSTANCE.getTemplateListItem().getTemplateCode());

        // The photo picked there opens the editor with the template.
        SelectPhotoActivity selectPhoto = Robolectric.buildActivity(SelectPhotoActivity.class, picker).setup().get();
        // A 60 by 40 bitmap and an already completed future for the file let the call go straight
        // on to starting the editor; the last two arguments are null.
        selectPhoto.enterEditActivity(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888),
                CompletableFuture.completedFuture(new File("photo.jpg")), null, null);
        Intent edit = shadowOf(selectPhoto).getNextStartedActivity();
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, edit).setup().get();
        // The editor's context ends up with the tapped template's code, and the category is still
        // held after the hand-off.
        assertEquals("neon-city", editor.getPresenter().getEditContext().getTemplateSchema().getCode());
        assertEquals("PORTRAIT", TemplateStaticHolder.INSTANCE.getTemplateCategoryCode());

        // The search opens over the page and goes with back; a published edit closes the page.
        EditText search = activity.findViewById(R.id.et_search);
        search.setText("sky");
        // Sending the search action from the field is what opens the search layer checked next.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_search).getVisibility());
        // Back hides the search layer, and the page stays open until the close event two lines
        // down.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.fl_search).getVisibility());
        // The event goes through the default EventBus, so the page has to be registered there when
        // it is posted.
        EventBus.getDefault().post(new TemplateActivity.CloseEvent());
        assertTrue(activity.isFinishing());
    }

    /**
     * Resets the shared ToolboxManager after each test, so the toolbox loaded in the second test
     * does not carry over.
     */
    @After
    public void forgetTheToolbox() {
        ToolboxManager.INSTANCE.setResult(null);
        // The key set is copied first, so the loop does not iterate the map's own key view while
        // put writes to it.
        for (String key : new ArrayList<>(ToolboxManager.INSTANCE.getVisibility().keySet())) {
            ToolboxManager.INSTANCE.getVisibility().put(key, View.VISIBLE);
            ToolboxManager.INSTANCE.getSchema().put(key, "");
        }
    }

    @Test
    public void theServersToolsShowFirstAndATappedToolOpensThePickerWithItsSchema() throws Exception {
        // As the app's start keeps them: the tools this version may open.
        ToolboxManager.INSTANCE.setResult(RetrofitInstance.getInstance().baseService.getToolbox().blockingFirst().getResult());
        // Unlike the first test, the toolbox was filled just above, and the list waits for 8
        // items, one more than the 7 there.
        TemplateActivity activity = Robolectric.buildActivity(TemplateActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv);
        AppServerRule.await(() -> rv.getAdapter().getItemCount() == 8);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        // Position 1 holds the row of tools, between the photo title and the categories.
        RecyclerView tools = (RecyclerView) rv.findViewHolderForAdapterPosition(1).itemView;
        // Cutout and filter; the later tools need a newer version.
        assertEquals(2, tools.getAdapter().getItemCount());
        // Item 0 is the cutout tool, the first of the two shown.
        tools.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals("versa://toolbox/cutout", picker.getStringExtra("TEMPLATE_SCHEMA"));
        // FROM_TYPE is read back as a serializable extra and compared to the enum value.
        assertEquals(EditEntrance.TYPE.TOOLBOX_CUTOUT, picker.getSerializableExtra("FROM_TYPE"));
        // A cutout looks for every person.
        assertTrue(picker.getBooleanExtra("IKEY_GET_Recognize", false));
    }

    @Test
    public void aTemplateOnItsOwnGoesWithoutACategoryAndNoTemplateClearsTheHolder() {
        // holdTemplate is called directly here, with no page, so only the holder's state is
        // checked.
        TemplateStaticHolder holder = TemplateStaticHolder.INSTANCE;
        holder.setTemplateModel(null);
        TemplateListItem item = new TemplateListItem();
        item.setTemplateCode("sunset-sky");
        // The category SKY is read from the schema's templateCategoryCode parameter.
        TemplateParserIntoEdit.holdTemplate("versa://template/sunset-sky?funcPage=DYNAMIC_SKY&templateCategoryCode=SKY", item);
        assertEquals(TemplateStaticHolder.BACK_TRACE_NO_CATEGORY, holder.getCurrentMode());
        assertEquals("SKY", holder.getTemplateCategoryCode());
        // A toolbox schema with a null item resets the holder: mode ALL_HAVE, with no item and no
        // model.
        TemplateParserIntoEdit.holdTemplate("versa://toolbox/cutout", null);
        assertEquals(TemplateStaticHolder.ALL_HAVE, holder.getCurrentMode());
        assertNull(holder.getTemplateListItem());
        assertNull(holder.getTemplateModel());
    }
}
