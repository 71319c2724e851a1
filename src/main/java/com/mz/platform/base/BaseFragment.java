/*
 * Ties the fragment lifecycle to two subclass hooks: onCreateView returns getContainerView, and
 * onActivityCreated calls initData, so data loads only after the host activity exists. onAttach
 * stores the context and activity. The progress, failed-view and request-key helpers forward to
 * that activity only when it is a BaseActivity, and otherwise do nothing.
 */
package com.mz.platform.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * BaseFragment，所有的Fragment继承与此类；进度、失败界面和网络请求标记交给所在的BaseActivity
 */
public abstract class BaseFragment extends Fragment
{
    protected Activity mActivity;

    protected Context mContext;

    /**
     * 创建Fragment的界面
     */
    public abstract View getContainerView();

    /**
     * 界面创建后加载数据，每次重建界面都会调用
     */
    public abstract void initData();

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflater and container are not used; the subclass builds its own view tree.
        return getContainerView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private BaseActivity getBaseActivity()
    {
        // Returns null before onAttach or for a host that is not a BaseActivity, which turns every
        // helper below into a no-op.
        return mActivity instanceof BaseActivity ? (BaseActivity) mActivity : null;
    }

    /**
     * 显示网络请求等待，key的请求在界面关闭时取消
     */
    public void showProgress(String key, boolean showCancel)
    {
        if (getBaseActivity() != null)
        {
            getBaseActivity().showProgress(key, showCancel);
        }
    }

    public void closeProgress()
    {
        if (getBaseActivity() != null)
        {
            getBaseActivity().closeProgress();
        }
    }

    /**
     * 添加一个网络请求标记，界面关闭时取消该请求
     */
    public void addRequestCode(String key)
    {
        // A null key is dropped rather than forwarded.
        if (getBaseActivity() != null && key != null)
        {
            getBaseActivity().addRequestKey(key);
        }
    }

    /**
     * 显示失败界面
     * 
     * @param onClickListener 重试点击事件
     */
    public void showFaiedView(View.OnClickListener onClickListener)
    {
        if (getBaseActivity() != null)
        {
            getBaseActivity().showFailedView(onClickListener);
        }
    }
}
