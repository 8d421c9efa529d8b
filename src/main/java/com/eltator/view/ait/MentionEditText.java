package com.eltator.view.ait;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.eltator.model.CommentSplit;
import com.eltator.statistics.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.UidProvider;

/**
 * The comment input: mentions (an author's "@name") are inserted whole, coloured, and kept as
 * ranges that move with the text and drop out when edited inside. When sent, each mention is
 * written as its FormatData says and listed as a CommentSplit (its place in the sent text and the
 * user's uid). A Note keeps the text with its mentions to be put back later.
 */
public class MentionEditText extends AppCompatEditText {

    /** A comment being written, with its mentions. */
    public static class Note {
        final CharSequence text;
        final List<Range> ranges;

        Note(CharSequence text, List<Range> ranges) {
            this.text = text;
            this.ranges = ranges;
        }
    }

    static class Range {
        int start;
        int end;
        final InsertData data;

        Range(int start, int end, InsertData data) {
            this.start = start;
            this.end = end;
            this.data = data;
        }

        Range copy() {
            return new Range(start, end, data);
        }
    }

    private final List<Range> mRanges = new ArrayList<>();
    private boolean mInserting;

    public MentionEditText(Context context) {
        this(context, null);
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!mInserting) {
                    shiftRanges(start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** Moves the ranges after a change of count characters at start to after ones. */
    private void shiftRanges(int start, int count, int after) {
        int end = start + count;
        for (int i = mRanges.size() - 1; i >= 0; i--) {
            Range range = mRanges.get(i);
            if (range.end <= start) {
                continue;
            }
            if (range.start >= end) {
                range.start += after - count;
                range.end += after - count;
            } else {
                mRanges.remove(i);
            }
        }
    }

    /** Puts a mention at the cursor, followed by a space. */
    public void insert(InsertData data) {
        insertRange(data, data.charSequence() + " ", true);
    }

    /** Puts an emoji's name at the cursor. */
    public void insertEmotion(EmotionInsertData data) {
        insertRange(data, data.charSequence(), false);
    }

    private void insertRange(InsertData data, CharSequence text, boolean mention) {
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        int index = Math.max(0, getSelectionStart());
        mInserting = true;
        shiftRanges(index, 0, text.length());
        editable.insert(index, text);
        mInserting = false;
        int length = data.charSequence().length();
        if (mention) {
            editable.setSpan(new ForegroundColorSpan(data.color()), index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mRanges.add(new Range(index, index + length, data));
        }
        setSelection(index + text.length());
    }

    /** The text as sent: each mention written by its FormatData. */
    public CharSequence getFormatCharSequence() {
        return format(null);
    }

    /** Where each mention lies in the sent text, with its user. */
    public ArrayList<CommentSplit> getCommentSplitsArray() {
        ArrayList<CommentSplit> splits = new ArrayList<>();
        format(splits);
        return splits;
    }

    /** getCommentSplitsArray as JSON. */
    public String getTextExtra() {
        return GsonUtils.parse(getCommentSplitsArray());
    }

    private CharSequence format(List<CommentSplit> splits) {
        String text = getText() == null ? "" : getText().toString();
        List<Range> sorted = new ArrayList<>(mRanges);
        sorted.sort((a, b) -> a.start - b.start);
        StringBuilder out = new StringBuilder();
        int last = 0;
        for (Range range : sorted) {
            out.append(text, last, range.start);
            CharSequence formatted = range.data.formatData().formatCharSequence();
            if (splits != null) {
                CommentSplit split = new CommentSplit();
                split.start = out.length();
                split.end = out.length() + formatted.length();
                split.uid = range.data instanceof UidProvider ? ((UidProvider) range.data).getUid() : null;
                split.type = range.data.getType();
                splits.add(split);
            }
            out.append(formatted);
            last = range.end;
        }
        out.append(text.substring(Math.min(last, text.length())));
        return out;
    }

    public Note getNote() {
        List<Range> ranges = new ArrayList<>();
        for (Range range : mRanges) {
            ranges.add(range.copy());
        }
        return new Note(getText() == null ? "" : new SpannableStringBuilder(getText()), ranges);
    }

    /** null clears the input. */
    public void setNote(Note note) {
        mInserting = true;
        mRanges.clear();
        setText(note == null ? null : note.text);
        mInserting = false;
        if (note != null) {
            for (Range range : note.ranges) {
                mRanges.add(range.copy());
            }
            setSelection(note.text.length());
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        boolean inserting = mInserting;
        mInserting = true;
        if (mRanges != null && !inserting) {
            mRanges.clear();
        }
        super.setText(text, type);
        mInserting = inserting;
    }
}
