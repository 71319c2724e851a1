/*
 * Adapter for the paged exchange-place list. It inflates and fills each row, and a row click opens
 * ExchangePlaceAddActivity with request code 1002. Each paged JSON response is parsed into a
 * PageBean and its rows go to setData. Rows whose AddressCode matches an entry of selectedItems
 * are then marked selected. setListener and setSelectFirstOnLoad only take effect if they are
 * called before a response arrives, because parseResponse reads them.
 */
package com.mz.merchant.publish.exchangeplace;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.mz.platform.widget.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

public class ExchangePlaceAdapter extends PullToRefreshAdapter {

    /**
     * One-shot flag: on the first non-empty page the first row becomes the selection and the flag
     * is cleared, so later pages do not change the selection again.
     */
    private boolean selectFirstOnLoad = false;

    private Context context;

    private PullToRefreshSwipeListView listView;

    private List<ExchangePlaceBean> selectedItems; // 选中的item，用于加载数据后在列表中标记选中项

    private ExchangePlaceCallback listener;

    private PageBean<ExchangePlaceBean> pageBean;

    public interface ExchangePlaceCallback {
        void onItemsSelected(List<ExchangePlaceBean> items);
    }

    public ExchangePlaceAdapter(Context context, PullToRefreshSwipeListView listView,
                                String pagingRequestUrl, RequestParams params,
                                List<ExchangePlaceBean> selectedItems) {
        super(context, listView, pagingRequestUrl, params);
        this.context = context;
        this.listView = listView;
        this.selectedItems = selectedItems;
    }

    /**
     * Concatenates the day names with no separator, mapping day n to daysArray[n - 1] and skipping
     * null days; e.g. ExchangeDay [1, 3] gives the first and third names back to back. Day values
     * must lie in 1 through the array length.
     */
    private String formatExchangeDays(ExchangePlaceBean itemBean) {
        String[] daysArray = ResourceUtil.getStringArray(R.array.days);
        String result = "";
        for (Integer day : itemBean.ExchangeDay) {
            if (day != null) {
                result += daysArray[day - 1];
            }
        }
        return result;
    }

    public class ViewHolder {
        public TextView corpName;
        public TextView tel;
        public TextView place;
        public TextView time;
    }

    @Override
    protected View createItemView(int position) {
        return LayoutInflater.from(context).inflate(R.layout.layout_exchange_place_list_item,
                null);
    }

    @Override
    protected Object getViewHolder(View convertView) {
        return createViewHolder(convertView);
    }

    /**
     * In select mode the right arrow is hidden, since a click there picks a row rather than
     * opening it for editing.
     */
    protected ViewHolder createViewHolder(View convertView) {
        if (isSelectMode()) {
            convertView.findViewById(R.id.item_arrow_right).setVisibility(View.GONE);
        }
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.corpName = (TextView) convertView.findViewById(R.id.corp_name);
        viewHolder.tel = (TextView) convertView.findViewById(R.id.tel);
        viewHolder.place = (TextView) convertView.findViewById(R.id.place);
        viewHolder.time = (TextView) convertView.findViewById(R.id.time);
        return viewHolder;
    }

    @Override
    protected void onItemClick(int position, Object obj) {
        startEditActivity(position, (ExchangePlaceBean) obj);
    }

    /**
     * A null location is not put into the extras, so the add screen opens empty. The context must
     * be a FragmentActivity for the cast. The result comes back to that activity with request code
     * 1002 before the base click handling runs.
     */
    protected void startEditActivity(int position, ExchangePlaceBean location) {
        Intent intent = new Intent(context, ExchangePlaceAddActivity.class);
        if (location != null) {
            intent.putExtra("exchange_place_key", location);
        }
        ((FragmentActivity) context).startActivityForResult(intent, 1002);
        super.onItemClick(position, location);
    }

    @Override
    protected void bindItem(Object obj, Object itemBean, int position) {
        bindViewHolder((ViewHolder) obj, (ExchangePlaceBean) itemBean, position);
    }


    protected void bindViewHolder(ViewHolder viewHolder, ExchangePlaceBean itemBean, int position) {
        viewHolder.corpName.setText(itemBean.AddressName);

        viewHolder.place.setText(itemBean.LocationName);
        // Label, ": ", the joined day names, then ExchangeTime appended directly with no
        // separator.
        viewHolder.time.setText(ResourceUtil.getString(R.string.exchange_time) + ": "
                + formatExchangeDays(itemBean) + itemBean.ExchangeTime);
        viewHolder.tel.setText(itemBean.Tel);
    }

    @Override
    protected void onLoadStart() {

    }

    public void setListener(ExchangePlaceCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void parseResponse(String jsonData) {
        try {
            pageBean = new Gson()
                    .fromJson(jsonData,
                            new TypeToken<PageBean<ExchangePlaceBean>>() {
                            }.getType());
            if (pageBean != null) {
                setData(pageBean.PageData);

                // Replaces any selection passed to the constructor with a new list holding only
                // the first row, then tells the listener once.
                if (selectFirstOnLoad && pageBean.PageData.size() != 0) {
                    selectedItems = new ArrayList<ExchangePlaceBean>();
                    selectedItems.add(pageBean.PageData.get(0));
                    selectFirstOnLoad = false;
                    if (listener != null) {
                        listener.onItemsSelected(selectedItems);
                    }
                }

                // With nothing selected there is nothing to mark, so the marking pass and its
                // notifyDataSetChanged are skipped.
                if (selectedItems == null || selectedItems.size() == 0) {
                    return;
                }

                if (pageBean.PageData != null && pageBean.PageData.size() != 0) {
                    int size = getCount();
                    int pageSize = pageBean.PageData.size();

                    // setData has already appended this page, so walking back from getCount()
                    // - 1 covers exactly the new rows. With 30 rows and a page of 10, that is
                    // indices 29 down to 20.
                    for (int newIndex = 0; newIndex < pageSize; newIndex++) {
                        int index = size - newIndex - 1;
                        ExchangePlaceBean location = (ExchangePlaceBean) getItem(index);

                        for (int i = 0; i < selectedItems.size(); i++) {
                            if (location.AddressCode != selectedItems.get(i).AddressCode) {
                                continue;
                            }
                            // Clears the row above before marking this one. Rows of earlier pages
                            // are left as they are.
                            if (index > size - pageSize) {
                                listView.getRefreshableView().getWrappedList().setItemSelected(
                                        index - 1, false);
                            }
                            listView.getRefreshableView().getWrappedList().setItemSelected(index,
                                    true);
                            // Only the first matching selected item counts for a row.
                            break;
                        }
                    }
                    // Redraws the list so the new selection marks show.
                    notifyDataSetChanged();

                }
            } else {
                // A null page or a parse failure still calls setData(null), so the list leaves
                // its loading state.
                setData(null);
            }
        } catch (Exception e) {
            // Any exception during parsing or marking ends here and is treated like an empty
            // result.
            e.printStackTrace();
            setData(null);
        }
    }

    public void setSelectFirstOnLoad(boolean selectFirstOnLoad) {
        this.selectFirstOnLoad = selectFirstOnLoad;
    }
}
