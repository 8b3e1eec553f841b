/*
 * Base for fragments built on the framework Fragment class. onViewCreated binds views with
 * ButterKnife, then calls init, initData and initEvent in that order, and onDestroyView releases
 * the binding. initBaseView is a helper for onCreateView. The host becomes mListener if it
 * implements OnFragmentInteractionListener, and is held from attach until detach.
 */
package com.ixvenor.sem;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixvenor.sem.model.FormQ;

public abstract class BaseFragment extends Fragment {
    private Unbinder unbinder;
    protected OnFragmentInteractionListener mListener;
    protected View view;

    /**
     * 加载View
     *
     * @param resource
     * @return
     */
    public View initBaseView(int resource, LayoutInflater inflater, ViewGroup container) {
        // Passes false so the view is not attached here; the fragment manager adds it to the
        // container, and a view that already has a parent would be rejected.
        return inflater.inflate(resource, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes first so fields are ready when the subclass hooks run.
        addBinder(view);
        init();
        initData();
        initEvent();
    }

    /**
     * 初始化ButterKnife
     *
     * @param view
     */
    protected void addBinder(View view) {
        unbinder = ButterKnife.bind(this, view);
    }

    /**
     * 初始化View
     */
    protected abstract void init();

    /**
     * 加载数据
     */
    protected abstract void initData();

    /**
     * 初始化事件
     */
    protected abstract void initEvent();

    /**
     * 判断字符串是否为空
     *
     * @param text
     * @return
     */
    protected boolean empty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * 返回EditText中的内容
     *
     * @param edit
     * @return
     */
    protected String text(EditText edit) {
        return edit.getText().toString().trim();
    }

    /**
     * 返回TextView中的内容
     *
     * @param text
     * @return
     */
    protected String text(TextView text) {
        return text.getText().toString().trim();
    }

    /**
     * 显示toast
     */
    protected void toast(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only strings are accepted, stored as arg0, arg1 and so on in order; ("a", "b") gives
     * arg0="a" and arg1="b".
     */
    protected void startActivity(Class clazz, String... args) {
        Intent i = new Intent(getActivity(), clazz);
        if (args != null) {
            int index = 0;
            for (String arg : args) {
                i.putExtra("arg" + index++, arg);
            }
        }
        startActivity(i);
    }

    /**
     * 刷新缓存
     *
     * @param formQ 刷新数据
     */
    public void syncCache(FormQ formQ) throws Exception{

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Before Android M only this overload is called, so it sets the listener there. From M on,
        // onAttach(Context) sets it, and the check stops a second assignment.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (activity instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) activity;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment no longer holds the host activity.
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder is null if no view was bound. Unbinding clears the bound view fields, and
        // setting it to null prevents a second unbind.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
