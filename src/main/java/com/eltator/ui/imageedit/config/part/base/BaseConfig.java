/*
 * Keeps five forms of one menu model: bundled assets, a cached file, the network result, a
 * filtered menu and a locked menu. The assets, file and network menus are loaded first;
 * `getWaitRef` must run before `loadNetMenu` and `writeFileMenu` can use the network response.
 * `loadFilterMenu` then copies the best available source, preferring network over file over
 * assets, and passes the copy to the subclass for reprocessing. `lockMenu` copies either the
 * current filter menu or an earlier snapshot into the menu that `getMenu` returns. `writeFileMenu`
 * stores the raw network response under a locale- and version-specific name so that a later
 * `loadFileMenu` can read it. Subclasses supply names, the model class, the copy factory, the
 * network source and both reprocessing hooks.
 */
package com.eltator.ui.imageedit.config.part.base;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.LanguageUtils;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.StorageUtil;
import com.eltator.model.imageedit.IMenuModel;
import com.eltator.model.template.GsonInstance;
import com.eltator.ui.imageedit.config.WaitRef;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import io.reactivex.Observable;

public abstract class BaseConfig<MODEL extends IMenuModel> implements IConfig<MODEL> {

    public Context mContext;
    public MODEL mAssetsModel;
    public MODEL mFileModel;
    /**
     * Set only by `getWaitRef`; while it is null, `loadNetMenu` returns false.
     */
    private WaitRef<MODEL> mWaitRef;
    public MODEL mNetModel;
    public MODEL mFilterModel;
    public MODEL mLockedMenu;
    /**
     * Holds the same instance as `mFilterModel` had when `preFilterMenu` ran, not a copy. A later
     * `loadFilterMenu` assigns a new object, so this snapshot keeps the older filter menu.
     */
    private MODEL mPreFilterModel;
    /**
     * A single slot shared by all types. `rollback` writes it into the requested field and then
     * clears it, so a rollback without a prior `save` sets that field to null.
     */
    private MODEL mTransactionModel;

    public BaseConfig(Context context) {
        mContext = context;
    }

    @Override
    public void preFilterMenu() {
        mPreFilterModel = mFilterModel;
    }

    @Override
    public boolean lockMenu(boolean clickAtOnce) {
        // If `preFilterMenu` was never called, or `clearPreFilterMenu` ran since, the snapshot is
        // null. In that case the lock fails, `mLockedMenu` becomes null and the method returns
        // false.
        if (clickAtOnce) {
            mLockedMenu = copy(mPreFilterModel);
        } else {
            mLockedMenu = copy(getFilterMenu());
        }
        // The copy gets its own results list, so the hook can add or remove entries without
        // changing the filter menu; the entries themselves are still shared.
        if (mLockedMenu != null) {
            reprocessingLockMenu(mLockedMenu);
            return true;
        }
        return false;
    }

    @Override
    public MODEL getMenu() {
        return mLockedMenu;
    }

    @Override
    public void save(TYPE type) {
        // Stores a reference rather than a copy, so later changes to that model's contents are not
        // undone by `rollback`.
        mTransactionModel = getMenuByType(type);
    }

    @Override
    public void rollback(TYPE type) {
        rollbackMenuByType(type);
    }

    @Override
    public void clearMenus() {
        mAssetsModel = null;
        mFileModel = null;
        mNetModel = null;
        mFilterModel = null;
        mLockedMenu = null;
        mPreFilterModel = null;
    }

    @Override
    public void clearPreFilterMenu() {
        mPreFilterModel = null;
    }

    @Override
    public String getLogInfo() {
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append(getClass().getSimpleName()).append(":").append("\n");
        collectLogInfo(logBuilder, "assets", mAssetsModel);
        collectLogInfo(logBuilder, "file", mFileModel);
        collectLogInfo(logBuilder, "net", mNetModel);
        collectLogInfo(logBuilder, "filter", mFilterModel);
        collectLogInfo(logBuilder, "lock", mLockedMenu);

        // detect menus that share the same instance
        List<MODEL> temp = new ArrayList<>();
        if (mAssetsModel != null) {
            temp.add(mAssetsModel);
        }
        if (mFileModel != null) {
            temp.add(mFileModel);
        }
        if (mNetModel != null) {
            temp.add(mNetModel);
        }
        if (mFilterModel != null) {
            temp.add(mFilterModel);
        }
        if (mLockedMenu != null) {
            temp.add(mLockedMenu);
        }
        boolean sameMenu = false;
        for (int i = 0; i < temp.size(); i++) {
            for (int j = i + 1; j < temp.size(); j++) {
                if (temp.get(i) == temp.get(j)) {
                    sameMenu = true;
                    break;
                }
            }
        }
        // Ends the log with one of two fixed messages, chosen by whether any shared instance was
        // found.
        return logBuilder.append(sameMenu ? "检查到同地址的menu" : "一切正常").toString();
    }

