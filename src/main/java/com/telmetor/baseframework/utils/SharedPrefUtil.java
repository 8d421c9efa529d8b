/*
 * Wraps one private preferences file in a lazily created singleton whose SharedPreferences handle
 * is a static field shared by every instance. It offers typed getters and setters that each commit
 * synchronously. Lists of objects are stored as a JSON array string through Gson, and
 * addDateInList keeps such a list as a most-recent-first history with an optional size cap.
 */
package com.telmetor.baseframework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Every instance reads and writes the single static "com.eltator" preferences file.
 */
public class SharedPrefUtil {

	private static SharedPrefUtil instance = null;
	private static SharedPreferences sharedPrefs = null;

    private SharedPrefUtil (Context context) {
        sharedPrefs = context.getSharedPreferences("com.eltator", Context.MODE_PRIVATE);
    }

	public static SharedPrefUtil getInstance(Context context) {
		// A new instance is made only while the static handle is still null, so the context is
		// used only on that first call.
		if (sharedPrefs == null) {
			instance = new SharedPrefUtil(context);
		}
		return instance;
	}

	public static final String API_PATH = "API_PATH";


	public void putBool(String key, boolean value) {
		SharedPreferences.Editor ed = SharedPrefUtil.sharedPrefs.edit();
		ed.putBoolean(key, value);
		// commit writes to disk on the calling thread, and its boolean result is ignored; every
		// other setter here does the same.
		ed.commit();
	}

	public boolean getBool(String key) {
		return SharedPrefUtil.sharedPrefs.getBoolean(key, false);
	}

	public boolean getBool(String key, boolean value) {
		return SharedPrefUtil.sharedPrefs.getBoolean(key, value);
	}

	public void putString(String key, String value) {
		SharedPreferences.Editor ed = SharedPrefUtil.sharedPrefs.edit();
		ed.putString(key, value);
		ed.commit();
	}

	public String getString(String key) {
		// A missing key yields "".
		return SharedPrefUtil.sharedPrefs.getString(key, "");
	}

    public String getString(String key, String value) {
        return SharedPrefUtil.sharedPrefs.getString(key, value);
    }
	
    public void putInt(String key, int value) {
        SharedPreferences.Editor ed = SharedPrefUtil.sharedPrefs.edit();
        ed.putInt(key, value);
        ed.commit();
    }
	
    public int getInt(String key, int defaultValue) {
        return SharedPrefUtil.sharedPrefs.getInt(key, defaultValue);
    }
    
    public void putLong(String key, long value) {
        SharedPreferences.Editor ed = SharedPrefUtil.sharedPrefs.edit();
        ed.putLong(key, value);
        ed.commit();
    }
    
    public long getLong(String key, long defaultValue) {
        return SharedPrefUtil.sharedPrefs.getLong(key, defaultValue);
    }

    public void clear() {
        SharedPreferences.Editor ed = SharedPrefUtil.sharedPrefs.edit();
        ed.clear();
        ed.commit();
    }

    public void clear(String key) {
        SharedPreferences.Editor ed = SharedPrefUtil.sharedPrefs.edit();
        ed.remove(key);
        ed.commit();
    }

    /*list*/
    public <T> List<T> getDataList(String key, Class<T> cls) {
        List<T> dataList = new ArrayList<>();
        // A missing key gives an empty list. If parsing or mapping fails, the elements converted
        // before the failure are returned.
        String history = sharedPrefs.getString(key, null);
        if (history == null) {
            return dataList;
        }

        try {
            Gson gson = new Gson();
            JsonArray jsarr = new JsonParser().parse(history).getAsJsonArray();
            for (JsonElement it : jsarr) {
                T e = gson.fromJson(it, cls);
                dataList.add(e);
            }
        } catch (Exception ex) {
            return dataList;
        }
        return dataList;
    }

    public <T> void setDataList(String key, List<T> dataList) {
        if (dataList == null) {
            return;
        }
        // A null list is ignored and leaves the old value in place; an empty list is stored as
        // "[]".
        String jstr = new Gson().toJson(dataList);
        SharedPreferences.Editor ed = sharedPrefs.edit();
        ed.putString(key, jstr);
        ed.commit();
    }

    public <T> void addDateInList(String key, Class<T> cls, T data, int ...maxSize) {
        if (data == null) {
            return;
        }
        List<T> records = getDataList(key, cls);
        if (records == null) {
            List<T> dataList = new ArrayList<>();
            dataList.add(data);
            setDataList(key, dataList);
            return;
        }
        // contains and remove rely on T's equals, so a repeat entry moves to the front instead of
        // appearing twice. With cap 3, adding D to [A,B,C] drops C to give [D,A,B], and adding B
        // then gives [B,D,A].
        if (records.contains(data)) {
            records.remove(data);
        } else {
            // delete one
            if (maxSize != null && maxSize.length > 0 && maxSize[0] > 0 && records.size() >= maxSize[0]) {
                records.remove(records.size() - 1);
            }
        }
        records.add(0, data);
        setDataList(key, records);
    }
}
