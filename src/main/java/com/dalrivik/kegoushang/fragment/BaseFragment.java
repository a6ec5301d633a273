/*
 * Base for fragments that inflate a layout picked by the subclass and then run hooks in a fixed
 * order: initData with the fragment arguments, initView, then setListener, with mIsPrepare set
 * between the last two. Subclasses look up views through the inflated root, and mActivity holds
 * the host activity captured on attach.
 */
package com.dalrivik.kegoushang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseFragment extends Fragment {

    /**
     * 视图是否已经初始化完毕
     */
    protected boolean mIsPrepare;

    /**
     * Fragment对用户可见的标记
     */
    protected boolean mIsVisible = true;
    protected View mRootView;

    protected FragmentActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; setLayoutResouceId must return a valid layout id.
        mRootView = inflater.inflate(setLayoutResouceId(), container, false);
        initData(getArguments());
        initView();
        mIsPrepare = true;

        setListener();
        return mRootView;
    }

    /**
     * Gives null until onCreateView has inflated the root; the cast to T is unchecked, so a wrong
     * type only fails where the result is assigned.
     */
    protected <T extends View> T findViewById(int viewId) {
        if (mRootView == null) {
            return null;
        }
        return (T) mRootView.findViewById(viewId);

    }

    protected void jumpActivity(Class clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        getActivity().startActivity(intent);
    }

    protected void initData(Bundle bundle) {

    }

    protected void initView() {

    }

    protected void setListener() {

    }

    protected void onLazyLoad() {

    }

    /**
     * 设置布局文件
     */
    protected abstract int setLayoutResouceId();



}
