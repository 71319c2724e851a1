/*
 * Hosts a tab screen on top of BaseActivity. addViewIntoContent inflates the layout with both tab
 * bars and the pager, wraps them in a TabPager whose page changes call onPageChanged, applies the
 * background and then calls the subclass's init. init is expected to call one addViews variant,
 * which shows one bar, hides the other and hands the fragment classes to TabPager.setup. The
 * remaining methods forward to TabPager or the ViewPager.
 */
package com.mz.platform.base;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.mz.merchant.R;

import java.util.List;
import java.util.Map;

/**
 * 多个Fragment分页显示的界面：只有文字的标签在上方，带图标的标签在下方
 */
public abstract class BaseTabActivity extends BaseActivity
{
    private LinearLayout topTabs;

    private LinearLayout bottomTabs;

    private ViewPager pager;

    private TabPager tabPager;

    @Override
    public void addViewIntoContent()
    {
        addView(R.layout.activity_base_tab);
        topTabs = (LinearLayout) findViewById(R.id.base_tab_top);
        bottomTabs = (LinearLayout) findViewById(R.id.base_tab_bottom);
        pager = (ViewPager) findViewById(R.id.base_tab_pager);
        // TabPager must exist before init runs, because the addViews calls made from init go
        // straight to it.
        tabPager = new TabPager(this, pager, new TabPager.OnTabChangedListener()
        {
            @Override
            public void onTabChanged(int position)
            {
                onPageChanged(position);
            }
        });
        setContentBackground();
        init();
    }

    /**
     * 初始化内容，在其中调用addViews建立标签页
     */
    public abstract void init();

    /**
     * 设置内容背景，默认为灰色
     */
    protected void setContentBackground()
    {
        getBaseContent().setBackgroundColor(getResources().getColor(R.color.common_grey_bg_color));
    }

    /**
     * 建立标签页
     * 
     * @param titles 标签文字
     * @param fragments Fragment的类，与titles一一对应
     */
    public void addViews(String[] titles, List<? extends Class> fragments) throws Exception
    {
        // Delegates with no setters, so each page's fragment is used as created or restored.
        addViews(titles, fragments, null);
    }

    /**
     * 建立标签页，并对每页的Fragment调用setter
     * 
     * @param setters 页序号 -> (setter方法名 -> 参数)
     */
    public void addViews(String[] titles, List<? extends Class> fragments, Map<Integer, ? extends Map<String, ?>> setters)
            throws Exception
    {
        topTabs.setVisibility(View.VISIBLE);
        bottomTabs.setVisibility(View.GONE);
        // Text-only tabs: no mid view and no icons.
        tabPager.setup(getSupportFragmentManager(), topTabs, titles, null, null, fragments, setters);
    }

    /**
     * 建立带图标的标签页，标签在下方
     * 
     * @param midButton 放在标签中间的View，可为null
     * @param icons 标签图标（按选中状态变化的selector）
     */
    public void addViews(String[] titles, View midButton, int[] icons, List<? extends Class> fragments) throws Exception
    {
        topTabs.setVisibility(View.GONE);
        bottomTabs.setVisibility(View.VISIBLE);
        // The icon variant does not take setters; null is passed.
        tabPager.setup(getSupportFragmentManager(), bottomTabs, titles, midButton, icons, fragments, null);
    }

    /**
     * 切换页面时调用
     */
    public void onPageChanged(int pos)
    {
    }

    public Fragment getFragment(int pos)
    {
        // Null when pos is outside the built pages.
        return tabPager.getFragment(pos);
    }

    /**
     * 当前页的序号
     */
    public int getPos()
    {
        return tabPager.getPos();
    }

    /**
     * 切换到该页，超出范围时不变
     */
    public void setCurrentTab(int pos)
    {
        tabPager.setCurrentTab(pos);
    }

    /**
     * 突出显示该位置的标签文字，不切换页面
     */
    public void changeText(int pos)
    {
        tabPager.highlight(pos);
    }

    /**
     * 修改该位置标签的文字
     */
    public void updateTextNew(int pos, String title)
    {
        tabPager.setTabText(pos, title);
    }

    public void setOffscreenPageLimit(int limit)
    {
        pager.setOffscreenPageLimit(limit);
    }

    /**
     * 设置标签栏背景的透明度，0到255
     */
    public void setTabBgAlpha(int alpha)
    {
        // mutate() gives each bar its own drawable state, so the alpha change does not spill into
        // other views sharing that drawable.
        topTabs.getBackground().mutate().setAlpha(alpha);
        bottomTabs.getBackground().mutate().setAlpha(alpha);
    }

    public void hideMidBtn()
    {
        // Has an effect only after the icon variant was given a non-null mid view.
        tabPager.hideMidBtn();
    }
}
