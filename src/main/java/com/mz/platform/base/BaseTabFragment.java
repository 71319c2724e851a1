/*
 * Builds its own view tree: a horizontal tab strip above a WrapContentPager, driven by a TabPager
 * on the child fragment manager so the pages belong to this fragment. BaseFragment calls initData
 * after the view exists, which runs init, where the subclass calls addViews. setNeedWrapContent
 * switches the pager between filling the remaining height and sizing to its tallest page.
 */
package com.mz.platform.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mz.merchant.R;

import java.util.List;

/**
 * 多个子Fragment分页显示的Fragment，文字标签在上方
 */
public abstract class BaseTabFragment extends BaseFragment
{
    /**
     * 放标签的容器
     */
    protected LinearLayout tabContainer;

    private WrapContentPager pager;

    private TabPager tabPager;

    /**
     * ViewPager的高度可随内容变化（放在ScrollView中时需要）
     */
    private static class WrapContentPager extends ViewPager
    {
        boolean wrapContent;

        WrapContentPager(Context context)
        {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
            // Only when wrapping is on and the parent gives no exact height, for example the
            // unspecified height a ScrollView passes.
            if (wrapContent && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)
            {
                int height = 0;
                for (int i = 0; i < getChildCount(); i++)
                {
                    View child = getChildAt(i);
                    // Only attached pages, the current one and its offscreen neighbours, are
                    // measured; with children 300px and 500px tall, the pager becomes exactly
                    // 500px.
                    child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    height = Math.max(height, child.getMeasuredHeight());
                }
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public View getContainerView()
    {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        tabContainer = new LinearLayout(getActivity());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(tabContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (44 * getResources().getDisplayMetrics().density)));
        pager = new WrapContentPager(getActivity());
        // A fixed id is needed because TabPager finds restored fragments by tags built from the
        // pager id.
        pager.setId(R.id.base_tab_pager);
        // Zero height with weight 1 lets the pager fill the height left under the tabs.
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        tabPager = new TabPager(getActivity(), pager, null);
        return root;
    }

    @Override
    public void initData()
    {
        init();
    }

    /**
     * 初始化内容，在其中调用addViews建立标签页
     */
    public abstract void init();

    /**
     * 建立标签页
     * 
     * @param titles 标签文字
     * @param fragments 子Fragment的类，与titles一一对应
     */
    public void addViews(String[] titles, List<? extends Class> fragments) throws Exception
    {
        tabPager.setup(getChildFragmentManager(), tabContainer, titles, null, null, fragments, null);
    }

    public Fragment getFragment(int pos)
    {
        return tabPager.getFragment(pos);
    }

    /**
     * ViewPager的高度是否随内容变化
     */
    public void setNeedWrapContent(boolean wrap)
    {
        pager.wrapContent = wrap;
        // Requires getContainerView to have run, since pager is created there.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pager.getLayoutParams();
        params.height = wrap ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        params.weight = wrap ? 0 : 1;
        pager.requestLayout();
    }
}
