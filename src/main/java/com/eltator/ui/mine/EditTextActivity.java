/*
 * onCreate reads the type and the current text from the intent, sets the title and the length
 * limit, hides the base edit screen's unused rows and shows the save button. A TextWatcher works
 * out again on every change whether save is allowed. OnClickSaveButton sends the trimmed text as
 * the nickname or the signature and finishes only when the server answers.
 */
package com.eltator.ui.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.Nullable;

import com.eltator.R;
import com.eltator.util.KeyList;
import com.telmetor.baseframework.net.SimpleResponseListener;

/**
 * Edits one text of the profile (IKEY_EDIT_TYPE: TYPE_NICKNAME or TYPE_SIGNATURE) from its
 * current text (IKEY_EDIT_CONTENT); save sends it to the server and closes once it is saved.
 */
public class EditTextActivity extends BaseEditActivity {
    public static final int TYPE_NICKNAME = 0;
    public static final int TYPE_SIGNATURE = 1;

    private int mType;
    private String mContent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, the screen edits the nickname.
        mType = getIntent().getIntExtra(KeyList.IKEY_EDIT_TYPE, TYPE_NICKNAME);
        mContent = getIntent().getStringExtra(KeyList.IKEY_EDIT_CONTENT);
        tvTitle.setText(mType == TYPE_NICKNAME ? R.string.edit_nickname : R.string.edit_signature);
        // A nickname may be at most 20 characters, a signature at most 60.
        etInput01.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mType == TYPE_NICKNAME ? 20 : 60)});
        etInput01.setText(mContent);
        ivNext.setVisibility(View.GONE);
        ll_code.setVisibility(View.GONE);
        ll_input03.setVisibility(View.GONE);
        btnSave.setVisibility(View.VISIBLE);
        etInput01.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSave();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the starting state: the unchanged text leaves save disabled.
        updateSave();
    }

    /** Saving needs a change, and a nickname that is not blank. */
    private void updateSave() {
        String text = etInput01.getText().toString();
        // Example: with mContent "Tom", "Tom" disables save and "Tom " enables it, although the
        // trimmed value sent is "Tom". A blank nickname disables save, but a signature may be
        // cleared.
        setSaveButton(!text.equals(mContent == null ? "" : mContent) && !(mType == TYPE_NICKNAME && TextUtils.isEmpty(text.trim())));
    }

    @Override
    public void OnClickSaveButton() {
        super.OnClickSaveButton();
        String text = etInput01.getText().toString().trim();
        // Blocks a second send while the request runs. Nothing turns the button back on after an
        // error; only typing does.
        setSaveButton(false);
        SimpleResponseListener listener = new SimpleResponseListener() {
            @Override
            public void onResponse(Object response) {
                finish();
            }
        };
        if (mType == TYPE_NICKNAME) {
            // The arguments are (avatar, nickname, signature); null fills the slots that are not
            // edited.
            mUserRequest.requestModifyUserInfo(null, text, null, listener);
        } else {
            mUserRequest.requestModifyUserInfo(null, null, text, listener);
        }
    }
}
