/*
 * Keeps a tab bar and a ViewPager in step. setup rebuilds the fragment list and tab views from the
 * given classes, reusing fragments the FragmentManager already holds, installs a
 * FragmentPagerAdapter over that list and commits the first visible pages at once. Tab clicks move
 * the pager, and page changes call highlight and then the optional listener. The fragments and
 * tabs lists are filled in the same order and indexed by page position, which every lookup relies
 * on.
 */
package com.mz.platform.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 标签页：一排标签和一个ViewPager，每页一个Fragment；BaseTabActivity和BaseTabFragment共用
 */
class TabPager
{
    interface OnTabChangedListener
    {
        void onTabChanged(int position);
    }

    private final Context context;

    private final ViewPager pager;

    private final List<Fragment> fragments = new ArrayList<Fragment>();

    private final List<View> tabs = new ArrayList<View>();

    /**
     * Kept only so hideMidBtn can hide it later.
     */
    private View midButton;

    /**
     * @param listener 切换页面时调用，可为null
     */
    TabPager(Context context, ViewPager pager, final OnTabChangedListener listener)
    {
        this.context = context;
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                highlight(position);
                if (listener != null)
                {
                    listener.onTabChanged(position);
                }
            }
        });
    }

    /**
     * 建立标签和Fragment
     * 
     * @param bar 放标签的容器
     * @param titles 标签文字
     * @param mid 放在标签中间的View，可为null
     * @param icons 标签图标（按选中状态变化的selector），可为null
     * @param classes Fragment的类，与titles一一对应
     * @param setters 每页Fragment要调用的setter：页序号 -> (方法名 -> 参数)，可为null
     */
    void setup(FragmentManager fm, LinearLayout bar, String[] titles, View mid, int[] icons,
            List<? extends Class> classes, Map<Integer, ? extends Map<String, ?>> setters) throws Exception
    {
        // Clearing both lists and the bar lets setup run again without leaving old tabs or
        // fragments behind.
        fragments.clear();
        tabs.clear();
        bar.removeAllViews();
        for (int i = 0; i < classes.size(); i++)
        {
            // FragmentPagerAdapter tags its fragments this way, so after recreation reusing the
            // restored one keeps fragments.get(i) the same object the adapter attaches.
            Fragment fragment = fm.findFragmentByTag("android:switcher:" + pager.getId() + ":" + i);
            if (fragment == null)
            {
                fragment = (Fragment) classes.get(i).newInstance();
            }
            // Setters run on reused fragments too, so restored pages receive the same values.
            if (setters != null && setters.get(i) != null)
            {
                for (Map.Entry<String, ?> entry : setters.get(i).entrySet())
                {
                    callSetter(fragment, entry.getKey(), entry.getValue());
                }
            }
            fragments.add(fragment);
            // The mid view goes before tab (n+1)/2: with 4 tabs it sits before index 2, two on
            // each side; with 5 it sits before index 3.
            if (mid != null && i == (classes.size() + 1) / 2)
            {
                bar.addView(mid, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            // titles and icons are indexed by the same i, so each needs at least as many entries
            // as classes.
            View tab = createTab(titles[i], icons == null ? 0 : icons[i]);
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    pager.setCurrentItem(position);
                }
            });
            bar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }
        midButton = mid;
        // getItem reads the shared fragments list, so the adapter returns the prepared instances
        // instead of creating its own.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(fm)
        {
            @Override
            public Fragment getItem(int position)
            {
                return fragments.get(position);
            }

            @Override
            public int getCount()
            {
                return fragments.size();
            }
        };
        pager.setAdapter(adapter);
        // 马上加入ViewPager第一次布局时会生成的页（当前页和相邻页），返回时它们已带着View
        int current = pager.getCurrentItem();
        adapter.startUpdate(pager);
        // With the default offscreen limit of 1 and current page 0, this instantiates pages 0 and
        // 1.
        for (int i = Math.max(0, current - pager.getOffscreenPageLimit());
                i <= Math.min(fragments.size() - 1, current + pager.getOffscreenPageLimit()); i++)
        {
            adapter.instantiateItem(pager, i);
        }
        adapter.finishUpdate(pager);
        // Syncs the tab highlight with the page the pager shows after the rebuild.
        highlight(pager.getCurrentItem());
    }

    /**
     * 调用名为name、参数可接受value的方法
     */
    private static void callSetter(Object target, String name, Object value) throws Exception
    {
        // getMethods lists only public methods, inherited ones included, so the setter must be
        // public.
        for (Method method : target.getClass().getMethods())
        {
            if (method.getName().equals(name) && method.getParameterTypes().length == 1)
            {
                try
                {
                    // An exception thrown inside the setter itself is not caught here and escapes
                    // instead of trying the next method.
                    method.invoke(target, value);
                    return;
                }
                catch (IllegalArgumentException e)
                {
                    // 参数类型不符，试下一个同名方法
                }
            }
        }
        // Reached when no public one-argument method of that name accepts the value; setup lets it
        // escape to the caller.
        throw new NoSuchMethodException(target.getClass().getName() + "." + name);
    }

    private View createTab(String title, int icon)
    {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setText(title);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_28px));
        text.setTextColor(context.getResources().getColor(R.color.black_deep_font));
        if (icon != 0)
        {
            // Icon tabs are the bare TextView with the icon drawn above the text, and they have no
            // indicator bar.
            text.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            return text;
        }
        // 文字标签下方是选中时显示的指示条
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(LinearLayout.VERTICAL);
        tab.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        View bar = new View(context);
        bar.setBackgroundColor(context.getResources().getColor(R.color.layout_red_main));
        tab.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.px6)));
        return tab;
    }

    private TextView getTabText(int position)
    {
        View tab = tabs.get(position);
        // Relies on createTab's two shapes: a bare TextView, or a LinearLayout whose first child
        // is the text.
        return tab instanceof TextView ? (TextView) tab : (TextView) ((LinearLayout) tab).getChildAt(0);
    }

    /**
     * 修改该位置标签的文字
     */
    void setTabText(int position, String title)
    {
        if (position >= 0 && position < tabs.size())
        {
            getTabText(position).setText(title);
        }
    }

    /**
     * 突出显示该位置的标签
     */
    void highlight(int position)
    {
        for (int i = 0; i < tabs.size(); i++)
        {
            View tab = tabs.get(i);
            boolean selected = i == position;
            // setSelected drives the icon selectors, while the text color is set by hand for both
            // shapes.
            tab.setSelected(selected);
            TextView text = getTabText(i);
            text.setTextColor(context.getResources().getColor(selected ? R.color.layout_red_main : R.color.black_deep_font));
            // Child 1 of a text tab is its bar; INVISIBLE rather than GONE keeps its space, so the
            // text does not shift when the selection moves.
            if (tab instanceof LinearLayout)
            {
                ((LinearLayout) tab).getChildAt(1).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    Fragment getFragment(int position)
    {
        return position >= 0 && position < fragments.size() ? fragments.get(position) : null;
    }

    int getPos()
    {
        return pager.getCurrentItem();
    }

    /**
     * 切换到该页，超出范围时不变
     */
    void setCurrentTab(int position)
    {
        if (position >= 0 && position < fragments.size())
        {
            pager.setCurrentItem(position);
            // Highlighted here as well because onPageSelected fires only when the page actually
            // changes, as when the current page is chosen again.
            highlight(position);
        }
    }

    void hideMidBtn()
    {
        // No-op for text-only setups, where no mid view was given.
        if (midButton != null)
        {
            midButton.setVisibility(View.GONE);
        }
    }
}
