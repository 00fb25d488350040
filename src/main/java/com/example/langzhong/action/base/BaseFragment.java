/*
 * Fixes the order in which every list fragment builds itself and gives them shared toast messages.
 * onCreateView runs initViews, initEvents and init one after another in the same call, so
 * listeners can be attached to views that already exist, and data loading starts last. The three
 * toast helpers all return quietly when the fragment has no activity.
 */
package com.example.langzhong.action.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.langzhong.action.R;

/**
 * Base for the list fragments. onCreateView shows the view that initViews() builds, then calls
 * initEvents() and init(). Fragments that override onCreateView build their own view and return
 * null from initViews().
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set by the subclasses before a request: 8225 for a refresh, 8224 for a load-more.
     */
    protected int work_type;

    /** 初始化控件，返回要显示的布局 */
    protected abstract View initViews();

    /** 初始化事件 */
    protected abstract void initEvents();

    /** 初始化数据 */
    protected abstract void init();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initEvents and init can rely on the views initViews made, because they run after it
        // within the same call.
        View view = initViews();
        initEvents();
        init();
        return view;
    }

    /** 弹出一个Toast */
    protected void showCustomToast(String string) {
        // A reply can arrive after the fragment has left its activity; there is nothing to show
        // it on then.
        if (getActivity() == null) {
            return;
        }
        Toast toast = Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 弹出网络异常提示信息
     */
    protected void error_UnNetWork() {
        // Checked here as well, because getString needs the activity before showCustomToast is
        // reached.
        if (getActivity() == null) {
            return;
        }
        showCustomToast(getActivity().getString(R.string.error_network));
    }

    /**
     * 请求失败
     */
    protected void error_request() {
        if (getActivity() == null) {
            return;
        }
        showCustomToast(getActivity().getString(R.string.error));
    }
}
