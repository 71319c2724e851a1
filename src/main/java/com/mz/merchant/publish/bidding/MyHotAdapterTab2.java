/*
 * Fills a pull-to-refresh list with MyHotBean entries taken from a paged JSON response and lets
 * the user submit a new price for an entry. PullToRefreshAdapter calls createItemView and
 * getViewHolder to build rows and bindItem to fill them, and bindItem forwards to bindView.
 * bindView sets the texts and decides whether the update button is usable. An enabled button opens
 * a bottom dialog; a parsed price is sent by submitBidding through BiddingRequest, and on success
 * the button is marked updated and the list refreshed. The header in fragment 2 of the hosting
 * MyBiddingActivity is hidden when the list first shows and made visible whenever parseResponse
 * runs.
 */
package com.mz.merchant.publish.bidding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.base.PageBean;
import com.mz.platform.base.ShareApi;
import com.mz.platform.dialog.BottomDialog;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * The lint suppression applies to the inflate calls here that pass a null parent.
 */
@SuppressLint("InflateParams") public class MyHotAdapterTab2 extends PullToRefreshAdapter {
   

    /**
     * PullToRefreshAdapter handles fetching from the URL and parameters. The context must be a
     * MyBiddingActivity and a BaseActivity, because later code casts it to both.
     */
    public MyHotAdapterTab2(Context context, PullToRefreshSwipeListView listView, String url, RequestParams params) {
        super(context, listView, url, params);
    }
        
