/*
 * Each row tap in onClick either opens another screen or sends a change straight to the server
 * through UserRequest. On success, the shared refresh listener calls onResume, which reads the
 * saved user again and refills every row. An avatar change comes back through onActivityResult:
 * the file is uploaded, then the returned URL is set as the avatar, and the screen is refilled the
 * same way. mUser is filled in onResume and gives onClick the current values.
 */
package com.eltator.ui.mine;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.eltator.R;
import com.eltator.base.activity.BaseActivity;
import com.eltator.model.UserInfo;
import com.eltator.ui.selectphoto.SelectPhotoActivity;
import com.eltator.util.ImageSizeUtils;
import com.eltator.util.PageUtils;
import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.net.SimpleResponseListener;
import com.telmetor.baseframework.utils.Utils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The profile editor: avatar (picked and cropped in the photo picker, then uploaded), nickname
 * and signature (EditTextActivity), sex, birthday, and the bound phone (BindingTelActivity). The
 * rows show the saved user, read again each time the screen comes back.
 */
public class EditPersonalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Never null after onResume; onClick relies on this.
     */
    private UserInfo.Result mUser;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_personal, true);
        setToolBarTitle(getString(R.string.edit_personal));
        // All six rows share this activity as their click listener; onClick tells them apart by
        // view id.
        for (int id : new int[]{R.id.ll_avatar, R.id.ll_nickname, R.id.ll_signature, R.id.ll_sex, R.id.ll_birthday, R.id.ll_phone}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Prefers the saved user, then the intent's IKEY_USER_INFO, then an empty Result, so the
        // rows below never dereference null.
        mUser = LoginState.getUserResultInfo(context);
        if (mUser == null) {
            UserInfo.Result given = (UserInfo.Result) getIntent().getSerializableExtra("IKEY_USER_INFO");
            mUser = given == null ? new UserInfo.Result() : given;
        }
        ImageView avatar = findViewById(R.id.iv_avatar);
        // An empty avatar shows the default drawable instead of loading a URL.
        if (TextUtils.isEmpty(mUser.avatar)) {
            avatar.setImageResource(R.drawable.icon_user_default);
        } else {
            ImageLoader.getInstance(context).fillImage(avatar, R.drawable.icon_user_default, ImageSizeUtils.getUserImageUrl(mUser.avatar));
        }
        ((TextView) findViewById(R.id.tv_nickname)).setText(mUser.nickname);
        ((TextView) findViewById(R.id.tv_signature)).setText(mUser.signature);
        ((TextView) findViewById(R.id.tv_sex)).setText(mUser.getSex(context));
        ((TextView) findViewById(R.id.tv_birthday)).setText(mUser.birthday == null ? ""
                : DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(mUser.birthday)));
        ((TextView) findViewById(R.id.tv_phone)).setText(TextUtils.isEmpty(mUser.mobileNo) ? getString(R.string.bind_tel) : mUser.mobileNo);
    }

    @Override
    public void onClick(View v) {
        UserRequest request = new UserRequest(context);
        // Refreshes by running onResume again, which re-reads the saved user and repaints all
        // rows.
        SimpleResponseListener<UserInfo> refresh = new SimpleResponseListener<UserInfo>() {
            @Override
            public void onResponse(UserInfo response) {
                onResume();
            }
        };
        int id = v.getId();
        if (id == R.id.ll_avatar) {
            // The picked and cropped photo comes back in onActivityResult.
            SelectPhotoActivity.startWorkspace(this, true);
        } else if (id == R.id.ll_nickname) {
            PageUtils.startEditTextActivity(context, EditTextActivity.TYPE_NICKNAME, mUser.nickname);
        } else if (id == R.id.ll_signature) {
            PageUtils.startEditTextActivity(context, EditTextActivity.TYPE_SIGNATURE, mUser.signature);
        } else if (id == R.id.ll_sex) {
            // which is 0 for boy and 1 for girl, so the server is sent sex 1 or 2.
            new AlertDialog.Builder(context)
                    .setItems(new String[]{getString(R.string.boy), getString(R.string.test_girl)},
                            (dialog, which) -> request.requestModifyUserSex(which + 1, refresh))
                    .show();
        } else if (id == R.id.ll_birthday) {
            // The picker opens on the saved birthday, or on today when there is none.
            Calendar calendar = Calendar.getInstance();
            if (mUser.birthday != null) {
                calendar.setTimeInMillis(mUser.birthday);
            }
            new DatePickerDialog(context, (view, year, month, day) -> {
                Calendar picked = Calendar.getInstance();
                // clear() zeroes the time of day, so the value sent is midnight at the start of
                // the picked day in the default time zone, not the current time on that day.
                picked.clear();
                // month arrives from the picker zero-based, which matches what Calendar.set
                // expects.
                picked.set(year, month, day);
                request.requestModifyUserBirthday(picked.getTimeInMillis(), refresh);
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        } else if (id == R.id.ll_phone) {
            startActivity(new Intent(context, BindingTelActivity.class));
        }
    }

    /** The cropped avatar (IMG_PATH) is uploaded, then set as the user's avatar. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a missing result.
        if (requestCode != SelectPhotoActivity.INTENT_REQUESTCODE_TAKEPHOTO || resultCode != RESULT_OK || data == null) {
            return;
        }
        String path = data.getStringExtra("IMG_PATH");
        UserRequest request = new UserRequest(context);
        // Two steps in order: the upload must finish first, because its URL is what gets saved as
        // the avatar.
        request.uploadImage(path, new SimpleResponseListener<String>() {
            @Override
            public void onResponse(String url) {
                // Sends only the avatar URL; nickname and signature are null, in the (avatar,
                // nickname, signature) order that EditTextActivity also uses.
                request.requestModifyUserInfo(url, null, null, new SimpleResponseListener<UserInfo>() {
                    @Override
                    public void onResponse(UserInfo response) {
                        onResume();
                    }
                });
            }

            @Override
            public void onErrorResponse(String error, Throwable throwable) {
                // Only an upload failure is reported; the avatar is then left unchanged.
                Utils.showToast(context, error);
            }
        });
    }
}
