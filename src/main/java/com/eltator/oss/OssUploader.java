/*
 * Posts one local file straight to the storage bucket as a multipart form and reports the result
 * through OnOssUploadListener. It first checks the credentials held by OssInstance, so initAuth
 * must have succeeded beforehand. It then checks the file, builds the object key and address, and
 * fills the form with the server's policy and signature, or with ones made here when those are
 * absent. The request is enqueued on RetrofitInstance's shared OkHttp client, and rejections,
 * failures and success reach the listener through VersaExecutor.runOnUiThread.
 */
package com.eltator.oss;

import android.content.Context;
import android.util.Base64;

import com.eltator.model.AliyunModel;
import com.eltator.model.AliyunParam;
import com.eltator.newnet.RetrofitInstance;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.TimeSyncUtil;
import com.telmetor.baseframework.utils.VersaExecutor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads one file to the storage bucket with the credentials OssInstance holds, as a form post
 * (the fields AliyunParam names, signed with the temporary key). The object is named by the
 * prefix for its type and the key (the file's digest when none is given); the listener gets its
 * address on the main thread.
 */
public class OssUploader {

    /**
     * Keeps a log by default; use the longer overload with keepLog false to skip it.
     */
    public void executeUploadTask(Context context, OssInstance ossInstance, String key, UploadObject object, OnOssUploadListener listener) {
        executeUploadTask(context, ossInstance, key, object, true, listener);
    }

    /**
     * With keepLog, a finished upload under a given key is remembered by OssFileManager, so the
     * next lookup of that key finds its address.
     */
    public void executeUploadTask(Context context, OssInstance ossInstance, final String key, final UploadObject object,
                                  final boolean keepLog, final OnOssUploadListener listener) {
        // auth may be null, but isOssValid is checked first, so hasValidBucketAndEndpoint is only
        // reached when credentials exist.
        final AliyunModel auth = ossInstance.getAuth();
        if (!ossInstance.isOssValid() || !auth.hasValidBucketAndEndpoint()) {
            fail(listener, "oss auth invalid");
            return;
        }
        if (object == null || StringUtils.isBlank(object.path) || !new File(object.path).isFile()) {
            fail(listener, "no file: " + (object == null ? null : object.path));
            return;
        }
        // Only VIDEO takes the video prefix; JPG and PNG share whatever getPrefix(false) returns.
        boolean isVideo = object.mime == UploadObject.UploadMIME.VIDEO;
        // Without a key, the name is the digest of the file's bytes, so identical files get the
        // same object name.
        String name = key != null ? key : OssFileManager.generateKey(object.path, null);
        // For example, key abc with a PNG gives getPrefix(false) + "abc.png", and url becomes host
        // + "/" + that.
        final String objectKey = auth.getPrefix(isVideo) + name + "." + object.mime.extension;
        final String url = auth.getHost() + "/" + objectKey;

        AliyunParam params = auth.result.params;
        // A server-supplied policy or signature wins; only a missing one is built here from the
        // object key or the key secret.
        String policy = params.policy != null ? params.policy : policy(objectKey);
        String signature = params.signature != null ? params.signature : sign(auth.getKeySecret(), policy);
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("key", objectKey)
                .addFormDataPart("OSSAccessKeyId", params.OSSAccessKeyId != null ? params.OSSAccessKeyId : auth.getKeyId())
                .addFormDataPart("policy", policy)
                .addFormDataPart("Signature", signature)
                .addFormDataPart("x-oss-security-token", auth.getToken())
                .addFormDataPart("success_action_status", String.valueOf(params.success_action_status));
        if (params.callback != null) {
            form.addFormDataPart("callback", params.callback);
        }
        // The file part is added last, after every other field, as OSS form uploads expect. Its
        // file name is the local one, while the stored name comes from the key field.
        form.addFormDataPart("file", new File(object.path).getName(),
                RequestBody.create(MediaType.parse(object.mime.contentType), new File(object.path)));

        // The form is posted to the bucket host itself, not to the object address.
        Request request = new Request.Builder().url(auth.getHost()).post(form.build()).build();
        // OkHttp runs these callbacks on worker threads, so results hop to the UI thread while
        // OssFileManager.put writes to the database off the main thread.
        RetrofitInstance.getInstance().client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(listener, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                // The body is never read, so it is closed at once to release the connection.
                response.close();
                // Any status outside 200 to 299 counts as refused; for example, 403 gives "upload
                // refused: 403".
                if (code < 200 || code >= 300) {
                    fail(listener, "upload refused: " + code);
                    return;
                }
                // Only a caller-given key is logged; a generated key is not logged, even with
                // keepLog.
                if (keepLog && key != null) {
                    OssFileManager.put(key, object.path, url);
                }
                VersaExecutor.runOnUiThread(() -> listener.onUploadSuccess(url));
            }
        });
    }

    /**
     * The listener is called without a null check, so it must be non-null.
     */
    private static void fail(OnOssUploadListener listener, String error) {
        VersaExecutor.runOnUiThread(() -> listener.onUploadFail(error));
    }

    /** A policy good for an hour that allows just this object. */
    private static String policy(String objectKey) {
        // A new formatter is created on each call because SimpleDateFormat holds mutable state.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A clock reading of t ms gives an expiration of t + 3,600,000 ms, printed in UTC.
        String expiration = format.format(new Date(TimeSyncUtil.getCurrentTimeLong() + 3600_000L));
        String json = "{\"expiration\":\"" + expiration + "\",\"conditions\":[[\"eq\",\"$key\",\"" + objectKey + "\"]]}";
        // NO_WRAP keeps the base64 text on one line, as a single form value.
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static String sign(String secret, String policy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            // The HMAC-SHA1 is keyed with the secret's UTF-8 bytes and computed over the base64
            // policy text; the result is base64-encoded again.
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any exception, including a null secret, returns an empty string instead of
            // propagating.
            return "";
        }
    }
}
