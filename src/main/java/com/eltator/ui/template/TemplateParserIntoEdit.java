package com.eltator.ui.template;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import com.eltator.model.template.TemplateListItem;
import com.eltator.model.template.TemplateModel;
import com.eltator.newnet.FileDownloadUtil;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.EditEntrance;
import com.eltator.ui.selectphoto.SelectPhotoActivity;
import com.telmetor.baseframework.net.SimpleResponseListener;
import com.telmetor.baseframework.utils.StorageUtil;

import java.util.Map;

import io.reactivex.Observable;

/**
 * A screen that opens templates and tools in the editor: parseTemplateLaunch reports the click,
 * keeps the template for the editor's intent (putAddtionIntentExtra) and for the editor's menus
 * (TemplateStaticHolder), and lets the user pick the photo to edit with it. downloadPic brings a
 * picture in for editing.
 */
public abstract class TemplateParserIntoEdit extends EditEntrance {

    public static final String EXTRA_TEMPLATE_SCHEMA = "TEMPLATE_SCHEMA";
    public static final String EXTRA_FROM_TYPE = "FROM_TYPE";

    private String mTemplateSchema;
    private EditEntrance.TYPE mFromType;

    /**
     * Opens a template or tool schema: the click is reported with eventName (and eventValue as its
     * "value"), the schema is kept for the host's editor intent when the host opens templates,
     * and the photo picker opens with the template to apply.
     */
    public static void parseTemplateLaunch(Activity activity, String schema, TemplateListItem item, String thumbnailUrl,
                                           String funcSchema, Rect fromRect, Bitmap fromBitmap, String eventName,
                                           String eventValue, boolean isPro, EditEntrance.TYPE type,
                                           Map<String, Object> statisticArgs, boolean fromSearch, boolean multiface) {
        String target = !TextUtils.isEmpty(schema) ? schema : (item != null ? item.getFuncSchema() : funcSchema);
        if (TextUtils.isEmpty(target)) {
            return;
        }
        if (!TextUtils.isEmpty(eventName)) {
            if (statisticArgs != null) {
                StatisticWrapper.report(activity, eventName, statisticArgs);
            } else {
                StatisticWrapper.report(activity, eventName, "value", TextUtils.isEmpty(eventValue) ? target : eventValue);
            }
        }
        holdTemplate(target, item);
        if (activity instanceof TemplateParserIntoEdit) {
            ((TemplateParserIntoEdit) activity).mTemplateSchema = target;
            ((TemplateParserIntoEdit) activity).mFromType = type;
        }
        SelectPhotoActivity.startWorkspaceRequireSelectPhoto(activity, target, type, multiface);
    }

    /**
     * Tells the editor where the picked template stands (TemplateStaticHolder): none picked (the
     * editor finds the schema's template in its menus); one of the category the holder already
     * holds (the whole category goes first); or a template on its own, in its schema's category.
     */
    static void holdTemplate(String schema, TemplateListItem item) {
        TemplateStaticHolder holder = TemplateStaticHolder.INSTANCE;
        if (item == null) {
            holder.clear();
            return;
        }
        holder.setTemplateListItem(item);
        TemplateModel model = holder.getTemplateModel();
        if (model != null && model.getTemplateList() != null) {
            for (TemplateListItem template : model.getTemplateList()) {
                if (TextUtils.equals(template.getTemplateCode(), item.getTemplateCode())) {
                    holder.setCurrentMode(TemplateStaticHolder.BACK_TRACE_HAVE_CATEGORY);
                    holder.setTemplateCategoryCode(model.getTemplateCategoryCode());
                    holder.setTemplateCategoryName(model.getTemplateCategoryName());
                    return;
                }
            }
        }
        TemplateSchema templateSchema = TemplateSchema.Companion.fromSchema(schema);
        holder.setTemplateModel(null);
        holder.setCurrentMode(TemplateStaticHolder.BACK_TRACE_NO_CATEGORY);
        holder.setTemplateCategoryCode(templateSchema != null ? templateSchema.getTemplateCategoryCode() : null);
        holder.setTemplateCategoryName(null);
    }

    public void parseTemplateLaunch(String schema, TemplateListItem item, String thumbnailUrl, String funcSchema,
                                    Rect fromRect, Bitmap fromBitmap, String eventName, String eventValue,
                                    boolean isPro, EditEntrance.TYPE type, Map<String, Object> statisticArgs,
                                    boolean fromSearch) {
        parseTemplateLaunch(this, schema, item, thumbnailUrl, funcSchema, fromRect, fromBitmap, eventName,
                eventValue, isPro, type, statisticArgs, fromSearch, false);
    }

    /** The template last opened, for the editor. */
    @Override
    public void putAddtionIntentExtra(Intent intent) {
        if (mTemplateSchema != null) {
            intent.putExtra(EXTRA_TEMPLATE_SCHEMA, mTemplateSchema);
            intent.putExtra(EXTRA_FROM_TYPE, mFromType);
        }
    }

    /**
     * Downloads url into the app's data folder under the name; emits the local path once done,
     * or the error.
     */
    public Observable<String> downloadPic(String url, String name) {
        return Observable.create(emitter -> {
            String fileName = String.valueOf(Math.abs((name == null ? url : name).hashCode()));
            String path = StorageUtil.createDataFile(this, fileName);
            okhttp3.Call call = new FileDownloadUtil.Builder(this)
                    .setUrl(url)
                    .setFilePath(path)
                    .setResponseListener(new SimpleResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            emitter.onNext(response);
                            emitter.onComplete();
                        }

                        @Override
                        public void onErrorResponse(String error, Throwable throwable) {
                            emitter.tryOnError(throwable != null ? throwable : new java.io.IOException(error));
                        }
                    })
                    .start();
            if (call == null) {
                emitter.tryOnError(new java.io.IOException("cannot download " + url));
            } else {
                emitter.setCancellable(call::cancel);
            }
        });
    }
}
