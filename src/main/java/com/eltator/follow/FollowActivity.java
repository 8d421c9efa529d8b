/*
 * Loads the followed authors once in onCreate and keeps them in mAll; every search change rebuilds
 * mShown from mAll. The adapter, the empty view and the item click all read mShown, so a position
 * always refers to the list currently on screen. When the load finishes, it applies whatever text
 * the search box already holds, so text typed before then still filters the list.
 */
package com.eltator.follow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.eltator.R;
import com.eltator.base.activity.BaseActivity;
import com.eltator.model.Author;
import com.eltator.ui.setting.RegionHelper;
import com.eltator.util.ImageSizeUtils;
import com.eltator.util.RCUtil;
import com.eltator.view.ClearEditText;
import com.telmetor.baseframework.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The @-mention picker: the users one follows (FollowDataTask), sorted by name and filtered by
 * the search box. A tap returns the author under "data" with RESULT_OK.
 */
public class FollowActivity extends BaseActivity {

    /**
     * The caller matches this code in onActivityResult to pick up the chosen author.
     */
    public static final int REQUEST_CODE = RCUtil.create(FollowActivity.class, 1);

    /**
     * The whole loaded list; filter never changes it, it only reads from it.
     */
    private final List<Author> mAll = new ArrayList<>();
    /**
     * The subset currently listed; filter clears and refills it on every call.
     */
    private final List<Author> mShown = new ArrayList<>();
    private BaseAdapter mAdapter;
    private TextView mEmpty;

    /** Opened for a result from an activity; from any other context it cannot answer. */
    public static void start(Context context) {
        Intent intent = new Intent(context, FollowActivity.class);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            // Starting an activity from a context that is not an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow, true);
        setToolBarTitle(getString(R.string.follow_choose_title));
        mEmpty = findViewById(R.id.tv_no_data);
        ListView list = findViewById(R.id.list_follow);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mShown.size();
            }

            @Override
            public Object getItem(int position) {
                return mShown.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as is; a new one is inflated only when none is handed
                // in.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_item_follow, parent, false);
                }
                Author author = mShown.get(position);
                ((TextView) convertView.findViewById(R.id.tv_name)).setText(author.realmGet$nickname());
                ImageView avatar = convertView.findViewById(R.id.iv_user_image);
                // Without an avatar the default icon is set directly, so a recycled row does not
                // keep the previous author's picture.
                if (TextUtils.isEmpty(author.realmGet$avatar())) {
                    avatar.setImageResource(R.drawable.icon_user_default);
                } else {
                    ImageLoader.getInstance(context).fillImage(avatar, R.drawable.icon_user_default, ImageSizeUtils.getUserImageUrl(author.realmGet$avatar()));
                }
                return convertView;
            }
        };
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            // The cast requires Author to be Parcelable, or it throws ClassCastException; the
            // caller reads the author back under "data".
            data.putExtra("data", (android.os.Parcelable) mShown.get(position));
            setResult(RESULT_OK, data);
            finish();
        });
        ClearEditText search = findViewById(R.id.edit_search);
        search.addTextChangedListener(new ClearEditText.MiddleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString());
            }
        });
        // FollowDataTask delivers this callback through runOnUiThread, so the lists and the
        // adapter are touched only on the main thread.
        FollowDataTask.getInstance().getAuthorInfoList(authors -> {
            mAll.clear();
            mAll.addAll(RegionHelper.setupFollowInfoList(authors));
            filter(search.getText().toString());
        });
    }

    /** Names that contain the text, or whose pinyin starts with it. */
    void filter(String text) {
        // The key is trimmed and upper-cased, so " ann" becomes "ANN" and matches the nickname
        // "Joanna" (upper-cased "JOANNA"). The same key is compared with pinyinNickName exactly as
        // stored, with no case change on that side.
        String key = text.trim().toUpperCase();
        mShown.clear();
        for (Author author : mAll) {
            // A null nickname is treated as "", so that author appears only for an empty key or a
            // pinyin match.
            String name = author.realmGet$nickname() == null ? "" : author.realmGet$nickname();
            if (key.isEmpty() || name.toUpperCase().contains(key) || author.pinyinNickName.startsWith(key)) {
                mShown.add(author);
            }
        }
        // The empty view shows whenever nothing matches, which includes a follow list that is
        // empty.
        mEmpty.setVisibility(mShown.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }
}
