/*
 * Builds ClearableEditText in a themed context, once from an attribute set that Robolectric builds
 * and once with none. It checks what the view does with the text, the clear button and the editor
 * action. The listener records its callbacks as words so their order can be compared.
 */
package com.eltator.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.eltator.R;
import com.eltator.ui.home.OnClearableEditTextEventListener;
import com.eltator.util.ComboKiller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The caption field: limits from its styled attributes, the clear button and the done key. */
@RunWith(RobolectricTestRunner.class)
public class ClearableEditTextTest {

    private static ClearableEditText create(AttributeSet attrs) {
        // Wrapped in AppTheme so the view's styled attributes resolve as they do in the app.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        return new ClearableEditText(context, attrs);
    }

    @Test
    public void styledAttributesSetHintNumericInputAndMaxLength() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cet_hint, "Say something")
                .addAttribute(R.attr.cet_maxEms, "3")
                .addAttribute(R.attr.cet_inputNum, "true")
                .build();
        ClearableEditText view = create(attrs);
        // Five digits are set against a cet_maxEms of 3 and only 123 stays, so that attribute acts
        // as a length limit here.
        view.getEditText().setText("12345");

        assertEquals("123", view.getText());
        assertEquals(InputType.TYPE_CLASS_NUMBER, view.getEditText().getInputType());
        assertEquals("Say something", view.getEditText().getHint().toString());
    }

    @Test
    public void clearWorksOnlyWhileShownAndDoneReachesTheListener() {
        ClearableEditText view = create(null);
        final List<String> events = new ArrayList<>();
        view.bindEvents(EditorInfo.IME_ACTION_DONE, new OnClearableEditTextEventListener() {
            @Override public void onClear() { events.add("clear"); }
            @Override public void onTextChanged(String query) { events.add("text:" + query); }
            @Override public void onActionDone(EditText ev) { events.add("done"); }
        });
        view.getEditText().setText("hi");
        View clear = view.findViewById(R.id.clearable_clear);
        // With the clear view hidden, a click on it must leave the text as it is.
        view.visibleClearView(false);

        // Resets the static click time left by an earlier click, so ComboKiller does not drop this
        // click.
        ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
        clear.performClick();
        assertEquals("hi", view.getText());

        view.visibleClearView(true);
        ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
        clear.performClick();
        view.getEditText().onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertEquals("", view.getText());
        // text:hi comes from setText and text: from the clear, while the click on the hidden
        // button added nothing.
        assertEquals(Arrays.asList("text:hi", "text:", "clear", "done"), events);
    }
}
