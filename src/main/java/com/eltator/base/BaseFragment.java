package com.eltator.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.eltator.view.ToolView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's fragments. Subclasses build their view in onCreateViewProxy with
 * setContentView(layout), which inflates it, puts the (hidden) tool bar over it unless
 * isNeedAddToolView is false, and binds the fragment's ButterKnife views.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The host activity, set from onAttach until onDetach.
     */
    public Activity context;
    public LayoutInflater mInflater;
    /**
     * The inflated layout, without the tool bar.
     */
    public View mContentView;
    public boolean isNeedAddToolView = true;

    private ViewGroup mContainer;
    private View mRootView;
    private ToolView mToolView;
    private Unbinder mUnbinder;

    public abstract void onCreateViewProxy(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        mContainer = container;
        onCreateViewProxy(inflater, container, savedInstanceState);
        return mRootView;
    }

    public View setContentView(int layoutResID) {
        mContentView = mInflater.inflate(layoutResID, mContainer, false);
        if (isNeedAddToolView) {
            mToolView = new ToolView(context);
            mRootView = mToolView.getContentView(mContentView);
        } else {
            mRootView = mContentView;
        }
        mUnbinder = ButterKnife.bind(this, mContentView);
        return mContentView;
    }

    /**
     * Null when isNeedAddToolView is false.
     */
    public ToolView getToolView() {
        return mToolView;
    }

    public <T extends View> T getView(int id) {
        return mContentView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }
}
