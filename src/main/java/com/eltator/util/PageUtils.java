/*
 * Builds Intents for the login, text-edit and personal-page screens and starts them from the given
 * Context. Login screens opened from an Activity start for a result under LOGIN_REQUEST_CODE with
 * a slide-up transition; other Contexts start them plainly and get no result back. Personal pages
 * take a user id plus optional user data, which is placed as a UserInfo under the IKEY_USER_INFO
 * extra; getComponentUserInfo converts an Author for this.
 */
package com.eltator.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eltator.R;
import com.eltator.model.Author;
import com.eltator.model.UserInfo;
import com.eltator.push.PageIntent;
import com.eltator.ui.login.LoginActivity;
import com.eltator.ui.mine.EditTextActivity;
import com.eltator.ui.mine.PersonalActivity;

public class PageUtils {
	/**
	 * The request code under which LoginActivity's result comes back to the calling Activity's
	 * onActivityResult.
	 */
	public static final int LOGIN_REQUEST_CODE = RCUtil.create(PageUtils.class, 1);

	/**
	 * Copies uid, avatar, nickname, signature and follow state into a new UserInfo.Result; author
	 * must not be null.
	 */
	public static UserInfo getComponentUserInfo(Author author) {
		UserInfo userInfo = new UserInfo();
		UserInfo.Result result = new UserInfo.Result();
		result.uid = author.realmGet$uid();
		result.avatar = author.realmGet$avatar();
		result.nickname = author.realmGet$nickname();
		result.signature = author.realmGet$signature();
		result.setFollow(author.isFollow());
		userInfo.result = result;
		return userInfo;
	}

	/**
	 * Behaves exactly like startLoginActivity with the same arguments.
	 */
	public static void startAutoLoginActivity(Activity activity, PageIntent pageIntent, String loginPageTag) {
		startLoginActivity(activity, pageIntent, loginPageTag);
	}

	public static void startEditTextActivity(Context mContext, int type, String content) {
		Intent intent = new Intent(mContext, EditTextActivity.class);
		intent.putExtra(KeyList.IKEY_EDIT_TYPE, type);
		intent.putExtra(KeyList.IKEY_EDIT_CONTENT, content);
		mContext.startActivity(intent);
	}

	public static void startLoginActivity(Context mContext) {
		// A null argument fits only the String overload, because an int cannot be null, so this
		// ends up as startLoginActivity(mContext, null, null) with no extras.
		startLoginActivity(mContext, null);
	}

	public static void startLoginActivity(Context mContext, int type) {
		Intent intent = new Intent(mContext, LoginActivity.class);
		// type goes under EDIT_USER_INFO_VISIBILITY; this overload sets no page tag or PageIntent.
		intent.putExtra("EDIT_USER_INFO_VISIBILITY", type);
		if (mContext instanceof Activity) {
			Activity activity = (Activity) mContext;
			activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
			activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.invariant);
		} else {
			mContext.startActivity(intent);
		}
	}

	public static void startLoginActivity(Context mContext, PageIntent pageIntent, String loginPageTag) {
		Intent intent = new Intent(mContext, LoginActivity.class);
		// A null tag or page intent leaves that extra out entirely instead of storing null.
		if (loginPageTag != null) {
			intent.putExtra("Login_Page_Tag", loginPageTag);
		}
		if (pageIntent != null) {
			intent.putExtra("PAGE_INTENT", pageIntent);
		}
		if (mContext instanceof Activity) {
			Activity activity = (Activity) mContext;
			activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
			// overridePendingTransition has to follow the start call to apply to this transition.
			activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.invariant);
		} else {
			// A plain Context cannot receive a result, so on this path the login outcome never
			// reaches onActivityResult.
			mContext.startActivity(intent);
		}
	}

	public static void startLoginActivity(Context mContext, String loginPageTag) {
		startLoginActivity(mContext, null, loginPageTag);
	}

	/**
	 * view_position goes under IKEY_VIEW_POSITION; user data is added only when author is
	 * non-null.
	 */
	public static void startPersonalActivity(Context mContext, int view_position, String id, Author author) {
		Intent intent = new Intent(mContext, PersonalActivity.class);
		intent.putExtra("FKEY_USER_ID", id);
		intent.putExtra(KeyList.IKEY_VIEW_POSITION, view_position);
		if (author != null) {
			intent.putExtra("IKEY_USER_INFO", getComponentUserInfo(author));
		}
		mContext.startActivity(intent);
	}

	public static void startPersonalActivity(Context mContext, String id) {
		Intent intent = new Intent(mContext, PersonalActivity.class);
		intent.putExtra("FKEY_USER_ID", id);
		mContext.startActivity(intent);
	}

	public static void startPersonalActivity(Context mContext, String id, Author author) {
		Intent intent = new Intent(mContext, PersonalActivity.class);
		intent.putExtra("FKEY_USER_ID", id);
		if (author != null) {
			intent.putExtra("IKEY_USER_INFO", getComponentUserInfo(author));
		}
		// FLAG_ACTIVITY_NEW_TASK lets this overload start the page from a non-Activity Context;
		// the other personal-page overloads do not set it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	public static void startPersonalActivity(Context mContext, String id, UserInfo.Result result) {
		Intent intent = new Intent(mContext, PersonalActivity.class);
		intent.putExtra("FKEY_USER_ID", id);
		if (result != null) {
			// The bare Result is put in a new UserInfo so the screen receives the same extra type
			// as in the other overloads.
			UserInfo userInfo = new UserInfo();
			userInfo.result = result;
			intent.putExtra("IKEY_USER_INFO", userInfo);
		}
		mContext.startActivity(intent);
	}

	public static void startPersonalActivity(Context mContext, String id, UserInfo userInfo) {
		Intent intent = new Intent(mContext, PersonalActivity.class);
		intent.putExtra("FKEY_USER_ID", id);
		if (userInfo != null) {
			intent.putExtra("IKEY_USER_INFO", userInfo);
		}
		mContext.startActivity(intent);
	}
}
