/*
 * Keeps an in-memory like state and like count for each detail id and sends the like request to
 * the server after a delay. A caller seeds an entry with fill, flips it locally with operateFavor,
 * then calls reportFavor. reportFavor posts a delayed message to a main-thread Handler, whose
 * handleMessage sends the request through UserRequest. restoreData and saveData move both maps to
 * and from an ACache JSON array stored under CACHE_KEY. A single process-wide instance holds the
 * application context, and only getInstance is synchronized.
 */
package com.eltator.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.cache.ACache;
import com.eltator.ui.mine.UserRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavorStateHelper {

    private static final String CACHE_KEY = "CACHE_KEY_FAVOR";
    private static FavorStateHelper mInstance;
    /**
     * Both maps are keyed by detail id. fill, operateFavor and restoreData write them together,
     * and saveData looks up a state for each count key.
     */
    private HashMap<String, Integer> mFavorCountMaps = new HashMap<>();
    private HashMap<String, Boolean> mFavorStateMaps = new HashMap<>();
    private Handler mHandler;
    private Context mContext;

    private FavorStateHelper(Context context) {
        this.mContext = context;
        // Bound to the main looper, so delayed reports are handled on the UI thread whichever
        // thread calls reportFavor.
        mHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                String detailid = msg.getData().getString("detailid");
                boolean isLike = msg.getData().getBoolean("isTrue");
                performRequest(isLike, detailid);
            }
        };
        mFavorCountMaps = new HashMap<String, Integer>();
        mFavorStateMaps = new HashMap<String, Boolean>();

    }

    public synchronized static FavorStateHelper getInstance(Context context) {
        if (mInstance == null) {
            // The application context is stored instead of the caller's context, so the singleton
            // holds no activity.
            mInstance = new FavorStateHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    private void performRequest(boolean isLike, String detailid) {
        new UserRequest(mContext).requestAddPraise(detailid, isLike);
    }

    public void clear() {
        mFavorCountMaps.clear();
        mFavorStateMaps.clear();
        // Passing null removes every pending message, so reports still inside their 2000 ms delay
        // are never sent.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Replaces any previous entry for the key with the given count and state. The returned value
     * is always false.
     */
    public boolean fill(String key, int praiseCount, boolean praiseState) {
        boolean result = false;
        if (mFavorStateMaps.containsKey(key)) {
            mFavorStateMaps.remove(key);
        }
        if (mFavorCountMaps.containsKey(key)) {
            mFavorCountMaps.remove(key);
        }
        mFavorCountMaps.put(key, praiseCount);
        mFavorStateMaps.put(key, praiseState);
        return result;
    }

    /**
     * A key that was never filled or restored reads as 0 here and as not liked in isFavored.
     */
    public int getFavorCount(String key) {
        if (mFavorCountMaps.containsKey(key)) {
            return mFavorCountMaps.get(key);
        } else {
            return 0;
        }

    }

    public boolean isFavored(String key) {
        if (mFavorStateMaps.containsKey(key)) {
            return mFavorStateMaps.get(key);
        }
        return false;
    }

    public void operateFavor(String key) {
        // Only keys that are already known are toggled; an unknown key is ignored, not created.
        if (!mFavorStateMaps.containsKey(key)) {
            return;
        }
        boolean isFavored = false;
        int favorCount = 0;
        if (mFavorStateMaps.containsKey(key)) {
            isFavored = mFavorStateMaps.get(key);
        }
        if (mFavorCountMaps.containsKey(key)) {
            favorCount = mFavorCountMaps.get(key);
        }
        // Example: liked with 5 becomes not liked with 4, and not liked with 5 becomes liked with
        // 6. No request is sent here; reportFavor does that.
        if (isFavored) {// 已经喜欢，那么取消喜欢
            mFavorStateMaps.put(key, false);
            mFavorCountMaps.put(key, favorCount - 1);
        } else {// 默认+1
            mFavorCountMaps.put(key, favorCount + 1);
            mFavorStateMaps.put(key, true);
        }
    }

    public void reportFavor(boolean isTrue, String detailid) {
        try {
            // Each call cancels the pending report for the same detail id, so only the last call
            // for that id within 2000 ms is sent. Liking and then unliking quickly sends a
            // single request with the final state.
            Object token = detailid == null ? null : detailid.intern();
            // Handler matches a message's obj by identity, so interning makes equal id strings
            // share one token. A null detailid gives a null token, which removes every pending
            // report.
            mHandler.removeCallbacksAndMessages(token);
            Message message = mHandler.obtainMessage();
            message.obj = token;
            Bundle bundle = new Bundle();
            bundle.putString("detailid", detailid);
            bundle.putBoolean("isTrue", isTrue);
            message.setData(bundle);
            mHandler.sendMessageDelayed(message, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void restoreData() {
        try {
            JSONArray jsonArray = ACache.get(mContext).getAsJSONArray(CACHE_KEY);
            // Both maps are replaced before reading, so a missing cache entry leaves them empty
            // and any state that was not saved is dropped.
            mFavorCountMaps = new HashMap<String, Integer>();
            mFavorStateMaps = new HashMap<String, Boolean>();
            if (jsonArray == null) {
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Missing fields fall back to the opt defaults: an empty id, false and 0.
                String detailid = jsonObject.optString("id");
                boolean isTrue = jsonObject.optBoolean("state");
                int count = jsonObject.optInt("count");
                mFavorStateMaps.put(detailid, isTrue);
                mFavorCountMaps.put(detailid, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveData() {
        // Nothing is written when there are no counts, so an earlier cached array stays in place.
        if (mFavorCountMaps == null || mFavorCountMaps.size() == 0) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray();
            Iterator<Map.Entry<String, Integer>> entries = mFavorCountMaps
                    .entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, Integer> entry = entries.next();
                String detailId = entry.getKey();
                int count = entry.getValue();
                // fill, operateFavor and restoreData always set the state and the count together,
                // so each count key here has a matching state.
                boolean isFavor = mFavorStateMaps.get(detailId);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", detailId);
                jsonObject.put("state", isFavor);
                jsonObject.put("count", count);
                jsonArray.put(jsonObject);
            }
            // Overwrites the whole array under CACHE_KEY with the current contents of the maps.
            ACache.get(mContext).put(CACHE_KEY, jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
