/*
 * Feeds a pull-to-refresh list from a paged POST endpoint, or from a fixed list when built without
 * a url. Pulling down, the empty view's button, reload and updateParams all request page 0, while
 * pulling up or reaching the last row requests the next page. Each request is numbered, and its
 * response is used only if it is the newest and this adapter is still the list's current one. The
 * subclass parses the response and hands the page to setData, then finishLoad collapses the
 * indicator and shows or hides the empty view. On swipe lists, rows are wrapped so they can slide
 * open to a delete button.
 */
package com.mz.platform.widget.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.widget.stickylistheaders.StickyListHeadersAdapter;
import com.mz.platform.widget.swipelistview.SwipeItemLayout;
import com.mz.platform.widget.swipelistview.SwipeListView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表的适配器：按 pageIndex（从 0 起）向 url 请求一页，子类解析出这一页交给 setData。
 * 下拉刷新重新请求第 0 页，上拉或滑到底请求下一页；一页为空或比第一页少时就没有更多了。
 * 没有数据时列表显示空视图。也可以不给 url，直接给出全部数据。
 */
public abstract class PullToRefreshAdapter<T, VH> extends BaseAdapter implements StickyListHeadersAdapter
{
    /**
     * 行的删除操作（左滑后点按钮，或不能左滑时长按）；返回 true 时适配器把这一行移除
     */
    public interface OnItemDeleteListener
    {
        boolean onItemDelete(int position);
    }

    protected Context context;

    protected PullToRefreshBase<?> listView;

    protected ArrayList<T> dataList = new ArrayList<T>();

    /** 正在请求或最后请求到的页，从 0 起 */
    protected int pageIndex;

    private String url;

    private RequestParams params;

    private String requestTag;

    /**
     * Number of the newest request; each response compares its own number against it and is
     * dropped once a later request has started.
     */
    private int requestSeq;

    /**
     * True while a page request is out; loadMore and the last-row listener check it before sending
     * another.
     */
    private boolean loading;

    /**
     * Whether another page may exist; refresh sets it, setData recomputes it, and it is cleared
     * for fixed data.
     */
    private boolean hasMore = true;

    /**
     * Size of the latest page 0, the yardstick setData uses to spot a short last page.
     */
    private int firstPageSize;

    private boolean autoLoad = true;

    /**
     * Set when the first load ends, or at start when there is no url; until then the empty-view
     * setters only store their values, so the empty view does not flash before data arrives.
     */
    private boolean settled;

    /**
     * Set by release, after which isCurrent stays false.
     */
    private boolean released;

    /**
     * Handed to every SwipeItemLayout each time a row is bound.
     */
    private boolean checkable;

    private OnItemDeleteListener onItemDeleteListener;

    /** 本适配器设给列表的刷新监听；列表换了别的适配器后，本适配器不再改动列表 */
    private Object refreshListener;

    private View emptyView;

    private View defaultEmptyView;

    private int emptyIcon = R.drawable.merchant_no_consult_list_icon;

    private int emptyText = R.string.pull_list_empty_text;

    private int emptySubtitle = R.string.pull_list_empty_subtitle;

    private int emptyButtonText = R.string.pull_list_empty_button;

    private int emptyColor = Color.TRANSPARENT;

    private int emptyImageOffset = -1;