    /**
     * Looks up each row's four widgets once. The IDs must be present in
     * activity_publish_bidding_myhot_item.
     */
    protected ViewHolder buildViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.name = (TextView) view.findViewById(R.id.myhot_name);
        holder.count = (TextView) view.findViewById(R.id.myhot_count);
        holder.price = (TextView) view.findViewById(R.id.myhot_price);
        holder.updateButton = (Button) view.findViewById(R.id.myhot_update);
        return holder;
    }

    /**
     * A single layout serves every row, so the argument is unused.
     */
    @Override
    protected View createItemView(int arg0) {
        return LayoutInflater.from(context).inflate(R.layout.activity_publish_bidding_myhot_item, null);
    }

    @Override
    protected void onFirstShow() {
        super.onFirstShow();
        // The header stays hidden until parseResponse shows it again.
        setTitleVisibility(View.GONE);
    }

    /**
     * Widget references for one row, built in buildViewHolder and passed back through bindItem.
     */
    class ViewHolder {
        public TextView name;
        public TextView count;
        public TextView price;
        public Button updateButton;
    }
    
    /**
     * Each branch below writes every button property, and the listener is replaced on each call,
     * so rebinding views to a different item leaves no trace of the previous one.
     */
    protected void bindView(final ViewHolder holder, final MyHotBean item, int position) {
        
        // Scaling applies only when the count's decimal string has more than six characters. For
        // example, 10000000 becomes 1000.0, which is formatted with one decimal and followed by
        // the ten_thousand string, while 500000 stays as is. A minus sign counts as a character.
        if (String.valueOf(item.Count).length() > 6) {
            double countDouble = ((double) item.Count) / 10000;
            holder.count.setText(PriceFormatter.format(countDouble, 1, false) + context.getString(R.string.ten_thousand));
        } else {
            holder.count.setText(item.Count + "");
        }
        holder.name.setText(item.AdvertName);
        holder.price.setText(PriceFormatter.format(item.Price, 2));
        // Branches are tried in order. Status 1 or 2 that cannot be updated today is shown as
        // already updated and disabled. Status 3 or 4 keeps the update label but is disabled.
        // Everything else is enabled in red, including status 1 or 2 when TodayCanUpdate is true.
        if (!item.TodayCanUpdate && (item.Status == 1 || item.Status == 2)) {
            holder.updateButton.setBackgroundResource(R.drawable.myhot_update);
            holder.updateButton.setTextColor(ResourceUtil.getColor(R.color.layout_grey3));
            holder.updateButton.setText(ResourceUtil.getString(R.string.myhot_item_updated));
            holder.updateButton.setEnabled(false);
        } else if (item.Status == 3 || item.Status == 4) {
            holder.updateButton.setBackgroundResource(R.drawable.myhot_update);
            holder.updateButton.setTextColor(ResourceUtil.getColor(R.color.layout_grey3));
            holder.updateButton.setText(ResourceUtil.getString(R.string.myhot_update));
            holder.updateButton.setEnabled(false);
        } else {
            holder.updateButton.setBackgroundResource(R.drawable.bg_red_white_selector);
            holder.updateButton.setTextColor(ResourceUtil.getColor(R.color.layout_red_main));
            holder.updateButton.setText(ResourceUtil.getString(R.string.myhot_update));
            holder.updateButton.setEnabled(true);
        }
        // Each tap builds a new dialog and input field, and acts on the holder and item captured
        // when this row was bound.
        holder.updateButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                final View dlgValueView = View.inflate(context,
                        R.layout.activity_publish_bidding_pop_input, null);
                final EditText valueView = (EditText) dlgValueView.findViewById(R.id.bidding_pop_input);
                valueView.addTextChangedListener(new TextWatcher() {

                    // keeps at most two digits after the decimal point
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String value = s.toString();
                        if(value.contains(".")){
                            // index marks the spot right after two decimal digits. For "0.125" the
                            // dot is at 1 and index is 4, which is below 5, so the text is cut to
                            // "0.12". For "0.12" index equals the length and no cut happens.
                            int index = value.indexOf(".")+3;
                            if(index<value.length()){
                                String result = value.substring(0,index);
                                // The setText call re-enters this watcher, but the trimmed text no
                                // longer passes the length test, so it stops there. The cursor is
                                // moved to the end of the new text.
                                valueView.setText(result);
                                valueView.setSelection(result.length());
                            }
                        }
                    }
                    
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                            int after) {
                        
                    }
                    
                    @Override
                    public void afterTextChanged(Editable s) {
                        
                    }
                });
                final BottomDialog dlg = new BottomDialog(dlgValueView);
                // Because OK never auto-dismisses, invalid input leaves the dialog up while a
                // toast explains. The dialog closes only after a successful parse.
                dlg.setDismissOnOk(false);
                dlg.setCancelListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View view) {
                        dlg.dismiss();
                    }
                });
                dlg.setOkListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View view) {
                        // The myhot_update_empty toast is used both for empty text and for text
                        // that Double.parseDouble rejects, such as ".".
                        if (item == null || TextUtils.isEmpty(valueView.getText().toString())) {
                            ToastUtil.show(context, R.string.myhot_update_empty);
                            return;
                        }
                        double curPrice;
                        try {
                            curPrice = Double.parseDouble(valueView.getText().toString());
                        } catch (NumberFormatException e) {
                            ToastUtil.show(context, R.string.myhot_update_empty);
                            return;
                        }
                        dlg.dismiss();
                        // The entry's current Count is resent as is, paired with the new price.
                        submitBidding(item.BiddingId, item.Count, curPrice, holder);
                    }
                });
                dlg.show();
            }
    });
    }

    /**
     * Casts the base adapter's generic arguments. holder must come from getViewHolder and item
     * must be a MyHotBean.
     */
    @Override
    protected void bindItem(Object holder, Object item, int position) {
        bindView((ViewHolder)holder, (MyHotBean)item, position);
    }

    /**
     * Showing the header comes first, so it returns even on bad input. setData receives PageData,
     * or null if Gson yields null or parsing throws.
     */
    @Override
    protected void parseResponse(String response) {
        setTitleVisibility(View.VISIBLE);
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<PageBean<MyHotBean>>() {
            }.getType();
            PageBean<MyHotBean> billListPageBean = gson.fromJson(response, type);
            if (billListPageBean == null) {
                setData(null);
                return;
            }
            setData(billListPageBean.PageData);
        } catch (Exception e) {
            e.printStackTrace();
            setData(null);
        }
    }

    @Override
    protected Object getViewHolder(View view) {
        return buildViewHolder(view);
    }
    
    /**
     * Needs context to be a MyBiddingActivity whose fragment at index 2 has already created its
     * view; neither the cast nor getView is guarded.
     */
    public void setTitleVisibility(int visibility) {
        View view = ((MyBiddingActivity) context).getFragment(2).getView();
        view.findViewById(R.id.hot_item_title).setVisibility(visibility);
    }
    
    private void submitBidding(long biddingId, int count, double price, final ViewHolder holder) {
        // postBidding fires the request and returns an id that is then passed to
        // showProgressDialog. Each callback closes the dialog before any parsing.
        String queryId = BiddingRequest.postBidding(context, biddingId, count, price, new ResponseCallback<JSONObject>(this) {
            @Override
            public void onFailure(int code, String errorInfo) {
                ((BaseActivity)MyHotAdapterTab2.this.context).closeProgressDialog();
                String msg = "";
                try {
                    Type type = new TypeToken<BaseResponseBean<UpdateBiddingMesasgeBean>>(){}.getType();
                    BaseResponseBean<UpdateBiddingMesasgeBean> msgBean = (new Gson()).fromJson(errorInfo.toString(), type);
                    // The response is parsed only for Code. When Code is 100 nothing is shown;
                    // otherwise the message that ShareApi.extractErrorMessage extracts from
                    // errorInfo is toasted. Parse errors are printed and produce no toast.
                    if(msgBean != null && msgBean.Code != 100) {
                        msg = ShareApi.extractErrorMessage(errorInfo);
                        ToastUtil.show(MyHotAdapterTab2.this.context, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } 
            }
            
            @Override
            public void onSuccess(JSONObject response) {
                ((BaseActivity)MyHotAdapterTab2.this.context).closeProgressDialog();
                try {
                    Type type = new TypeToken<BaseResponseBean<UpdateBiddingMesasgeBean>>(){}.getType();
                    BaseResponseBean<UpdateBiddingMesasgeBean> msgBean = (new Gson()).fromJson(response.toString(), type);
                    if(msgBean != null) {
                        // After a successful update the button is disabled and greyed right away,
                        // then refresh reloads the list so the server's new status drives
                        // bindView. Exceptions, for example from a null Data, are printed and
                        // swallowed.
                        if(msgBean.Data.Success) {
                            holder.updateButton.setBackgroundResource(R.drawable.myhot_update);
                            holder.updateButton.setTextColor(ResourceUtil.getColor(R.color.layout_grey3));
                            holder.updateButton.setText(ResourceUtil.getString(R.string.myhot_item_updated));
                            holder.updateButton.setEnabled(false);

                            MyHotAdapterTab2.this.refresh();
                        }
                        // Any non-empty Data.Message is toasted even when Success is false, so a
                        // refusal text is still shown.
                        if(!TextUtils.isEmpty(msgBean.Data.Message)) {
                            ToastUtil.show(MyHotAdapterTab2.this.context, msgBean.Data.Message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } 
            }
            
        });
        ((BaseActivity)context).showProgressDialog(queryId, true);
    }

}
