/*
 * Backs a pull-to-refresh swipe list of exchange goods for one of several list types fixed at
 * construction. The base adapter loads pages from the given url and params, parseResponse turns
 * each JSON page into beans, and bindItemView fills each recycled row according to listType.
 * Tapping a row opens an edit or preview screen chosen by the same listType. A swipe delete first
 * asks for confirmation, then sends the delete request and removes the row only in the success
 * callback.
 */
package com.mz.merchant.publish.advertmanagepublish;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.base.ShareApi;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import org.json.JSONObject;

/**
 * The generic arguments bind each row to an ExchangeGoodManageCommonBean and to an ItemHolder that
 * caches the row's views.
 */
public class ExchangeGoodManageListAdapter extends
        PullToRefreshAdapter<ExchangeGoodManageCommonBean, ExchangeGoodManageListAdapter.ItemHolder> {

    //按不同列表类型展示不同信息，0为无
    private int listType = 0;

    /**
     * Stores listType and registers the delete listener once per adapter. A listType other than 1
     * to 4 binds only the image and name, and taps on its rows open nothing.
     */
    public ExchangeGoodManageListAdapter(Context context,
                                         PullToRefreshSwipeListView swipeListView,
                                         String url,
                                         RequestParams params,
                                         int listType) {
        super(context, swipeListView, url, params);
        this.listType = listType;
        registerDeleteListener();
    }

    /**
     * Keeps the row's views so binding doesn't search the layout again; timeView is the tip1 view.
     */
    class ItemHolder {
        ImageView imageView;
        TextView nameView, timeView, tip2View, tip3View, tip4View;
    }

    @Override
    protected View createItemView(int pos) {
        // Inflated with a null parent, so this call applies none of the root's layout params from
        // the XML.
        return LayoutInflater.from(context).inflate(R.layout.layout_exchange_good_manage_common_list_item, null);
    }

    @Override
    protected void bindItem(ItemHolder holder, ExchangeGoodManageCommonBean bean, int pos) {
        // bindItemView is protected, so a subclass can override it.
        bindItemView(holder, bean, pos);
    }

    @Override
    protected ItemHolder getViewHolder(View convertView) {
        return createViewHolder(convertView);
    }

    protected ItemHolder createViewHolder(View convertView) {
        ItemHolder holder = new ItemHolder();
        holder.imageView = (ImageView) convertView.findViewById(R.id.layout_exchange_good_manage_common_item_img);
        holder.nameView = (TextView) convertView.findViewById(R.id.layout_exchange_good_manage_common_item_name);
        holder.timeView = (TextView) convertView.findViewById(R.id.layout_exchange_good_manage_common_item_tip1);
        holder.tip2View = (TextView) convertView.findViewById(R.id.layout_exchange_good_manage_common_item_tip2);
        holder.tip3View = (TextView) convertView.findViewById(R.id.layout_exchange_good_manage_common_item_tip3);
        holder.tip4View = (TextView) convertView.findViewById(R.id.layout_exchange_good_manage_common_item_tip4);
        return holder;
    }

    /**
     * A parse exception and a null page both hand null to setData.
     */
    @Override
    protected void parseResponse(String data) {
        try {
            Gson gson = new Gson();
            // Parses a PageBean wrapper and passes only its PageData list to setData. The
            // anonymous TypeToken keeps the generic element type, which a plain class literal
            // would lose to erasure.
            PageBean<ExchangeGoodManageCommonBean> pageBean = gson
                    .fromJson(data,
                            new TypeToken<PageBean<ExchangeGoodManageCommonBean>>() {
                            }.getType());
            if (pageBean != null) {
                setData(pageBean.PageData);
            } else {
                setData(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setData(null);
        }
    }

    @Override
    protected void onItemClick(int pos, ExchangeGoodManageCommonBean data) {
        openItem(pos, data);
    }

    protected void bindItemView(ItemHolder holder, ExchangeGoodManageCommonBean bean, int position) {
        ImageLoader.getInstance(context).displayImage(
                bean.PictureUrl,
                holder.imageView,
                BitmapHelper.buildOptionsForStyle(3008));
        holder.nameView.setText(bean.Name);
        // Image and name are set for every type; listType then picks the rest: 1 save time, 2
        // submit time, 3 verify time, 4 integral and status tips.
        if (listType == 1) {
            bindSaveTimeItem(holder, bean);
        } else if (listType == 4) {
            bindPostageItem(holder, bean);
        } else if (listType == 2) {
            bindCommitTimeItem(holder, bean);
        } else if (listType == 3) {
            bindFailTimeItem(holder, bean);
        }
    }

    private void bindSaveTimeItem(ItemHolder holder, ExchangeGoodManageCommonBean bean) {
        // INVISIBLE rather than GONE, so tip2 still holds its space in the row.
        holder.tip2View.setVisibility(View.INVISIBLE);
        // An empty name is replaced by a placeholder in red. The else branch sets the dark colour
        // again, because a recycled row may still carry red from an earlier item.
        if (TextUtils.isEmpty(bean.Name)) {
            holder.nameView.setText(R.string.good_name_is_null);
            holder.nameView.setTextColor(ResourceUtil.getColor(R.color.layout_red_main));
        } else {
            holder.nameView.setTextColor(ResourceUtil.getColor(R.color.black_deep_font));
        }
        holder.timeView.setText(ResourceUtil.getString(R.string.silver_good_save_time, DateFormatter.format(bean.UpdatedTime, "yyyy-MM-dd HH:mm")));
    }

    private void bindCommitTimeItem(ItemHolder holder, ExchangeGoodManageCommonBean bean) {
        holder.tip2View.setVisibility(View.INVISIBLE);
        // Same layout as the save-time row, but shows SubmitVerifyTime.
        holder.timeView.setText(ResourceUtil.getString(R.string.silver_good_cimmit_time, DateFormatter.format(bean.SubmitVerifyTime, "yyyy-MM-dd HH:mm")));
    }

    private void bindFailTimeItem(ItemHolder holder, ExchangeGoodManageCommonBean bean) {
        holder.tip2View.setVisibility(View.INVISIBLE);
        // Same layout again, but shows VerifyTime.
        holder.timeView.setText(ResourceUtil.getString(R.string.silver_good_fail_time, DateFormatter.format(bean.VerifyTime, "yyyy-MM-dd HH:mm")));
    }

    private void bindPostageItem(ItemHolder holder, ExchangeGoodManageCommonBean bean) {
        // tip1 gets a fixed label and tip2 the formatted UnitIntegral; tip2 is not hidden in this
        // type.
        holder.timeView.setText(R.string.value_to_silver);
        holder.tip2View.setText(PriceFormatter.formatAmount(bean.UnitIntegral));
        // ProductStatus picks tip3 and tip4. With 5 or 8 both are shown, with 6 or 7 only tip3,
        // and with any other status both are hidden. Each branch sets visibility explicitly
        // because rows are recycled.
        if (bean.ProductStatus == 5) {
            holder.tip3View.setText(R.string.silver_postage_to_write);
            holder.tip4View.setText(R.string.silver_postage_to_setup_postage);
            holder.tip3View.setVisibility(View.VISIBLE);
            holder.tip4View.setVisibility(View.VISIBLE);
        } else if (bean.ProductStatus == 6) {
            holder.tip3View.setText(R.string.silver_postage_to_examine);
            holder.tip3View.setVisibility(View.VISIBLE);
            holder.tip4View.setVisibility(View.GONE);
        } else if (bean.ProductStatus == 7) {
            holder.tip3View.setText(R.string.silver_postage_auditing);
            holder.tip3View.setVisibility(View.VISIBLE);
            holder.tip4View.setVisibility(View.GONE);
        } else if (bean.ProductStatus == 8) {
            holder.tip3View.setText(R.string.silver_postage_to_failed);
            holder.tip4View.setText(R.string.silver_postage_to_examine_failed);
            holder.tip3View.setVisibility(View.VISIBLE);
            holder.tip4View.setVisibility(View.VISIBLE);
        } else {
            holder.tip3View.setVisibility(View.GONE);
            holder.tip4View.setVisibility(View.GONE);
        }
    }

    //点击事件处理
    protected void openItem(int position, ExchangeGoodManageCommonBean bean) {
        // intent stays null for list types outside 1 to 4, so the tap does nothing. The id is read
        // from dataList at position, not from the bean argument.
        Intent intent = null;
        if (listType == 1) {
            // Types 1 and 3 open the same screen and differ only in the FromWhere extra, DRAFT_BOX
            // versus EXAM_FAIL.
            intent = new Intent(context, NewBindExchangeGoodActivity.class);
            intent.putExtra("FromWhere", NewBindExchangeGoodActivity.DRAFT_BOX);
            intent.putExtra("SilverGoodId", dataList.get(position).Id);
        } else if (listType == 4 || listType == 2) {
            // Types 4 and 2 open the product preview, which reads the id under PRODUCT_ID_KEY.
            intent = new Intent(context, SilverProductPreviewActivity.class);
            intent.putExtra(SilverProductPreviewActivity.PRODUCT_ID_KEY, dataList.get(position).Id);
        } else if (listType == 3) {
            intent = new Intent(context, NewBindExchangeGoodActivity.class);
            intent.putExtra("FromWhere", NewBindExchangeGoodActivity.EXAM_FAIL);
            intent.putExtra("SilverGoodId", dataList.get(position).Id);
        }
        if (intent != null) {
            // Only a BaseActivity host gets a result for request code EXCHANGE_GOOD_COMMON_LIST. Other contexts start
            // the screen without waiting for a result.
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).startActivityForResult(intent, ExchangeGoodManageCommonListActivity.EXCHANGE_GOOD_COMMON_LIST);
            } else {
                context.startActivity(intent);
            }
        }
    }


    private void registerDeleteListener() {
        // The listener returns false after only opening the dialog. The row is removed later, in
        // deleteItem's success callback.
        setOnItemDeleteListener(new PullToRefreshAdapter.OnItemDeleteListener() {
            @Override
            public boolean onItemDelete(int position) {
                showDeleteDialog(position);
                return false;
            }
        });
    }

    private void showDeleteDialog(final int position) {
        final CommonDialog dialog = new CommonDialog(context, R.string.exchange_product_delete_note, R.string.exchange_delete_manager_title);
        dialog.setNegativeButton(R.string.cancel, new CommonDialog.DialogButtonListener() {
            @Override
            public void onClick() {
                dialog.cancel();
            }
        });

        dialog.setPositiveButton(R.string.sure, new CommonDialog.DialogButtonListener() {
            @Override
            public void onClick() {
                // The position captured at swipe time is used, so it must still point at the same
                // row when the user confirms.
                deleteItem(position);
                dialog.cancel();
            }
        });

        dialog.show();
    }


    private void deleteItem(final int position) {

        // The request is sent only when the context is a BaseActivity, whose progress dialog wraps
        // the call; in any other context confirming does nothing.
        if (context instanceof BaseActivity) {
            RequestParams params = new RequestParams();
            params.put("ProductId", dataList.get(position).Id);
            ((BaseActivity) context).showProgressDialog(ExchangeGoodManageRequest.deleteProduct(context, params, new ResponseCallback<JSONObject>(this) {

                @Override
                public void onFailure(int statusCode, String content) {
                    ((BaseActivity) context).closeProgressDialog();
                    // On failure the progress dialog closes, the error text from the response body
                    // is shown, and the row stays.
                    ToastUtil.show(context, ShareApi.extractErrorMessage(content));
                }

                @Override
                public void onSuccess(JSONObject obj) {
                    ((BaseActivity) context).closeProgressDialog();
                    // On success the message from the response is shown, then the row at position
                    // is removed.
                    ToastUtil.show(context, ShareApi.getErrorMessage(obj));
                    removeItem(position);
                }
            }), false);
        }
    }
}
