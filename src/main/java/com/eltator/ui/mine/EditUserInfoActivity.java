/*
 * The nickname field starts from the saved user. A tap on the avatar opens the photo picker, and
 * its result in onActivityResult stores the cropped file path in mAvatarPath and previews it. save
 * checks the nickname, maps the sex choice to a number, then sends the profile directly or uploads
 * the avatar first and sends its URL. done runs on a successful save or on skip.
 */
package com.eltator.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.eltator.R;
import com.eltator.base.activity.BaseActivity;
import com.eltator.model.UserInfo;
import com.eltator.push.PageIntent;
import com.eltator.ui.VersaHomeActivity;
import com.eltator.ui.selectphoto.SelectPhotoActivity;
import com.telmetor.baseframework.net.SimpleResponseListener;
import com.telmetor.baseframework.utils.Utils;

/**
 * Shown once after sign-up while the profile is untouched: avatar, nickname and sex in one
 * screen. Saving (or skipping) goes on to the page the login was for (PAGE_INTENT), if any.
 */
public class EditUserInfoActivity extends BaseActivity {

    /**
     * Null when the screen was opened without a page to go on to.
     */
    private PageIntent mPageIntent;
    /**
     * Null until a photo is picked; it decides whether save uploads first.
     */
    private String mAvatarPath;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);
        mPageIntent = (PageIntent) getIntent().getSerializableExtra("PAGE_INTENT");
        UserInfo.Result user = LoginState.getUserResultInfo(context);
        EditText nickname = findViewById(R.id.et_nickname);
        // Signed out or not yet saved, the field starts empty.
        if (user != null) {
            nickname.setText(user.nickname);
        }
        findViewById(R.id.iv_avatar).setOnClickListener(v -> SelectPhotoActivity.startWorkspace(this, true));
        findViewById(R.id.tv_skip).setOnClickListener(v -> done());
        findViewById(R.id.btn_save).setOnClickListener(v -> save(nickname.getText().toString().trim()));
    }

    private void save(String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            // The edit_nickname text doubles as the prompt, and nothing is sent.
            Utils.showToast(context, R.string.edit_nickname);
            return;
        }
        RadioGroup sex = findViewById(R.id.rg_sex);
        // Example: rb_boy gives 1, rb_girl gives 2, no choice gives 0.
        int intSex = sex.getCheckedRadioButtonId() == R.id.rb_boy ? 1 : sex.getCheckedRadioButtonId() == R.id.rb_girl ? 2 : 0;
        UserRequest request = new UserRequest(context);
        SimpleResponseListener<UserInfo> saved = new SimpleResponseListener<UserInfo>() {
            @Override
            public void onResponse(UserInfo response) {
                done();
            }
        };
        if (mAvatarPath == null) {
            // This call has five arguments: sex comes after avatar, nickname and signature.
            request.requestModifyUserInfo(null, nickname, null, intSex, saved);
            return;
        }
        // If the upload fails, only a toast is shown, nothing is saved and the screen stays open.
        request.uploadImage(mAvatarPath, new SimpleResponseListener<String>() {
            @Override
            public void onResponse(String url) {
                request.requestModifyUserInfo(url, nickname, null, intSex, saved);
            }

            @Override
            public void onErrorResponse(String error, Throwable throwable) {
                Utils.showToast(context, error);
            }
        });
    }

    /**
     * Home is opened with PAGE_INTENT only when one was given; the screen closes in either case.
     */
    private void done() {
        if (mPageIntent != null) {
            Intent intent = new Intent(this, VersaHomeActivity.class);
            intent.putExtra("PAGE_INTENT", mPageIntent);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SelectPhotoActivity.INTENT_REQUESTCODE_TAKEPHOTO && resultCode == RESULT_OK && data != null) {
            // Kept for save to upload, and shown at once from the local file.
            mAvatarPath = data.getStringExtra("IMG_PATH");
            ((ImageView) findViewById(R.id.iv_avatar)).setImageURI(android.net.Uri.fromFile(new java.io.File(mAvatarPath)));
        }
    }
}
