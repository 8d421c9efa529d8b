/*
 * Tests the base activity and the lazy fragment through Host, a minimal BaseActivity, and Page,
 * which counts its loadData calls. A ViewPager with two Pages checks that only a shown tab loads,
 * and that each tab loads once across switching. Host also checks toolbar visibility and
 * permission requests made with the base request code. It also checks that sharing to apps the
 * device lacks throws AppNotInstalledException.
 */
package com.eltator.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.eltator.R;
import com.eltator.base.activity.BaseActivity;
import com.eltator.ui.adapter.CommonFragmentPagerAdapter;
import com.eltator.ui.home.tabs.fragment.LazyLoadFragment;

import info.tellerio.shareadapter.ShareAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppNotInstalledException;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    public static class Host extends BaseActivity {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.view_default_empty, true);
        }
    }

    public static class Page extends LazyLoadFragment {
        /**
         * Package-private so the tests can read the count directly.
         */
        int loads;

        @Override
        public void onCreateViewProxy(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            setContentView(R.layout.view_default_empty);
        }

        @Override
        public void loadData() {
            loads++;
        }
    }

    @Test
    public void tabsLoadTheirDataOnceWhenFirstShown() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ViewPager pager = new ViewPager(host);
        // A fragment pager adapter needs its container to have a view id; generateViewId gives one
        // that does not clash with ids from resources.
        pager.setId(android.view.View.generateViewId());
        host.setContentView(pager);
        Page first = new Page();
        Page second = new Page();
        List<Fragment> pages = new ArrayList<>();
        pages.add(first);
        pages.add(second);
        pager.setAdapter(new CommonFragmentPagerAdapter(host.getSupportFragmentManager(), pages));
        // Idling the main looper runs the pending fragment transactions; after that only the
        // current page has loaded.
        ShadowLooper.idleMainLooper();

        assertEquals(1, first.loads);
        assertEquals(0, second.loads);
        assertFalse(second.isDataLoaded);

        // The switch is made without smooth scrolling and the looper is idled after each move. The
        // second page loads on first show, and the first does not reload on return, so each count
        // stays at 1.
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        pager.setCurrentItem(0, false);
        ShadowLooper.idleMainLooper();
        assertEquals(1, first.loads);
        assertEquals(1, second.loads);
    }

    @Test
    public void toolBarStartsHiddenAndPermissionsAreAskedOfTheSystem() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        assertFalse(host.isToolbarShowing());
        host.showToolBar(true);
        assertTrue(host.isToolbarShowing());

        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Robolectric denies every permission until it is granted on the application's shadow, so
        // the check is false before the grant and true after it.
        assertFalse(host.isPermissionGranted(permission));
        host.requestPermissions(new String[]{permission});
        // The one-argument requestPermissions must use BaseActivity.REQUEST_CODE_PERMISSIONS,
        // which the shadow records with the last request.
        assertEquals(BaseActivity.REQUEST_CODE_PERMISSIONS,
                Shadows.shadowOf(host).getLastRequestedPermission().requestCode);
        Shadows.shadowOf(host.getApplication()).grantPermissions(permission);
        assertTrue(host.isPermissionGranted(permission));
    }

    @Test
    public void sharingToAnAppTheDeviceLacksIsRefused() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Both channels must throw; fail carries the channel name, so a failure shows which
        // adapter shared without error.
        for (ShareAdapter adapter : new ShareAdapter[]{ShareAdapter.newWeiboImage("work", "/sdcard/work.jpg"),
                ShareAdapter.newWechatImage("/sdcard/work.jpg")}) {
            try {
                host.getShareCenter().share(host, adapter);
                fail(adapter.getChannelName());
            } catch (AppNotInstalledException expected) {
            }
        }
    }
}
