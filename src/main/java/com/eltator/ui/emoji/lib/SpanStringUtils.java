/*
 * A singleton that holds emoji data from assets and builds styled text. initEmojiData loads it on
 * a background thread. Each non-empty line of emoji.txt becomes the name eN, mapped both ways and
 * by index. Each name then gets a scaled bitmap from ems/eN.png. getEmotionContent replaces [text]
 * tokens with those bitmaps as image spans, and other methods add follow-click spans for nicknames
 * and typed ranges. Until loading finishes the maps are empty, so tokens stay plain text and index
 * lookups give null. The maps are concurrent because the background thread fills them while the UI
 * reads them.
 */
package com.eltator.ui.emoji.lib;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.widget.TextView;

import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.R;
import com.eltator.follow.FollowClickSpan;
import com.eltator.model.CommentSplit;
import com.eltator.util.DisplayUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanStringUtils {

    /**
     * Emoji per pager page; each page shows one extra delete cell after these.
     */
    public static final int EMOTION_MAX_COUNT_PAGE = 31;

    private SpanStringUtils() {
    }

    /**
     * Holder idiom: INSTANCE is created when get() first touches this class.
     */
    public static class SINGLETON {
        private static final SpanStringUtils INSTANCE = new SpanStringUtils();

        private SINGLETON() {
        }
    }

    public static SpanStringUtils get() {
        return SINGLETON.INSTANCE;
    }

    /**
     * Stays null until the background load runs loadAuthorDrawable.
     */
    private Drawable mDrawAuthor;

    /**
     * Maps an asset name such as "e3" to its scaled bitmap.
     */
    private Map<String, Bitmap> mEmsIcons = new ConcurrentHashMap<String, Bitmap>();

    /**
     * mEmojiMap maps an emoji.txt line to its asset name; mEmojiMap2 maps the other way.
     */
    private Map<String, String> mEmojiMap = new ConcurrentHashMap<String, String>();
    private Map<String, String> mEmojiMap2 = new ConcurrentHashMap<String, String>();

    /**
     * A 1-based index to the emoji.txt line. SparseArray is not thread-safe, so each access locks
     * on it.
     */
    private SparseArray<String> mEmojiIndexMap = new SparseArray<>();


    public Drawable getAuthorDrawable() {
        return mDrawAuthor;
    }

    /**
     * The regex matches a bracket pair holding one or more non-']' chars. Tokens whose inner text
     * is not in mEmojiMap are left as text. The image span covers the brackets too; for example,
     * "[smile]" found at 3 spans 3 to 10. The grey colour span covers the whole source.
     */
    private SpannableString getEmotionContent(final Context context,
                                              final TextView tv,
                                              String source,
                                              boolean allowImg) {
        if (TextUtils.isEmpty(source)) {
            return new SpannableString("");
        }
        SpannableString spannableString = new SpannableString(source);
        String regexEmotion = "\\[[^\\]]+\\]";
        Pattern pattern = Pattern.compile(regexEmotion);
        Matcher matcher = pattern.matcher(spannableString);// 表情显示
        while (matcher.find()) {
            // 获取匹配到的具体字符
            String key = matcher.group();
            key = key.substring(1, key.length() - 1);
            // 匹配字符串的开始位置
            int start = matcher.start();
            String resName = "[" + key + "]";

            String resEmtion = mEmojiMap.get(key);
            if (TextUtils.isEmpty(resEmtion)) {
                continue;
            }
            Bitmap bmp = mEmsIcons.get(resEmtion);
            spannableString.setSpan(new ImageSpan(context, bmp), start,
                    start + resName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, source.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Returns at once if the map is already filled, so a repeated call does not renumber entries.
     * Empty lines are skipped without using an index, so the third non-empty line becomes "e3". An
     * IOException is logged and keeps whatever was read.
     */
    private Map<String, String> initEmojiDataInternal(Context context) {
        if (!mEmojiMap.isEmpty())
            return mEmojiMap;

        try {
            InputStream inputStream = context.getAssets().open("emoji.txt");
            InputStreamReader ir = new InputStreamReader(inputStream);
            BufferedReader bufferReader = new BufferedReader(ir);
            String line = "";
            int index = 1;
            while ((line = bufferReader.readLine()) != null) {
                if (!"".equals(line)) {
                    line = line.trim();
                    String emotionName = "e" + index;
                    mEmojiMap.put(line, emotionName);
                    mEmojiMap2.put(emotionName, line);
                    synchronized (mEmojiIndexMap) {
                        mEmojiIndexMap.put(index, line);
                    }
                    index++;
                }
            }
            ir.close();
            bufferReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mEmojiMap;
    }

    /**
     * The order matters: loadEmojiBitmaps walks mEmojiMap, so the text data must be loaded first.
     */
    public void initEmojiData(final Context context) {
        VersaExecutor.background().execute(new Runnable() {
            @Override
            public void run() {
                loadAuthorDrawable(context);
                initEmojiDataInternal(context);
                loadEmojiBitmaps(context);
            }
        });
    }

    public SpannableString getEmotionContent(final Context context,
                                             final TextView tv,
                                             String source) {
        return getEmotionContent(context, tv, source, false);
    }

    /**
     * INCLUSIVE_EXCLUSIVE lets text inserted at the start join the span but not text added at the
     * end.
     */
    public SpannableString getNickSpannable(Context context, String text, String uid) {
        SpannableString ss = new SpannableString(text);
        FollowClickSpan followClickSpan = new FollowClickSpan(uid, context);
        ss.setSpan(followClickSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Counts the files in the ems asset folder, falling back to 70 if listing throws.
     */
    public int getEmsCount(Context context) {
        int length = 70;
        try {
            // get asset manager
            AssetManager am = context.getAssets();
            // get list of all files in the ems assets folder
            String[] files = am.list("ems");
            length = files.length;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return length;
    }

    private void loadAuthorDrawable(Context appContext) {
        mDrawAuthor = appContext.getResources().getDrawable(R.drawable.icon_author);
        mDrawAuthor.setBounds(0, 0, DisplayUtil.dip2px(appContext, 35), DisplayUtil.dip2px(appContext, 18));
    }

    private void loadEmojiBitmaps(final Context appContext) {
        if (mEmojiMap == null)
            return;
        Set<Map.Entry<String, String>> set = mEmojiMap.entrySet();
        Iterator<Map.Entry<String, String>> it = set.iterator();

        // The icon size is 15dp enlarged by 1.3 in integer math; for example, 45 px gives 585 / 10
        // = 58 px square.
        int size = DisplayUtil.dip2px(appContext, 15f);
        size = size * 13 / 10;
        Bitmap bm = null;

        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            try {
                // A failure to open, decode or scale is caught here, and that emoji is left
                // without an icon.
                InputStream is = appContext.getAssets().open("ems/" + entry.getValue() + ".png");
                try {
                    bm = BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }
                bm = Bitmap.createScaledBitmap(bm, size, size, true);
                if (bm != null) {
                    mEmsIcons.put(entry.getValue(), bm);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getEmojiNameByIndex(int position) {
        // position is 0-based and the index map is 1-based, so position 0 gives the first emoji
        // line wrapped in brackets. A position past the last emoji gives null.
        synchronized (mEmojiIndexMap) {
            // Uses the same lock as the loader, which writes this array on a background thread.
            String line = mEmojiIndexMap.get(position + 1);
            return line == null ? null : "[" + line + "]";
        }
    }

    /**
     * Splits of type 1 get a follow-click span over start to end, but only when end fits inside
     * content. Other types are ignored.
     */
    public SpannableString getContentSpannable(Context context, TextView view, String content, List<CommentSplit> splits) {
        SpannableString spannableString = getEmotionContent(context, view, content);
        if(splits != null && content != null) {
            for(CommentSplit split: splits) {
                if(split.type == 1) {
                    if(split.end <= content.length()) {
                        spannableString.setSpan(new FollowClickSpan(split.uid, context), split.start, split.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return spannableString;
    }
}