    private boolean isValid(MODEL model) {
        return model != null && model.getResults() != null;
    }

    @Override
    public MODEL getFileMenu() {
        return copy(mFileModel);
    }

    @Override
    public boolean loadFileMenu() {
        File menuFolder = StorageUtil.getMenuFolder(mContext);
        // A missing folder counts as failure. An empty cache name returns true and leaves
        // `mFileModel` unchanged, so a subclass without a cache still reports success.
        if (!menuFolder.exists()) {
            return false;
        }
        String fileName = getFileName();
        if (TextUtils.isEmpty(fileName)) {
            return true;
        }
        // The suffixes make a cache written under another version, environment, region, language
        // or tag unreachable, so loading falls back instead of reading stale data.
        fileName = formatFileName(fileName);
        File file = new File(menuFolder, fileName);
        if (!file.exists()) {
            return false;
        }
        long curTime = System.currentTimeMillis();
        // The file is read in chunks of up to 3 MB and gathered in memory, so larger files still
        // load completely.
        int BUFFER_SIZE = 1024 * 1024 * 3;
        byte[] fileBuff = new byte[BUFFER_SIZE];
        try (FileInputStream inputStream = new FileInputStream(file);
             ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            int readLength = 0;
            while ((readLength = inputStream.read(fileBuff)) != -1) {
                outputStream.write(fileBuff, 0, readLength);
            }
            String menuContent = new String(outputStream.toByteArray(), "utf-8");
            Gson gson = GsonInstance.INSTANCE.getRetrofitGson();

            // On a read or parse exception the method returns false, and `mFileModel` keeps its
            // previous value.
            mFileModel = gson.fromJson(menuContent, getModelClass());

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return isValid(mFileModel);
    }

    private String formatFileName(String fileName) {
        String appVersion = String.valueOf(Constant.APP_VERSION);
        int environment = Constant.isProduct ? 1 : 0;
        String countryCode = LanguageUtils.getCountryCode(mContext);
        String languageCode = LanguageUtils.getLanguage(mContext);

        String peopleVersion = SharedPrefUtil.getInstance(mContext).getString("PEOPLE_TAG", "none");
        // For example, name "menu", version 120, production, region "US", language "en" and no
        // stored tag produce "menu_120_1_US_en_none".
        return fileName + "_" + appVersion + "_" + environment + "_" + countryCode + "_" + languageCode + "_" + peopleVersion;
    }

    abstract public MODEL createCopy();

    /**
     * Builds a fresh instance through `createCopy` and transfers only the results list, as a new
     * list. A null results list stays null.
     */
    private MODEL copy(MODEL model) {
        if (model == null) {
            return null;
        }
        MODEL copyResult = createCopy();
        List results = model.getResults();
        if (results == null) {
            copyResult.setResults(null);
        } else {
            List list = new ArrayList();
            list.addAll(results);
            copyResult.setResults(list);
        }
        return copyResult;
    }

    @Override
    public MODEL getNetMenu() {
        return copy(mNetModel);
    }

    @Override
    public void loadAssetsMenu() {
        String jsonName = getAssetsJsonName();
        // Only null skips loading here; an empty name would produce a folder path whose read fails
        // and returns "".
        if (jsonName == null) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        String assetsContent = readStringFromAssets(jsonName);
        // An empty result from a missing asset or a failed read leaves `mAssetsModel` unchanged.
        if (!TextUtils.isEmpty(assetsContent)) {
            Gson assetsGson = getAssetsGson();
            mAssetsModel = assetsGson.fromJson(assetsContent, getModelClass());
        }
    }

    public Gson getAssetsGson() {
        return new Gson();
    }

    public abstract String getAssetsJsonName();

    @Override
    public boolean loadNetMenu() {
        if (mWaitRef != null) {
            // Takes whatever result the latest `WaitRef` holds; only a model with a non-null
            // results list counts as loaded.
            mNetModel = mWaitRef.getResult();
            return isValid(mNetModel);
        }
        return false;
    }

    @Override
    public void loadFilterMenu() {
        long curTime = System.currentTimeMillis();

        // The model is already a copy, so reprocessing never alters the source menu it came from.
        mFilterModel = getMenuForFilter();
        if (mFilterModel != null) {
            reprocessingFilterMenu(mFilterModel);
        }
    }

    private MODEL getMenuForFilter() {
        MODEL model;
        // A non-null source wins even if its results are null, so an invalid network model still
        // hides the file and assets menus.
        if (mNetModel != null) {
            model = getNetMenu();
        } else if (mFileModel != null) {
            model = getFileMenu();
        } else {
            model = getAssetsMenu();
        }
        return model;
    }

    @Override
    public MODEL getFilterMenu() {
        return mFilterModel;
    }

    public abstract void reprocessingFilterMenu(MODEL model);

    public abstract void reprocessingLockMenu(MODEL model);

    @Override
    public MODEL getAssetsMenu() {
        return copy(mAssetsModel);
    }

    @Override
    public WaitRef<MODEL> getWaitRef() {
        // Each call replaces the previous `WaitRef`, so `loadNetMenu` and `writeFileMenu` always
        // use the latest one.
        mWaitRef = new WaitRef<>(getNetObservable(), getModelClass());
        return mWaitRef;
    }

    public abstract Observable<ResponseBody> getNetObservable();

    public abstract Class<MODEL> getModelClass();

    @Override
    public void writeFileMenu() {
        // Runs only after a network menu was loaded; otherwise there is nothing to cache.
        if (mNetModel == null) {
            return;
        }
        File menuFolder = StorageUtil.getMenuFolder(mContext);
        if (!menuFolder.exists()) {
            return;
        }
        String fileName = getFileName();
        if (TextUtils.isEmpty(fileName)) {
            return;
        }

        // Deletes every variant sharing the base name, such as "menu_119_1_US_en_none", so only
        // the file about to be written remains.
        File[] files = menuFolder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(fileName + "_")) {
                    try {
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        fileName = formatFileName(fileName);
        long curTime = System.currentTimeMillis();
        File file = new File(menuFolder, fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
            }
        }
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            // Writes the raw response text from the `WaitRef`, not a reserialization of
            // `mNetModel`, so `loadFileMenu` parses exactly what was received.
            outputStream.write(mWaitRef.getMessage().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract String getFileName();

    public String readStringFromAssets(String path) {
        String language = getLanguage();
        // For example, with language "ja" and path "menu.json", the asset read is
        // "default_config/ja/menu.json".
        path = "default_config" + "/" + language + "/" + path;
        try (InputStream inputStream = mContext.getAssets().open(path);
             ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            byte[] data = new byte[1024 * 1024 * 3];
            int length = 0;
            while ((length = inputStream.read(data)) != -1) {
                outputStream.write(data, 0, length);
            }
            return outputStream.toString("utf-8");
        } catch (Exception e) {
        }
        // Any failure yields "", which `loadAssetsMenu` treats as nothing to load.
        return "";
    }

    private String getLanguage() {
        String localLanguage = LanguageUtils.getLanguage(mContext);
        String language = "";
        // Maps "en" and "ja" directly, "zh-cn" to "sch" and "zh-tw" to "tch"; any other language
        // falls back to "sch".
        if ("en".equals(localLanguage)) {
            language = "en";
        } else if ("ja".equals(localLanguage)) {
            language = "ja";
        } else if ("zh-cn".equals(localLanguage)) {
            language = "sch";
        } else if ("zh-tw".equals(localLanguage)) {
            language = "tch";
        } else {
            language = "sch";
        }
        return language;
    }

    /**
     * Returns the live field, not a copy, for `save` to hold.
     */
    private MODEL getMenuByType(TYPE type) {
        switch (type) {
            case ASSETS:
                return mAssetsModel;
            case FILE:
                return mFileModel;
            case NET:
                return mNetModel;
            case FILTER:
                return mFilterModel;
            case LOCK:
                return mLockedMenu;
            default:
                return null;
        }
    }

    /**
     * The default branch leaves every field unchanged but still clears the saved model.
     */
    private void rollbackMenuByType(TYPE type) {
        switch (type) {
            case ASSETS:
                mAssetsModel = mTransactionModel;
                break;
            case FILE:
                mFileModel = mTransactionModel;
                break;
            case NET:
                mNetModel = mTransactionModel;
                break;
            case FILTER:
                mFilterModel = mTransactionModel;
                break;
            case LOCK:
                mLockedMenu = mTransactionModel;
                break;
            default:
        }
        mTransactionModel = null;
    }

    /**
     * Appends one line such as "net_12;", using 0 when the model or its results list is null.
     */
    private void collectLogInfo(StringBuilder logBuilder, String logTag, MODEL iMenuModel) {
        logBuilder.append(logTag + "_");
        String logMessage = "0";
        if (iMenuModel != null && iMenuModel.getResults() != null) {
            logMessage = "" + iMenuModel.getResults().size();
        }
        logBuilder.append(logMessage);
        logBuilder.append(";");
        logBuilder.append("\n");
    }

}