    /**
     * @param url    分页请求的地址，null 时不请求
     * @param params 请求参数，每次请求放入 pageIndex；可为 null
     */
    public PullToRefreshAdapter(Context context, PullToRefreshBase<?> listView, String url, RequestParams params)
    {
        this.context = context;
        this.listView = listView;
        this.url = url;
        this.params = params;
        // Registered now so that isCurrent can already match this adapter's listener when the
        // posted start runs.
        listenTo(listView);
        // 等子类构造完、界面设置好（setAdapter、空视图）后再开始
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                start();
            }
        });
    }

    /**
     * 给出全部数据，不分页、不刷新
     */
    public PullToRefreshAdapter(Context context, PullToRefreshBase<?> listView, List<T> data)
    {
        // With a null url, start only settles and updates the empty view, and requestPage never
        // sends.
        this(context, listView, null, null);
        if (data != null)
        {
            dataList.addAll(data);
        }
        // No pages follow, so a pull-up or last-row event just collapses the indicator.
        hasMore = false;
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private <V extends View> void listenTo(PullToRefreshBase<V> view)
    {
        PullToRefreshBase.OnRefreshListener2<V> listener = new PullToRefreshBase.OnRefreshListener2<V>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<V> refreshView)
            {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<V> refreshView)
            {
                loadMore();
            }
        };
        // Kept by identity: once another adapter sets its own listener on the same list,
        // hasRefreshListener stops matching, and this adapter's callbacks and posted start leave
        // the list alone.
        view.setOnRefreshListener(listener);
        refreshListener = listener;
        view.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
        {
            @Override
            public void onLastItemVisible()
            {
                // With autoLoad off, the pull-up gesture loads instead. The loading check matters
                // because loadMore would otherwise call onRefreshComplete and collapse an
                // indicator that is still showing a refresh in progress.
                if (autoLoad && !loading)
                {
                    loadMore();
                }
            }
        });
    }

    /**
     * 未释放，且列表还没有换成别的适配器
     */
    private boolean isCurrent()
    {
        return !released && listView.hasRefreshListener(refreshListener);
    }

    private void start()
    {
        if (!isCurrent())
        {
            return;
        }
        onFirstShow();
        if (url == null)
        {
            settled = true;
            updateEmptyView();
        }
        else if (requestSeq == 0)
        {
            // Skipped when refresh, reload or updateParams already sent a request before this
            // posted call ran, so page 0 is not fetched twice.
            refresh();
        }
    }

    /**
     * 建立一行的视图
     */
    protected abstract View createItemView(int position);

    /**
     * 找出一行视图里的各个控件
     */
    protected abstract VH getViewHolder(View itemView);

    /**
     * 把第 position 行的数据填到行里
     */
    protected abstract void bindItem(VH holder, T item, int position);

    /**
     * 解析一页的数据（响应的 Data），交给 setData。只有分页请求的适配器会收到响应。
     */
    protected void parseResponse(String response)
    {
        // By default every response is treated as an empty page, so the list ends up empty until a
        // subclass overrides this.
        setData(null);
    }

    /**
     * 收下一页：第 0 页替换原有数据，之后的页接在后面；null 表示这一页没有数据
     */
    protected void setData(List<T> list)
    {
        // requestPage set pageIndex before sending, so it names the page this list belongs to.
        if (pageIndex == 0)
        {
            dataList.clear();
            firstPageSize = list != null ? list.size() : 0;
        }
        if (list != null)
        {
            dataList.addAll(list);
        }
        // Example: page 0 brings 20 rows, so firstPageSize is 20; a later page of 20 keeps hasMore
        // true, while one of 12, an empty one or null ends paging. An empty or null page 0 ends
        // paging too.
        hasMore = list != null && !list.isEmpty() && list.size() >= firstPageSize;
        notifyDataSetChanged();
    }

    /**
     * 适配器开始显示时调用一次，在第一次请求之前
     */
    protected void onFirstShow()
    {
    }

    /**
     * 每次请求一页之前调用
     */
    protected void onLoadStart()
    {
    }

    /**
     * 每次请求结束（成功或失败）后调用
     */
    protected void onLoadFinish()
    {
    }

    /**
     * 一次加载结束后列表为空时调用
     */
    protected void notifyEmptyState()
    {
    }

    /**
     * 请求失败，默认提示服务器返回的错误
     */
    public void onLoadError(int code, String message)
    {
        ToastUtil.show(context, ShareApi.extractErrorMessage(message));
    }

    /**
     * 点击了第 position 行
     */
    protected void onItemClick(int position, T item)
    {
    }

    /**
     * 删除第 position 行的操作，默认交给 OnItemDeleteListener；返回 true 时移除这一行
     */
    protected boolean onItemDelete(int position)
    {
        return onItemDeleteListener != null && onItemDeleteListener.onItemDelete(position);
    }

    /**
     * 行高（像素），行布局不带父视图加载时用它；默认随内容
     */
    protected int getItemHeight()
    {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 行所属的分组，同组的行共用一个组头
     */
    public long getSectionId(int position)
    {
        return 0;
    }

    /**
     * 建立分组的组头，默认是空视图
     */
    protected View createTitleView(int position)
    {
        return new View(context);
    }

    @Override
    public long getHeaderId(int position)
    {
        return getSectionId(position);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent)
    {
        // Builds a new header on each call without reusing convertView. By default getSectionId
        // returns 0 for every row, so all rows share one header.
        return createTitleView(position);
    }

    /**
     * 重新请求第 0 页
     */
    public void refresh()
    {
        // Reset first so the page-0 response decides hasMore afresh; any request already out is
        // superseded, because requestPage raises requestSeq.
        hasMore = true;
        requestPage(0);
    }

    /**
     * 换成新的地址和参数后重新请求
     */
    public void reload(String url, RequestParams params)
    {
        this.url = url;
        this.params = params;
        refresh();
    }

    /**
     * 换成新的参数后重新请求
     */
    public void updateParams(RequestParams params)
    {
        this.params = params;
        refresh();
    }

    /**
     * 请求下一页；没有更多或正在请求时只收起上拉
     */
    private void loadMore()
    {
        // When nothing is sent, this still collapses the footer that the pull-up gesture may have
        // opened.
        if (url == null || loading || !hasMore)
        {
            listView.onRefreshComplete();
            return;
        }
        requestPage(pageIndex + 1);
    }

    private void requestPage(final int index)
    {
        // A released or replaced adapter also collapses the indicator and sends nothing.
        if (url == null || !isCurrent())
        {
            listView.onRefreshComplete();
            return;
        }
        if (params == null)
        {
            params = new RequestParams();
        }
        // pageIndex moves before the response arrives so that setData knows which page it is
        // filling; onFailure steps it back.
        params.put("pageIndex", index);
        pageIndex = index;
        loading = true;
        // Captured per request; the callbacks below compare it against requestSeq.
        final int seq = ++requestSeq;
        onLoadStart();
        // The returned tag is kept so that release can cancel this request.
        requestTag = HttpClient.getInstance(context).post(url, params, new ResponseCallback<JSONObject>(context)
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                // 更晚发出了请求、已释放或列表换了适配器时，丢掉这个响应
                if (seq != requestSeq || !isCurrent())
                {
                    return;
                }
                loading = false;
                parseResponse(response.optString("Data"));
                finishLoad();
            }

            @Override
            public void onFailure(int code, String message)
            {
                if (seq != requestSeq || !isCurrent())
                {
                    return;
                }
                loading = false;
                // A failed later page is rolled back so the next loadMore asks for the same page.
                // Example: page 3 fails, pageIndex returns to 2, and loadMore requests 3 again. A
                // failed page 0 keeps index 0 and leaves the old rows in place.
                if (index > 0)
                {
                    pageIndex = index - 1;
                }
                finishLoad();
                // The error is reported after the indicator has collapsed and the empty view is
                // updated.
                onLoadError(code, message);
            }
        });
    }

    private void finishLoad()
    {
        settled = true;
        listView.onRefreshComplete();
        updateEmptyView();
        if (dataList.isEmpty())
        {
            notifyEmptyState();
        }
        onLoadFinish();
    }

    /**
     * 停止：放弃正在进行的请求，之后不再请求
     */
    public void release()
    {
        // Set before cancelling, so any callback that still arrives fails isCurrent and is
        // dropped.
        released = true;
        loading = false;
        if (requestTag != null && HttpClient.requestMap.get(requestTag) != null)
        {
            HttpClient.requestMap.get(requestTag).cancel();
            HttpClient.requestMap.remove(requestTag);
        }
    }

    /**
     * 滑到底时是否自动加载下一页，默认是；不自动时上拉加载下一页
     */
    public void setAutoLoad(boolean autoLoad)
    {
        this.autoLoad = autoLoad;
        // Auto-loading and pull-up are exclusive: true turns off pulling from the end and false
        // turns it on, while pulling from the start stays as it was.
        listView.setPullLoadEnabled(!autoLoad);
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener)
    {
        onItemDeleteListener = listener;
    }

    /**
     * Returns the live backing list; changes made through it show only after notifyDataSetChanged.
     */
    public ArrayList<T> getData()
    {
        return dataList;
    }

    public void addItem(T item)
    {
        dataList.add(item);
        notifyDataSetChanged();
        // Adding to an empty list removes the empty view again.
        updateEmptyView();
    }

    public void removeItem(int position)
    {
        if (position >= 0 && position < dataList.size())
        {
            dataList.remove(position);
            notifyDataSetChanged();
            updateEmptyView();
        }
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

    @SuppressWarnings("unchecked")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        if (row == null)
        {
            View itemView = createItemView(position);
            // Only a positive height is applied, so WRAP_CONTENT or MATCH_PARENT returned here
            // leaves the row's own layout params alone.
            if (getItemHeight() > 0)
            {
                itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getItemHeight()));
            }
            VH newHolder = getViewHolder(itemView);
            // On a swipe list the row is wrapped so it can slide open to a delete button. In both
            // cases the holder is tagged on the outermost view, because that is what comes back as
            // convertView.
            row = listView instanceof PullToRefreshSwipeListView
                    ? new SwipeItemLayout(context, itemView, R.string.delete) : itemView;
            row.setTag(newHolder);
        }
        if (row instanceof SwipeItemLayout)
        {
            SwipeItemLayout item = (SwipeItemLayout) row;
            // A recycled row may still be open or hold another position's listener, so it is
            // closed and its back-view click is rebound to this position.
            item.close();
            item.setCheckable(checkable);
            item.getBackView().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // getSwipeList is not null here, because SwipeItemLayout rows are built only
                    // for PullToRefreshSwipeListView.
                    getSwipeList().notifyBackViewClick(position);
                    performItemDelete(position);
                }
            });
        }
        bindItem((VH) row.getTag(), getItem(position), position);
        return row;
    }

    /**
     * Positions outside the data are ignored.
     */
    void performItemClick(int position)
    {
        if (position >= 0 && position < dataList.size())
        {
            onItemClick(position, dataList.get(position));
        }
    }

    /**
     * Returns true for any in-range position, whether or not the handler removed the row, and
     * false only for out-of-range positions.
     */
    boolean performItemDelete(int position)
    {
        if (position < 0 || position >= dataList.size())
        {
            return false;
        }
        if (onItemDelete(position))
        {
            removeItem(position);
        }
        return true;
    }

    private SwipeListView getSwipeList()
    {
        // Null for any other list type, which makes the choice-mode methods do nothing.
        return listView instanceof PullToRefreshSwipeListView
                ? ((PullToRefreshSwipeListView) listView).getRefreshableView().getWrappedList() : null;
    }

    /**
     * 打开多选：点击行切换勾选
     */
    public void enableChoiceMode()
    {
        if (getSwipeList() != null)
        {
            getSwipeList().setChoiceEnabled(true);
        }
    }

    public boolean isSelectMode()
    {
        return getSwipeList() != null && getSwipeList().isChoiceEnabled();
    }

    /**
     * 行上是否显示勾选标记
     */
    public void setCheckable(boolean checkable)
    {
        this.checkable = checkable;
        notifyDataSetChanged();
    }

    /**
     * 作为固定的选择列表：不拉动、不分页，点击行勾选并显示勾选标记
     */
    public void initListView()
    {
        // autoLoad is set directly rather than through setAutoLoad, because setAutoLoad(false)
        // would turn pulling from the end back on after DISABLED.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        autoLoad = false;
        enableChoiceMode();
        setCheckable(true);
    }

    public void setEmptyIcon(int resId)
    {
        emptyIcon = resId;
        refreshEmptyView();
    }

    public void setEmptyText(int resId)
    {
        emptyText = resId;
        refreshEmptyView();
    }

    public void setEmptySubtitle(int resId)
    {
        emptySubtitle = resId;
        refreshEmptyView();
    }

    /**
     * 空视图按钮的文字，点击重新加载；-1 时不显示按钮
     */
    public void setEmptyButtonText(int resId)
    {
        emptyButtonText = resId;
        refreshEmptyView();
    }

    public void setEmptyColor(int color)
    {
        emptyColor = color;
        refreshEmptyView();
    }

    /**
     * 空视图内容离顶部的像素；负数时居中
     */
    public void setEmptyImageOffset(int offset)
    {
        emptyImageOffset = offset;
        refreshEmptyView();
    }

    /**
     * 用自己的空视图；null 时用按图标、文字等设置生成的默认空视图
     */
    public void setEmptyView(View view)
    {
        emptyView = view;
        refreshEmptyView();
    }

    private void refreshEmptyView()
    {
        // Before the first load ends, only the field changes; finishLoad applies it later.
        if (settled && isCurrent())
        {
            updateEmptyView();
        }
    }

    private void updateEmptyView()
    {
        // A custom view takes precedence over the default one. Passing null when there are rows
        // makes the list visible again.
        listView.setEmptyView(dataList.isEmpty() ? (emptyView != null ? emptyView : buildDefaultEmptyView()) : null);
    }

    private View buildDefaultEmptyView()
    {
        if (defaultEmptyView == null)
        {
            // Inflated once and reused, and its button reloads page 0. The settings below are
            // reapplied on every call so that later setters take effect.
            defaultEmptyView = LayoutInflater.from(context).inflate(R.layout.layout_pull_list_empty, null);
            defaultEmptyView.findViewById(R.id.pull_list_empty_button).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    refresh();
                }
            });
        }
        ImageView icon = (ImageView) defaultEmptyView.findViewById(R.id.pull_list_empty_icon);
        icon.setVisibility(emptyIcon > 0 ? View.VISIBLE : View.GONE);
        if (emptyIcon > 0)
        {
            icon.setImageResource(emptyIcon);
        }
        showText((TextView) defaultEmptyView.findViewById(R.id.pull_list_empty_text), emptyText);
        showText((TextView) defaultEmptyView.findViewById(R.id.pull_list_empty_subtitle), emptySubtitle);
        showText((TextView) defaultEmptyView.findViewById(R.id.pull_list_empty_button), emptyButtonText);
        defaultEmptyView.setBackgroundColor(emptyColor);
        LinearLayout root = (LinearLayout) defaultEmptyView;
        // Example: an offset of -1 centres the content with no top padding, while an offset of 40
        // pins it to the top with 40 px above it.
        root.setGravity(Gravity.CENTER_HORIZONTAL | (emptyImageOffset >= 0 ? Gravity.TOP : Gravity.CENTER_VERTICAL));
        root.setPadding(root.getPaddingLeft(), Math.max(emptyImageOffset, 0), root.getPaddingRight(),
                root.getPaddingBottom());
        return defaultEmptyView;
    }

    private static void showText(TextView view, int resId)
    {
        // Zero or negative ids, such as -1, hide the view instead of being looked up.
        view.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
        if (resId > 0)
        {
            view.setText(resId);
        }
    }
}
