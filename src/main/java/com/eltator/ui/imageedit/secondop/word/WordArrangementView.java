/*
 * Two radio groups set how a word sticker is laid out: one for the direction of its lines, one for
 * how they are aligned. A user's click on a button reports that button's value through the
 * matching listener. setValue only moves the checked buttons and enables or disables every
 * alignment button together. The view stores nothing beyond the groups' checked state, so the host
 * supplies the current values each time it shows the panel.
 */
package com.eltator.ui.imageedit.secondop.word;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.eltator.R;

/**
 * The word arrangement panel: whether the lines run across or down, and how shorter lines are
 * aligned (only when there is more than one line). Checking a button from code tells no listener.
 */
public class WordArrangementView extends LinearLayout {

    /**
     * Holds the horizontal and vertical buttons; setValue is the only code that checks one of
     * them.
     */
    private final RadioGroup rgArrangement;
    /**
     * Holds the left, centre and right buttons, whose enabled state follows canAlign in setValue.
     */
    private final RadioGroup rgAlignment;
    private OnDirectionChangedListener onDirectionChangedListener;
    private OnAlignmentChangedListener onAlignmentChangedListener;

    public WordArrangementView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_word_arrangement, this);
        rgArrangement = findViewById(R.id.rgArrangement);
        rgAlignment = findViewById(R.id.rgAlignment);
        // User choices travel through click listeners, not a RadioGroup change listener, so
        // clicking a button that is already checked reports its value again.
        findViewById(R.id.rbHorizontal).setOnClickListener(v -> direction(WordDirection.HORIZONTAL));
        findViewById(R.id.rbVertical).setOnClickListener(v -> direction(WordDirection.VERTICAL));
        // Left, centre and right map to NORMAL, CENTER and OPPOSITE; setValue applies the same
        // mapping in reverse.
        findViewById(R.id.rbAlignLeft).setOnClickListener(v -> alignment(WordAlignment.NORMAL));
        findViewById(R.id.rbAlignCenter).setOnClickListener(v -> alignment(WordAlignment.CENTER));
        findViewById(R.id.rbAlignRight).setOnClickListener(v -> alignment(WordAlignment.OPPOSITE));
    }

    /**
     * With no listener set the click is dropped, so choices made before the host registers are
     * lost.
     */
    private void direction(WordDirection direction) {
        if (onDirectionChangedListener != null) {
            onDirectionChangedListener.onDirectionChanged(direction);
        }
    }

    private void alignment(WordAlignment alignment) {
        if (onAlignmentChangedListener != null) {
            onAlignmentChangedListener.onAlignmentChanged(alignment);
        }
    }

    /**
     * Any direction other than VERTICAL, null included, checks horizontal. Any alignment that is
     * neither NORMAL nor OPPOSITE, null included, checks centre. With canAlign false the alignment
     * buttons grey out but keep their check.
     */
    public void setValue(WordDirection direction, WordAlignment alignment, boolean canAlign) {
        rgArrangement.check(direction == WordDirection.VERTICAL ? R.id.rbVertical : R.id.rbHorizontal);
        rgAlignment.check(alignment == WordAlignment.NORMAL ? R.id.rbAlignLeft
                : alignment == WordAlignment.OPPOSITE ? R.id.rbAlignRight : R.id.rbAlignCenter);
        // Each child is enabled on its own because setEnabled on a RadioGroup does not reach the
        // buttons inside it.
        for (int i = 0; i < rgAlignment.getChildCount(); i++) {
            rgAlignment.getChildAt(i).setEnabled(canAlign);
        }
    }

    public void setOnDirectionChangedListener(OnDirectionChangedListener listener) {
        onDirectionChangedListener = listener;
    }

    public void setOnAlignmentChangedListener(OnAlignmentChangedListener listener) {
        onAlignmentChangedListener = listener;
    }

    public interface OnDirectionChangedListener {
        void onDirectionChanged(WordDirection direction);
    }

    public interface OnAlignmentChangedListener {
        void onAlignmentChanged(WordAlignment alignment);
    }
}
