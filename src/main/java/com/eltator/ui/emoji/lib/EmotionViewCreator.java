/*
 * Builds one emoji page. createView inflates a grid, fills it through MyAdapter with 31 emoji
 * images read from assets plus a delete icon in the last cell, and attaches ItemClickListener. A
 * click on an emoji cell asks the SpanStringUtils singleton for that emoji's bracketed name and
 * inserts it into the MentionEditText. A click on the delete cell sends a delete key instead.
 * Names come from the index map that SpanStringUtils fills in the background, so emoji clicks
 * before that load finishes insert nothing.
 */
package com.eltator.ui.emoji.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.telmetor.baseframework.utils.AppUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.view.ait.EmotionInsertData;
import com.eltator.view.ait.MentionEditText;

import java.io.IOException;
import java.io.InputStream;

public class EmotionViewCreator {

    /**
     * pos is the first emoji offset of the page, and pos / 31 recovers the page index; for
     * example, 62 gives page 2.
     */
    public static View createView(final int pos, MentionEditText mEditContent) {

        View v = LayoutInflater.from(AppUtil.context).inflate(R.layout.emotion_gird_classic, null);
        GridView gridView = (GridView) v.findViewById(R.id.grid);
        gridView.setAdapter(new MyAdapter(pos));
        gridView.setOnItemClickListener(new ItemClickListener(mEditContent, pos / SpanStringUtils.EMOTION_MAX_COUNT_PAGE));
        if (gridView != null) {
            gridView.setOnItemClickListener(new ItemClickListener(mEditContent, pos / SpanStringUtils.EMOTION_MAX_COUNT_PAGE));
        }
        return v;
    }

    /**
     * emsPos is the page index, used to turn a cell position into a global emoji position.
     */
    public static class ItemClickListener implements AdapterView.OnItemClickListener {
        private MentionEditText editText;
        private int emsPos;

        public ItemClickListener(MentionEditText edittext, int pos) {
            editText = edittext;
            emsPos = pos;
        }


        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Global position is page * 31 + cell; for example, page 1, cell 4 gives 35, which
            // getEmojiNameByIndex looks up as index 36.
            int name = emsPos * SpanStringUtils.EMOTION_MAX_COUNT_PAGE + position;
            if (position != SpanStringUtils.EMOTION_MAX_COUNT_PAGE) {// 点击的不是删除图标，及最后一个图标
                int index = editText.getSelectionStart();

                String emotionName = SpanStringUtils.get().getEmojiNameByIndex(name);
                if (emotionName == null) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }

                String sp = editText.getFormatCharSequence().toString();
                // Inserts only while the text is under 1000 chars and the caret plus the name
                // stays within 1000. For example, caret 995 with "[smile]" (7 chars) gives 1002
                // and is rejected. Every exit reports the click to the analytics helper.
                if (TextUtils.isEmpty(sp) || (sp != null && sp.length() < 1000)) {
                    if(index + emotionName.length() > 1000) {
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        return;
                    }
                    EmotionInsertData param = new EmotionInsertData(emotionName);
                    editText.insertEmotion(param);
                } else {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
            } else {
                // Cell 31 acts as backspace by sending a KEYCODE_DEL down event to the field.
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    }

    /**
     * Shows 32 cells: 31 emoji plus the delete cell at position 31.
     */
    public static class MyAdapter extends BaseAdapter {
        private int startPosition;

        private int mCount;

        public MyAdapter(int pos) {
            startPosition = pos;
            // The total emoji count is the number of files in the ems asset folder.
            mCount = SpanStringUtils.get().getEmsCount(AppUtil.context);
        }

        @Override
        public int getCount() {
            return SpanStringUtils.EMOTION_MAX_COUNT_PAGE + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(AppUtil.context).inflate(R.layout.emotion_gird_item_classic, parent, false);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (position == SpanStringUtils.EMOTION_MAX_COUNT_PAGE) {
                holder.img.setImageResource(R.drawable.icon_cancel);
            } else {
                // Asset files are numbered from 1; for example, page 1, cell 0 gives 31 + 0 + 1 =
                // 32, which is e32.png. Cells past the last emoji get no bitmap set.
                int index = startPosition + position + 1;
                if(index <= mCount) {
                    holder.img.setImageBitmap(getBitmapByAssets(index));
                }
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView img;
        }
    }

    /**
     * Returns null when the asset is missing or cannot be decoded. The stream is closed in finally
     * on both paths.
     */
    private static Bitmap getBitmapByAssets(int index) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = AppUtil.context.getAssets().open("ems/e" + index + ".png");
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
}
