/*
 * First step of binding a phone number. The first input takes up to 13 characters, and the watcher
 * reformats it live into groups of 3, 4 and 4 digits separated by spaces. The next arrow is
 * enabled only at the full 13 characters. Tapping it strips the spaces and opens
 * BindingTelCodeActivity with the number in IKEY_TEL.
 */
package com.eltator.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.Nullable;

import com.eltator.R;

public class BindingTelActivity extends BaseEditActivity {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ivNext.setVisibility(View.VISIBLE);
        btnSave.setVisibility(View.GONE);
        // 13 allows 11 digits plus the two separators, and reaching it is what enables the next
        // arrow.
        etInput01.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        etInput01.setInputType(InputType.TYPE_CLASS_NUMBER);
        etInput01.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() == 13) {
                    setNextButton(true);
                } else {
                    setNextButton(false);
                }
                // Format the number as "xxx xxxx xxxx"
                StringBuilder nums = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    // Spaces are kept only at positions 3 and 8, and any other space is dropped.
                    // When the builder reaches length 4 or 9 with a digit last, a space is
                    // inserted before that digit, so typing 13812345678 yields 138 1234 5678.
                    if (i == 3 || i == 8 || s.charAt(i) != ' ') {
                        nums.append(s.charAt(i));
                        if (nums.length() == 4 || nums.length() == 9) {
                            char c = nums.charAt(nums.length() - 1);
                            if (' ' != c) {
                                nums.insert(nums.length() - 1, ' ');
                            }
                        }
                    }
                }

                // Rewriting only when the text differs stops setText from looping, since the
                // rewritten text passes through this watcher again unchanged.
                if (!nums.toString().equals(s.toString())) {
                    int index = start + 1;
                    // Typing the fourth digit of 1381 gives start 3 and the text 138 1, whose
                    // index 3 is a space, so the cursor goes to 5, after the new digit. Deleting
                    // one plain character steps it back by one.
                    if (nums.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }

                    etInput01.setText(nums.toString());
                    etInput01.setSelection(index);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        setViewData(getString(R.string.bind_tel), getString(R.string.input_tel));
    }

    public void setViewData(String title, String hint) {
        tvTitle.setText(title);
        etInput01.setHint(hint);
    }

    @Override
    public void OnClickNextButton() {
        super.OnClickNextButton();
        // Spaces from the display format are removed before the number is passed on.
        String tel = etInput01.getText().toString().replaceAll(" ", "");
        Intent intent = new Intent(context, BindingTelCodeActivity.class);
        intent.putExtra("IKEY_TEL", tel);
        startActivity(intent);
    }

}
