/*
 * Inflates the layout id that the subclass returns from onCreate(), and once the view exists,
 * passes it to initView and then calls initData. The host context is cached in onAttach so
 * subclasses can use it.
 */
package com.azhon.basic.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * @desc 无ViewModel的Fragment基类：onCreate给出布局，视图建好后依次调用initView、initData
 */
public abstract class BaseNoModelFragment extends Fragment {

    protected Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set in onAttach, which runs before onCreateView, so the field is already filled when
        // initView and initData run.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(onCreate(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    /**
     * 布局id
     */
    protected abstract int onCreate();

    protected abstract void initView(View view);

    protected abstract void initData();
}
