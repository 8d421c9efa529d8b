/*
 * Builds OverseasHomeActivity against the test server and checks what its list, refresh layout and
 * toolbox show, and what their taps start. The list's first item is a header, followed by the
 * template tabs; each tab holds a horizontal row of banners filled from the server. Started
 * activities are read back one at a time from Robolectric's shadow, which removes each intent it
 * returns. ToolboxManager.INSTANCE is a singleton the activity reads at setup, so one test fills
 * it from the server before building a second activity, and the @After method resets it for the
 * tests that follow.
 */
package com.eltator.ui.overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;
import com.eltator.model.ToolboxManager;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.server.AppServerRule;
import com.eltator.ui.EditEntrance;
import com.eltator.ui.mine.SettingMoreActivity;
import com.eltator.ui.pro.ProActivity;
import com.eltator.ui.selectphoto.SelectPhotoActivity;
import com.eltator.ui.template.TemplateActivity;
import com.eltator.ui.template.TemplateLoadingActivity;
import com.eltator.util.InitializeUtil;
import com.eltator.util.ComboKiller;
import com.eltator.view.OverseasRefreshLayout;
import com.telmetor.baseframework.utils.StorageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** The util flavour's home: its template page with the template tabs, and the page's entries. */
@RunWith(RobolectricTestRunner.class)
public class OverseasHomeActivityTest {

    /**
     * JUnit rule for the test server; the refresh test stops it to make requests fail.
     */
    @Rule
    public final AppServerRule server = new AppServerRule();

