package com.eltator.ui.overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;
import com.eltator.server.AppServerRule;
import com.eltator.ui.mine.SettingMoreActivity;
import com.eltator.ui.pro.ProActivity;
import com.eltator.ui.template.TemplateActivity;
import com.eltator.view.OverseasRefreshLayout;
import com.telmetor.baseframework.utils.StorageUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The util flavour's home: its template page with the template tabs, and the page's entries. */
@RunWith(RobolectricTestRunner.class)
public class OverseasHomeActivityTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    @Before
    public void setUp() {
        // The app's storage folders, as its start (ApplicationHelper) sets them.
        StorageUtil.initDiskCacheDir(RuntimeEnvironment.getApplication());
    }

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
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        OverseasTabsViewHolder portrait = (OverseasTabsViewHolder) rv.findViewHolderForAdapterPosition(2);
        assertEquals("Portrait templates", portrait.getTv_title().getText().toString());
        // A tab's row holds its template banners, one per template of the category.
        AppServerRule.await(() -> portrait.getRv_item().getAdapter().getItemCount() == 4);
        // The top banner plays the bundled picture.
        ImageView banner = activity.findViewById(R.id.webp_iv);
        AppServerRule.await(() -> banner.getDrawable() instanceof BitmapDrawable);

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
        server.server().stop();
        srl.autoRefresh();
        AppServerRule.await(() -> !srl.isRefreshing());
        View content = activity.findViewById(R.id.stateContent);
        assertEquals(View.GONE, content.getVisibility());
        // The tabs already shown stay.
        assertEquals(4, rv.getAdapter().getItemCount());
        TextView tabs = activity.findViewById(R.id.tv_template);
        assertNotNull(tabs);
    }
}
