/*
 * Holds share fields as strings that default to empty, plus extra key-value params and an
 * application Context. Getters return either the raw value or a URL-encoded copy, getParams
 * renders params as a JSON string, clone copies the params map, and isValid checks the required
 * fields.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享的参数
 **/
public class ShareParams implements Cloneable {
    public String title = "";
    public String text = "";
    public String imagePath = "";
    public String url = "";
    public String summary = "";
    public String tag = "";
    public HashMap<String, String> params = new HashMap<>();
    public Context context;

    public String getTitle(boolean encoded) {
        if (encoded) {
            return encode(title);
        }
        return title;
    }

    public Context getContext() {
        return context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContext(Context context) {
        // Stores the application context, so a null argument throws NullPointerException.
        this.context = context.getApplicationContext();
    }

    public String getParams(boolean encoded) {
        // An empty map gives an empty string, not "{}".
        if (params.isEmpty()) {
            return "";
        }

        JSONObject jsonOb = new JSONObject();
        for (Map.Entry<String, String> entry : this.params.entrySet()) {
            try {
                jsonOb.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                // Any put failure abandons the whole JSON and returns an empty string.
                return "";
            }
        }

        String result = jsonOb.toString();
        if (encoded) {
            return encode(result);
        }
        return result;
    }

    @Override
    public Object clone() {
        try {
            // super.clone copies fields shallowly; the params map is rebuilt below so edits to the
            // clone's map leave the original's intact.
            ShareParams share = (ShareParams) super.clone();
            HashMap<String, String> dupParams = new HashMap<>();
            for (Map.Entry<String, String> entry : share.params.entrySet()) {
                dupParams.put(entry.getKey(), entry.getValue());
            }
            share.params = dupParams;
            return share;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public String getImagePath(boolean encoded) {
        if (encoded) {
            return encode(imagePath);
        }

        return imagePath;
    }

    public String getSummary(boolean encoded) {
        if (encoded) {
            return encode(summary);
        }
        return summary;
    }

    public String getText(boolean encoded) {
        if (encoded) {
            return encode(text);
        }
        return text;
    }

    public String getTag(boolean encoded) {
        if (encoded) {
            return encode(tag);
        }
        return tag;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl(boolean encoded) {
        if (encoded) {
            return encode(url);
        }
        return url;
    }

    public final String encode(String value) {
        try {
            // E.g. "a b&c" encodes as "a+b%26c" under UTF-8 form encoding.
            value = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this empty fallback does not
            // occur.
            value = "";
        }

        return value;
    }

    public boolean isValid() {
        // summary, text and tag are optional; title, imagePath and url must be non-empty, and
        // context set.
        return context != null && !TextUtils.isEmpty(title)
                && !TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(url);
    }
}