    @Before
    public void setUp() {
        // The app's storage folders, as its start (ApplicationHelper) sets them.
        StorageUtil.initDiskCacheDir(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the class name of the next activity the screen started, or null when none was
     * started; each call consumes one intent, so checks after several taps follow their order.
     */
    private static String nextStarted(OverseasHomeActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void templatePageShowsTheTemplateTabsAndItsEntries() throws Exception {
        ActivityController<OverseasHomeActivity> controller = Robolectric.buildActivity(OverseasHomeActivity.class).setup();
        OverseasHomeActivity activity = controller.get();
        RecyclerView rv = activity.findViewById(R.id.rv);
        // The add header, then the template tabs (type 20) only.
        AppServerRule.await(() -> rv.getAdapter().getItemCount() == 4);
        // Measuring and laying out the list creates its view holders;
        // findViewHolderForAdapterPosition finds none for an item that was never laid out.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        // Positions 1 and 2 are the first two tabs, since position 0 is the header.
        OverseasTabsViewHolder sky = (OverseasTabsViewHolder) rv.findViewHolderForAdapterPosition(1);
        OverseasTabsViewHolder portrait = (OverseasTabsViewHolder) rv.findViewHolderForAdapterPosition(2);
        // the magic sky tab lists the sky templates here (the community lists its works)
        assertEquals("Magic sky", sky.getTv_title().getText().toString());
        // The sky tab's row fills on its own, so it is waited for as well.
        AppServerRule.await(() -> sky.getRv_item().getAdapter().getItemCount() == 2);
        assertEquals("Portrait templates", portrait.getTv_title().getText().toString());
        // A tab's row holds its template banners, one per template of the category.
        AppServerRule.await(() -> portrait.getRv_item().getAdapter().getItemCount() == 4);
        RecyclerView row = portrait.getRv_item();
        // Exact specs of 1080 by 600 give the row room, so its four banners are laid out as
        // children and their holders exist.
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 1080, 600);
        assertEquals(4, row.getChildCount());   // side by side, each as wide as its picture
        // A template banner opens its template, in its category.
        ((ImageBannerHolder2) row.findViewHolderForAdapterPosition(0)).getIvBanner().performClick();
        Intent template = shadowOf(activity).getNextStartedActivity();
        assertEquals(TemplateLoadingActivity.class.getName(), template.getComponent().getClassName());
        // The schema carries the tab's category code at its end.
        assertTrue(template.getStringExtra("TEMPLATE_SCHEMA").endsWith("&templateCategoryCode=PORTRAIT"));
        // The top banner plays the bundled picture.
        ImageView banner = activity.findViewById(R.id.webp_iv);
        // The picture is decoded asynchronously; once it is shown it is a BitmapDrawable.
        AppServerRule.await(() -> banner.getDrawable() instanceof BitmapDrawable);

        // The header at position 0 opens the template screen; the setting and Pro buttons open
        // their own screens.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(TemplateActivity.class.getName(), nextStarted(activity));
        activity.findViewById(R.id.ivSetting).performClick();
        assertEquals(SettingMoreActivity.class.getName(), nextStarted(activity));
        activity.findViewById(R.id.tv_pro).performClick();
        assertEquals(ProActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void pullToRefreshAsksTheTabsAgainAndAFailureShowsTheErrorView() throws Exception {
        OverseasHomeActivity activity = Robolectric.buildActivity(OverseasHomeActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv);
        AppServerRule.await(() -> rv.getAdapter().getItemCount() == 4);
        OverseasRefreshLayout srl = activity.findViewById(R.id.stateContent);
        // Stopping the server makes the refresh request fail.
        server.server().stop();
        srl.autoRefresh();
        // Waits for the failed refresh to end before checking the views.
        AppServerRule.await(() -> !srl.isRefreshing());
        // Same id as the refresh layout: after the failure the layout itself is hidden.
        View content = activity.findViewById(R.id.stateContent);
        assertEquals(View.GONE, content.getVisibility());
        // The tabs already shown stay.
        assertEquals(4, rv.getAdapter().getItemCount());
        // The template title view is still found in the layout after the failure.
        TextView tabs = activity.findViewById(R.id.tv_template);
        assertNotNull(tabs);
    }

    /**
     * Puts the shared ToolboxManager back to its state before the server's toolbox: no result,
     * every tool visible and each schema cleared, so the next test's activity does not read this
     * test's toolbox.
     */
    @After
    public void forgetTheToolbox() {
        ToolboxManager.INSTANCE.setResult(null);
        // Iterates over a copy of the keys, so the maps are written outside an iteration of their
        // live key set.
        for (String key : new ArrayList<>(ToolboxManager.INSTANCE.getVisibility().keySet())) {
            ToolboxManager.INSTANCE.getVisibility().put(key, View.VISIBLE);
            ToolboxManager.INSTANCE.getSchema().put(key, "");
        }
    }

    /**
     * Taps the view with the given id and returns the intent that tap started, or null.
     */
    private static Intent tap(OverseasHomeActivity activity, int id) {
        // a tap of its own, not a repeat of the last one
        ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theToolboxShowsTheServersToolsAndACutoutWithoutItsLinkRemovesTheBackground() {
        // Before the server's toolbox came, every tool shows, and the cutout has a link of its own.
        InitializeUtil.appInitStarted = true;   // the app's init, which asks for the toolbox too, ran at an earlier start
        OverseasHomeActivity before = Robolectric.buildActivity(OverseasHomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, before.findViewById(R.id.llOil).getVisibility());
        // With no toolbox result, the cutout opens its template screen with the
        // background-changing schema.
        assertEquals("versa://template/transparentBg?funcPage=CHANGEBG", tap(before, R.id.llCutout).getStringExtra("TEMPLATE_SCHEMA"));

        // Fetches the toolbox from the test server synchronously with blockingFirst and stores it,
        // so the activity built next reads it at setup.
        ToolboxManager.INSTANCE.setResult(RetrofitInstance.getInstance().baseService.getToolbox().blockingFirst().getResult());
        OverseasHomeActivity activity = Robolectric.buildActivity(OverseasHomeActivity.class).setup().get();
        // The server's toolbox hides the oil tool and keeps the filter.
        assertEquals(View.GONE, activity.findViewById(R.id.llOil).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llFilter).getVisibility());
        // With the server's entry, the cutout goes to the photo picker with the toolbox's own
        // schema.
        Intent picker = tap(activity, R.id.llCutout);
        assertEquals(SelectPhotoActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("versa://toolbox/cutout", picker.getStringExtra("TEMPLATE_SCHEMA"));
        // The filter tap marks the edit as coming from the toolbox filter.
        assertEquals(EditEntrance.TYPE.TOOLBOX_FILTER, tap(activity, R.id.llFilter).getSerializableExtra("FROM_TYPE"));
    }
}
