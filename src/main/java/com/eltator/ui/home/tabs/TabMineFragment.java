/*
 * Hosts the "mine" tab, which shows one child fragment in fragment_container: a PersonalFragment
 * when the user is logged in, or a PersonalUnLoginFragment otherwise. The child is chosen when the
 * view is created and swapped later by a receiver for the AKEY_LOGIN and AKEY_LOGOUT broadcasts,
 * and recycle() removes the old child before each swap. Each setup sets one child field and nulls
 * the other, so at most one is non-null. Draft tab switches, resume, visibility and
 * publish-transition calls are forwarded to whichever child exists. The receiver is registered on
 * view creation and unregistered in onDestroy.
 */
package com.eltator.ui.home.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.eltator.R;
import com.eltator.base.BaseFragment;
import com.eltator.model.StylizedResult;
import com.eltator.model.UserInfo;
import com.eltator.ui.animator.publishtransition.PublishTransitionTarget;
import com.eltator.ui.imageedit.draft.DraftNewManager;
import com.eltator.ui.mine.LoginState;
import com.eltator.ui.mine.PersonalFragment;
import com.eltator.ui.mine.PersonalUnLoginFragment;

import androidx.fragment.app.FragmentTransaction;

public class TabMineFragment extends BaseFragment implements PublishTransitionTarget {
    private PersonalFragment mPersonalFragment;
    private PersonalUnLoginFragment mPersonalUnLoginFragment;
    public static final String NEW_FEATURE = "NEW_FEATURE";
    public static final String LINK_FEEDBACK = "https://m.versa-ai.com/user/feedback";
    @BindView(R.id.fragment_container)
    public FrameLayout fragment_container;
    /**
     * Last value passed to setVisible, kept so that a PersonalFragment created later by the login
     * broadcast starts with the same visibility.
     */
    public boolean isVisible;
    public static TabMineFragment newInstance() {
        return new TabMineFragment();
    }
    private boolean mIsFirst = true;

    public void changeToDraftTab() {
        if (mPersonalFragment != null) {
            mPersonalFragment.changeToDraftTab();
        }
        if (mPersonalUnLoginFragment != null)
            mPersonalUnLoginFragment.changeToDraftTab();
    }

    @Override
    public void onCreateViewProxy(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isNeedAddToolView = false;
        setContentView(R.layout.fragment_tab_mine);

        // A missing stored user falls back to an empty Result so result.uid can be read without a
        // null check; only the logged-in branch reads it.
        UserInfo.Result result = LoginState.getUserResultInfo(context);
        if (result == null) result = new UserInfo.Result();

        // Removes children referenced by an earlier view creation before a new one is chosen.
        recycle();

        if (LoginState.isLogin(context)) {
            mPersonalFragment = PersonalFragment.newInstance(result.uid, -1, null, false);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // replace clears anything else in the container; the tag is the fragment's toString()
            // result.
            transaction.replace(R.id.fragment_container, mPersonalFragment, mPersonalFragment + "");
            transaction.commit();
            mPersonalUnLoginFragment = null;
            // Starting in the logged-in state also starts upload of all stored drafts.
            DraftNewManager.getInstance().startUploadAllDrafts(context);
        } else {
            mPersonalUnLoginFragment = PersonalUnLoginFragment.newInstance();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, mPersonalUnLoginFragment, mPersonalUnLoginFragment + "");
            transaction.commit();
            mPersonalFragment = null;
        }

        IntentFilter intentFilter = new IntentFilter("AKEY_LOGIN");
        intentFilter.addAction("AKEY_LOGOUT");
        // API 33 added the export flag for receivers registered at runtime; RECEIVER_NOT_EXPORTED
        // keeps broadcasts from other apps out, and older versions register without it.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Each child is removed in its own transaction, with commitAllowingStateLoss so this can also
     * run from the receiver after state is saved. The fields are left set, so callers must
     * reassign them.
     */
    public void recycle() {
        if (mPersonalFragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(mPersonalFragment);
            transaction.commitAllowingStateLoss();
        }
        if (mPersonalUnLoginFragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(mPersonalUnLoginFragment);
            transaction.commitAllowingStateLoss();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        mIsFirst = false;

        // Calls each existing child's onResume directly whenever this fragment resumes.
        if (mPersonalFragment != null)
            mPersonalFragment.onResume();
        if (mPersonalUnLoginFragment != null)
            mPersonalUnLoginFragment.onResume();
    }
    /**
     * The flag is stored for later children but forwarded only to PersonalFragment; the logged-out
     * child never receives it.
     */
    public void setVisible(boolean visible) {
        isVisible = visible;
        if(mPersonalFragment != null) {
            mPersonalFragment.setVisible(visible);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws if the receiver was never registered, for example when
        // onCreateViewProxy did not run; the exception is swallowed so destruction goes on.
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }

        // Enter animation slide_left_in with no exit animation for the next transition of the host
        // context.
        context.overridePendingTransition(R.anim.slide_left_in, 0);
    }
    /**
     * Always calls recycle() first, then builds a PersonalFragment for AKEY_LOGIN or a
     * PersonalUnLoginFragment for AKEY_LOGOUT, matching the action without regard to case. The
     * onReceive context parameter hides the fragment's own context field.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String ACTION = intent.getAction();
            recycle();
            UserInfo.Result result;
            if ("AKEY_LOGIN".equalsIgnoreCase(ACTION)) {
                result = LoginState.getUserResultInfo(context);
                if (result == null) result = new UserInfo.Result();
                mPersonalFragment = PersonalFragment.newInstance(result.uid, -1, null, false, true);

                // Copies the tab's current visibility so the new child matches setVisible calls
                // made before login.
                mPersonalFragment.setVisible(isVisible);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, mPersonalFragment, mPersonalFragment + "");
                // State-loss commit because a broadcast can arrive while the host is stopped and
                // its state is already saved.
                transaction.commitAllowingStateLoss();
                mPersonalUnLoginFragment = null;
            } else if ("AKEY_LOGOUT".equalsIgnoreCase(ACTION)) {
                mPersonalUnLoginFragment = PersonalUnLoginFragment.newInstance();
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, mPersonalUnLoginFragment, mPersonalUnLoginFragment + "");
                transaction.commitAllowingStateLoss();
                mPersonalFragment = null;
            }
        }
    };

    /**
     * Publish transitions go only to the logged-out child; while logged in, nothing happens.
     */
    @Override
    public void onPublished(StylizedResult item, int position, int count) {
        if(!LoginState.isLogin(context)) {
            if (mPersonalUnLoginFragment != null) {
                mPersonalUnLoginFragment.onPublished(item, position, count);
            }
        }
    }

    @Override
    public void onTransitionEnd() {
        if(!LoginState.isLogin(context)) {
            if (mPersonalUnLoginFragment != null) {
                mPersonalUnLoginFragment.onTransitionEnd();
            }
        }
    }

    /**
     * Returns null when logged in or when no logged-out child exists, so callers must handle a
     * missing target.
     */
    @Override
    public Rect computerAnimTarget(RectF origin) {
        if(!LoginState.isLogin(context)) {
            if (mPersonalUnLoginFragment != null) {
                return mPersonalUnLoginFragment.computerAnimTarget(origin);
            }
        }
        return null;
    }
}
