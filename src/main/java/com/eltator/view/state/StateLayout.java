/*
 * Overlays one content child with optional loading, error, empty and other views and shows one of
 * them according to a string state. Styled attributes pick the starting state and which built-in
 * default views to create. onFinishInflate then takes the single XML child as content, inflates
 * the enabled defaults through the set*View methods and forces the starting state. Each set*View
 * call inflates a StateView and adds it hidden, and the addView override records it in viewMaps
 * under its state key, so setState can make the matching entry VISIBLE and every other entry GONE.
 */
package com.eltator.view.state;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eltator.R;
import com.eltator.view.state.view.DefaultEmptyView;
import com.eltator.view.state.view.DefaultErrorView;
import com.eltator.view.state.view.DefaultLoadingView;
import com.eltator.view.state.view.DefaultOtherView;
import com.eltator.view.state.view.EmptyView;
import com.eltator.view.state.view.ErrorView;
import com.eltator.view.state.view.LoadingView;
import com.eltator.view.state.view.OtherView;

import java.util.HashMap;
import java.util.Map;

public class StateLayout extends FrameLayout {

    private static final String TAG = "StateLayout";

    public @interface State {
    }

    /**
     * state types
     */
    public static final String CONTENT = "CONTENT";
    public static final String ERROR = "ERROR";
    public static final String LOADING = "LOADING";
    public static final String EMPTY = "EMPTY";
    public static final String OTHER = "OTHER";

    /**
     * StateView
     */
    private View content;
    private View empty;
    private View error;
    private View loading;
    private View other;

    /**
     * 各个布局
     */
    private EmptyView mEmptyView;
    private ErrorView mErrorView;
    private LoadingView mLoadingView;
    private OtherView mOtherView;

    /**
     * 使用内部默认的布局
     */
    public boolean isDefaultLoadingEnabled;
    public boolean isDefaultErrorEnabled;
    public boolean isDefaultEmptyEnabled;
    public boolean isDefaultOtherEnabled;

    /**
     * The current state
     */
    @State
    private String mState = CONTENT;

    /**
     * Maps each state key to its view. CONTENT is put in onFinishInflate and the others are put by
     * addView; a later put under the same key replaces the previous view.
     */
    private HashMap<String, View> viewMaps = new HashMap<>();

    public StateLayout(@NonNull Context context) {
        this(context, null);
    }

    public StateLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing when no view is registered for the state, so for example setState(LOADING)
     * without a loading view leaves the current visibilities as they are.
     */
    private void changeViewByState(@State String state) {
        if (viewMaps.get(state) == null) {
            return;
        }
        for (Map.Entry<String, View> entry : viewMaps.entrySet()) {
            if (entry.getValue() == null) return;
            if (entry.getKey().equals(state)) entry.getValue().setVisibility(VISIBLE);
            else entry.getValue().setVisibility(GONE);
        }
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StateLayout, defStyleAttr, 0);
        // The integer attribute at index 4 picks the starting state through the switch below and
        // defaults to 1, which is LOADING; a value outside 1 to 5 keeps CONTENT.
        int enumVal = typedArray.getInt(4, 1);

        // Each flag defaults to false when its attribute is missing, because the compared
        // constants are different strings.
        boolean b_depend = typedArray.getBoolean(2, CONTENT.equals(LOADING));
        boolean b_error = typedArray.getBoolean(1, CONTENT.equals(ERROR));
        boolean b_empty = typedArray.getBoolean(0, CONTENT.equals(EMPTY));
        boolean b_other = typedArray.getBoolean(3, CONTENT.equals(OTHER));

        typedArray.recycle();
        switch (enumVal) {
            case 1:
                mState = LOADING;
                break;
            case 2:
                mState = ERROR;
                break;
            case 3:
                mState = CONTENT;
                break;
            case 4:
                mState = EMPTY;
                break;
            case 5:
                mState = OTHER;
                break;
            default:
                break;
        }

        isDefaultLoadingEnabled = b_depend;
        isDefaultErrorEnabled = b_error;
        isDefaultEmptyEnabled = b_empty;
        isDefaultOtherEnabled = b_other;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // FrameLayout.addView(View) reaches this overload, so views added by the set*View methods
        // are registered here. Comparing the child with the fields only matches because each
        // setter assigns its field before it calls addView.
        super.addView(child, index, params);
        if (child == error) {
            viewMaps.put(ERROR, error);
        }
        if (child == loading) {
            viewMaps.put(LOADING, loading);
        }
        if (child == empty) {
            viewMaps.put(EMPTY, empty);
        }
        if (child == other) {
            viewMaps.put(OTHER, other);
        }
    }

    public EmptyView getEmptyView() {
        return mEmptyView;
    }

    public ErrorView getErrorView() {
        return mErrorView;
    }

    public OtherView getOtherView() {
        return mOtherView;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        //StateLayout only has one direct child
        if (getChildCount() != 1) {
            throw new IllegalStateException("StateLayout can and need host only one direct child");
        }
        // Read before any state view is added, so child 0 is the inflated content. A set*View call
        // made before inflation finishes adds a second child, and the count check above then
        // throws.
        content = getChildAt(0);
        viewMaps.put(CONTENT, content);
        if (isDefaultErrorEnabled) setErrorView(new DefaultErrorView());
        if (isDefaultEmptyEnabled) setEmptyView(new DefaultEmptyView());
        if (isDefaultLoadingEnabled) setLoadingView(new DefaultLoadingView());
        if (isDefaultOtherEnabled) setOtherView(new DefaultOtherView());
        // Forced because mState already equals the value set in init, so an unforced call would
        // return early and never hide the other views. For example, attribute value 3 shows only
        // the content.
        setState(mState, true);
    }

    public void setEmptyView(EmptyView emptyView) {
        // On replacement the old view is removed here, and the new one overwrites the EMPTY entry
        // in viewMaps when addView runs. It starts GONE, so if EMPTY is already current,
        // setState(EMPTY, true) is needed to show it.
        if (mEmptyView != null && empty != null) removeView(empty);
        mEmptyView = emptyView;
        empty = emptyView.getView(getContext(), this);
        empty.setVisibility(GONE);
        addView(empty);
    }

    /**
     * Same remove, inflate and register steps as setEmptyView, under the ERROR key.
     */
    public void setErrorView(ErrorView errorView) {
        if (mErrorView != null && error != null) removeView(error);
        mErrorView = errorView;
        error = errorView.getView(getContext(), this);
        error.setVisibility(GONE);
        addView(error);
    }

    /**
     * Same remove, inflate and register steps as setEmptyView, under the LOADING key.
     */
    public void setLoadingView(LoadingView loadingView) {
        if (mLoadingView != null && loading != null) removeView(loading);
        mLoadingView = loadingView;
        loading = loadingView.getView(getContext(), this);
        loading.setVisibility(GONE);
        addView(loading);
    }

    /**
     * Same remove, inflate and register steps as setEmptyView, under the OTHER key.
     */
    public void setOtherView(OtherView otherView) {
        if (mOtherView != null && other != null) removeView(other);
        mOtherView = otherView;
        other = otherView.getView(getContext(), this);
        other.setVisibility(GONE);
        addView(other);
    }

    public void setState(@State String state) {
        setState(state, false);
    }

    public void setState(@State String state, boolean force) {
        //an unchanged state is only refreshed when forced
        if (mState.equals(state) && !force) return;
        // mState is updated even when changeViewByState finds no view for it, so a later call with
        // the same key needs force to take effect.
        mState = state;
        changeViewByState(state);
    }

}
