/*
 * Keeps one tab's list in step with a paged POST endpoint. loadData restarts at page 0 and
 * replaces the items, and loadMore appends the next page. requestSeq drops the reply to any
 * request that is no longer the latest.
 */
package com.mz.platform.common.activity;

import android.widget.BaseAdapter;

import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseHaveTabListActivity里一个tab的分页适配器：按pageIndex(从0起)向url请求一页，子类从响应的Data
 * 解析出这一页。每次加载结束都收起界面的刷新；成功后界面按列表是否为空显示空提示，失败时通过
 * ItemSelectListener告诉界面显示失败提示。子类实现getView。
 */
public abstract class ListPageAdapter<T> extends BaseAdapter
{
    /**
     * 第position个tab的列表加载失败
     */
    public interface ItemSelectListener
    {
        void onItemSelect(int position);
    }

    protected BaseHaveTabListActivity activity;

    protected ArrayList<T> dataList = new ArrayList<T>();

    /** 正在请求 */
    protected boolean loading;

    /** 最后请求到的页，从0起 */
    protected int pageIndex;

    private String url;

    private RequestParams params;

    private boolean hasMore = true;

    /**
     * Increased for each request. Each callback compares its own number against it so that
     * outdated replies are ignored.
     */
    private int requestSeq;

    private ItemSelectListener itemSelectListener;

    private int position;

    /**
     * @param params 请求参数，每次请求放入pageIndex；可为null
     */
    public ListPageAdapter(BaseHaveTabListActivity activity, String url, RequestParams params)
    {
        this.activity = activity;
        this.url = url;
        // The same params object is reused for every request, and only "pageIndex" is overwritten
        // each time.
        this.params = params != null ? params : new RequestParams();
    }

    /**
     * 解析一页的数据(响应的Data)；null表示这一页没有数据
     */
    protected abstract List<T> parseList(String data);

    public void setItemSelectListener(ItemSelectListener listener, int position)
    {
        itemSelectListener = listener;
        this.position = position;
    }

    /**
     * 重新请求第0页
     */
    public void loadData()
    {
        // Resets hasMore so that a list that had run out can page again. loading is not checked,
        // so a reload overrides a page still in flight.
        hasMore = true;
        requestPage(0);
    }

    /**
     * 请求下一页；正在请求或没有更多时只收起刷新
     */
    public void loadMore()
    {
        if (loading || !hasMore)
        {
            activity.refreshScrollView.onRefreshComplete();
            return;
        }
        // pageIndex changes only on success, so after a failed load-more the same next page is
        // requested again.
        requestPage(pageIndex + 1);
    }

    private void requestPage(final int index)
    {
        params.put("pageIndex", index);
        loading = true;
        // 只认最后发出的请求
        final int seq = ++requestSeq;
        activity.addRequestKey(HttpClient.getInstance(activity).post(url, params, new ResponseCallback<JSONObject>(activity)
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                // Example: a reload (seq 4) is started while page 3 (seq 3) is pending. The page-3
                // reply is dropped, and loading stays true until the seq 4 reply arrives.
                if (seq != requestSeq)
                {
                    return;
                }
                loading = false;
                pageIndex = index;
                List<T> list = parseList(response.optString("Data"));
                if (index == 0)
                {
                    // Only page 0 replaces the list; later pages are appended.
                    dataList.clear();
                }
                if (list != null)
                {
                    dataList.addAll(list);
                }
                // An empty or null page stops loadMore until the next loadData.
                hasMore = list != null && !list.isEmpty();
                notifyDataSetChanged();
                activity.onListLoaded(position);
            }

            @Override
            public void onFailure(int statusCode, String responseText)
            {
                if (seq != requestSeq)
                {
                    return;
                }
                loading = false;
                // On failure the list keeps its current items.
                activity.refreshScrollView.onRefreshComplete();
                if (itemSelectListener != null)
                {
                    itemSelectListener.onItemSelect(position);
                }
            }
        }));
    }

    @Override
    public int getCount()
    {
        return dataList.size();
    }

    @Override
    public T getItem(int position)
    {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }
}
