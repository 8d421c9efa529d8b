package com.eltator.ui.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;
import com.eltator.model.template.TemplateListItem;
import com.eltator.server.AppServerRule;
import com.eltator.ui.selectphoto.SelectPhotoActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The template page: categories from the server, a template tapped opens the picker with it. */
@RunWith(RobolectricTestRunner.class)
public class TemplateActivityTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    @Test
    public void aTemplateTappedOpensThePhotoPickerWithItsCategory() throws Exception {
        TemplateActivity activity = Robolectric.buildActivity(TemplateActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv);
        // The photo title, then a title and a row per category that has templates.
        AppServerRule.await(() -> rv.getAdapter().getItemCount() == 7);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        RecyclerView portrait = (RecyclerView) rv.findViewHolderForAdapterPosition(2).itemView;
        portrait.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectPhotoActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("versa://template/neon-city?funcPage=RECOMMEND", picker.getStringExtra("TEMPLATE_SCHEMA"));
        assertTrue(picker.getBooleanExtra("IKEY_SELECT_PHOTO_FIRST", false));
        assertEquals(TemplateStaticHolder.BACK_TRACE_HAVE_CATEGORY, TemplateStaticHolder.INSTANCE.getCurrentMode());
        assertEquals("PORTRAIT", TemplateStaticHolder.INSTANCE.getTemplateCategoryCode());
        assertEquals("neon-city", TemplateStaticHolder.INSTANCE.getTemplateListItem().getTemplateCode());

        // The search opens over the page and goes with back; a published edit closes the page.
        EditText search = activity.findViewById(R.id.et_search);
        search.setText("sky");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_search).getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.fl_search).getVisibility());
        EventBus.getDefault().post(new TemplateActivity.CloseEvent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTemplateOnItsOwnGoesWithoutACategoryAndNoTemplateClearsTheHolder() {
        TemplateStaticHolder holder = TemplateStaticHolder.INSTANCE;
        holder.setTemplateModel(null);
        TemplateListItem item = new TemplateListItem();
        item.setTemplateCode("sunset-sky");
        TemplateParserIntoEdit.holdTemplate("versa://template/sunset-sky?funcPage=DYNAMIC_SKY&templateCategoryCode=SKY", item);
        assertEquals(TemplateStaticHolder.BACK_TRACE_NO_CATEGORY, holder.getCurrentMode());
        assertEquals("SKY", holder.getTemplateCategoryCode());
        TemplateParserIntoEdit.holdTemplate("versa://toolbox/cutout", null);
        assertEquals(TemplateStaticHolder.ALL_HAVE, holder.getCurrentMode());
        assertNull(holder.getTemplateListItem());
        assertNull(holder.getTemplateModel());
    }
}
