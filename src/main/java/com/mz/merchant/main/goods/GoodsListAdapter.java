/*
 * Backs a pull-to-refresh list of a merchant's goods. The base class is given the url and params,
 * parseResponse turns each JSON page into GoodsBean rows, and bindGoodsItem fills one
 * GoodsViewHolder per row. The status passed to the constructor fixes which of up to four buttons
 * every row shows and what each one does, and shopType picks between the online and the city-wide
 * detail and edit screens. Off-shelving and deleting first ask for confirmation in a CommonDialog,
 * then call GoodsRequests while a progress dialog is shown, so the context must be a BaseActivity.
 */
package com.mz.merchant.main.goods;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.merchant.main.product.ProductDetailActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.base.ShareApi;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import org.json.JSONObject;

public class GoodsListAdapter extends PullToRefreshAdapter<GoodsBean, Object> {

    /**
     * Built once and shared by every row; the style number is passed to BitmapHelper unchanged.
     */
    private ImageOptions imageOptions = BitmapHelper
            .buildOptionsForStyle(3072);
    private ImageLoader imageLoader;
    /**
     * Both colours are resolved once in the constructor and reused for each highlighted button,
     * instead of being looked up on every bind.
     */
    private ColorStateList blueColor;
    private ColorStateList redColor;
    /**
     * The list filter this adapter was created for. It never changes, so every row takes the same
     * branch in bindGoodsItem, and openEditGoods derives its draft flags from it.
     */
    private int status;
    /**
     * A value of 1 selects the online-goods screens; any other value selects the city-wide screens
     * in openGoodsDetail, openEditGoods and putGoodsBackOnShelves.
     */
    private int shopType;

    public GoodsListAdapter(Context context, PullToRefreshSwipeListView listView, String url,
            RequestParams params, int status, int shopType) {
        super(context, listView, url, params);
        imageLoader = ImageLoader.getInstance(context);
        this.status = status;
        this.shopType = shopType;
        blueColor = ResourceUtil.getColorStateList(R.color.blue_font);
        redColor = ResourceUtil.getColorStateList(R.color.red_font);
    }

    @Override
    protected View createItemView(int position) {
        // The view is inflated with a null parent, so layout params declared on the item's root
        // element are not resolved against a parent.
        return LayoutInflater.from(context).inflate(
                R.layout.layout_goods_list_item, null);
    }

    @Override
    protected void bindItem(Object holder, GoodsBean item, int position) {
        // The cast holds because getViewHolder returns the GoodsViewHolder that createHolder
        // builds; changing either method means changing this cast too.
        bindGoodsItem((GoodsViewHolder) holder, item, position);
    }

    @Override
    protected Object getViewHolder(View convertView) {
        return createHolder(convertView);
    }

    @Override
    protected void parseResponse(String json) {
        try {
            // The anonymous TypeToken subclass keeps the generic type PageBean<GoodsBean> at
            // runtime, so Gson fills PageData with GoodsBean objects rather than generic maps.
            PageBean<GoodsBean> bean = new Gson().fromJson(json,
                    new TypeToken<PageBean<GoodsBean>>() {
                    }.getType());
            // Gson returns null for empty input. That case and any parse exception both end in
            // setData(null).
            if (bean != null) {
                setData(bean.PageData);
            } else {
                setData(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setData(null);
        }
    }

    private void removeGoodsByCode(long productCode) {
        // Removes only the first row with a matching code. The break right after the removal is
        // required, because continuing a for-each loop over a list that was just modified makes
        // its iterator fail. The list is redrawn even when no row matched.
        for (GoodsBean bean : getData()) {
            if (bean.ProductCode == productCode) {
                getData().remove(bean);
                break;
            }
        }
        notifyDataSetChanged();
    }

    private void openEvaluateList(GoodsBean bean) {
        // The evaluation screen receives only the product code, under the key product_code.
        final Intent intent = new Intent(context, EvaluateListActivity.class);
        intent.putExtra("product_code", bean.ProductCode);
        context.startActivity(intent);
    }

    /**
     * 下架商品
     */
    private void confirmOffShelves(final GoodsBean goods) {
        // Nothing is sent until the user confirms. Cancel only dismisses the dialog; OK dismisses
        // it and then calls offShelves.
        final CommonDialog dialog = new CommonDialog(context,
                R.string.confirm_off_shelves, R.string.tip);
        dialog.setNegativeButton(R.string.cancel, new CommonDialog.DialogButtonListener() {

            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.ok, new CommonDialog.DialogButtonListener() {

            @Override
            public void onClick() {
                dialog.dismiss();
                offShelves(goods);
            }
        });
        dialog.show();
    }

    private void offShelves(GoodsBean bean) {
        // The request id returned here is handed to showProgressDialog below. Both callbacks close
        // that dialog before showing the server's message as a toast.
        String requestId = GoodsRequests.requestOffShelves(context, bean.ProductCode,
                new ResponseCallback(context) {

                    @Override
                    public void onSuccess(JSONObject t) {
                        ((BaseActivity) context).closeProgressDialog();
                        ToastUtil.show(context, ShareApi.getErrorMessage(t));
                        // On success the local list is left unchanged, unlike in deleteGoods.
                        // Instead the GoodsRequests refresh broadcast is sent with refresh tab 3,
                        // target -1 and the refresh-current flag set.
                        GoodsRequests
                                .sendRefreshGoodsBroadcast(context, 3, -1, true);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        ((BaseActivity) context).closeProgressDialog();
                        ToastUtil.show(context,
                                ShareApi.extractErrorMessage(message));
                    }
                });
        ((BaseActivity) context).showProgressDialog(requestId, true);
    }

    private void openGoodsDetail(GoodsBean bean) {
        final Intent intent = new Intent();
        // Online goods (shopType 1) open ProductDetailActivity with the code under productCode.
        // Every other type opens GoodsDetailActivity with the same code under product_id.
        if (shopType == 1) {
            intent.setClass(context, ProductDetailActivity.class);
            intent.putExtra("productCode", bean.ProductCode);
        } else {
            intent.setClass(context, GoodsDetailActivity.class);
            intent.putExtra("product_id", bean.ProductCode);
        }
        context.startActivity(intent);
    }

    private void openEditGoods(GoodsBean bean) {
        boolean isEditMode = true;
        boolean isDraft = false;
        final Intent intent = new Intent();
        if (shopType == 1)// 1线上商品
        {
            intent.setClass(context, AddOnlineGoodsActivity.class);
        } else {
            intent.setClass(context, AddCityWideGoodsActivity.class);
        }
        intent.putExtra("key_goods_id", bean.ProductCode);
        // Status 5 or 3 sends edit mode false and draft true. Any other status, such as 1, sends
        // edit mode true and draft false. The raw status, shop type and product type are sent as
        // well.
        if (status == 5 || status == 3) // 草稿箱或没通过审核
        {
            isEditMode = false;
            isDraft = true;
        }
        intent.putExtra("key_edit_mode", isEditMode);
        intent.putExtra("key_is_draft", isDraft);
        intent.putExtra("key_goods_status", status);
        intent.putExtra("key_shop_type", shopType);
        intent.putExtra("key_goods_type", bean.ProductType);
        context.startActivity(intent);
    }

    private void openAuditInfo(GoodsBean bean) {
        Intent intent = new Intent(context, AuditInformationActivity.class);
        intent.putExtra("product_code", bean.ProductCode);
        // The icon, name, update time and both prices go along with the code, so the audit screen
        // receives the row's display values straight from the list item.
        intent.putExtra("product_icon", bean.Productlogo);
        intent.putExtra("product_name", bean.ProductName);
        intent.putExtra("product_date", bean.UpdateTime);
        intent.putExtra("product_price_sivler", bean.SilverPrice);
        intent.putExtra("product_price_amount", bean.CashPrice);
        context.startActivity(intent);
    }

    /**
     * 确认删除商品
     */
    private void confirmDelete(final GoodsBean goods) {
        // Same two-button flow as confirmOffShelves: cancel only dismisses the dialog, while OK
        // dismisses it and then calls deleteGoods.
        final CommonDialog dialog = new CommonDialog(context,
                R.string.confirm_delete_goods, R.string.tip);
        dialog.setNegativeButton(R.string.cancel, new CommonDialog.DialogButtonListener() {

            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.ok, new CommonDialog.DialogButtonListener() {

            @Override
            public void onClick() {
                dialog.dismiss();
                deleteGoods(goods);
            }
        });
        dialog.show();
    }

    /**
     * 删除商品
     */
    private void deleteGoods(final GoodsBean bean) {
        // The bean is final so the success callback can remove this exact product's code from the
        // list.
        String requestId = GoodsRequests.requestDeleteGoods(context, bean.ProductCode,
                new ResponseCallback(context) {

                    @Override
                    public void onSuccess(JSONObject t) {
                        ((BaseActivity) context).closeProgressDialog();
                        ToastUtil.show(context, ShareApi.getErrorMessage(t));
                        // A successful delete updates this adapter directly by dropping the
                        // matching row and redrawing; no broadcast is sent.
                        removeGoodsByCode(bean.ProductCode);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        ((BaseActivity) context).closeProgressDialog();
                        ToastUtil.show(context,
                                ShareApi.extractErrorMessage(message));
                    }
                });
        ((BaseActivity) context).showProgressDialog(requestId, true);
    }

    /**
     * 重新上架的商品
     */
    private void putGoodsBackOnShelves(GoodsBean bean) {
        final Intent intent = new Intent();
        if (shopType == 1)// 1线上商品
        {
            intent.setClass(context, AddOnlineGoodsActivity.class);
        } else {
            intent.setClass(context, AddCityWideGoodsActivity.class);
        }
        // Opens the same add screen as openEditGoods, but sets key_re_put_shelves and sends
        // neither the edit-mode flag nor the draft flag.
        intent.putExtra("key_goods_id", bean.ProductCode);
        intent.putExtra("key_goods_status", status);
        intent.putExtra("key_shop_type", shopType);
        intent.putExtra("key_goods_type", bean.ProductType);
        intent.putExtra("key_re_put_shelves", true);
        context.startActivity(intent);
    }

    /**
     * Looks up the five content views and the four buttons once per item view. bindGoodsItem later
     * decides each button's label, colour, visibility and click action.
     */
    protected GoodsViewHolder createHolder(View convertView) {
        GoodsViewHolder holder = new GoodsViewHolder();
        holder.image = (ImageView) convertView
                .findViewById(R.id.goods_list_image);
        holder.name = (TextView) convertView
                .findViewById(R.id.goods_list_name);
        holder.price = (TextView) convertView
                .findViewById(R.id.goods_list_price);
        holder.time = (TextView) convertView
                .findViewById(R.id.goods_list_time);
        holder.stock = (TextView) convertView
                .findViewById(R.id.goods_list_stock);
        holder.firstButton = (Button) convertView.findViewById(R.id.button1);
        holder.secondButton = (Button) convertView.findViewById(R.id.button2);
        holder.thirdButton = (Button) convertView.findViewById(R.id.button3);
        holder.fourthButton = (Button) convertView.findViewById(R.id.button4);
        return holder;
    }

    protected void bindGoodsItem(GoodsViewHolder holder, final GoodsBean goods, int position) {
        // Hands the logo url, the target view and the shared options to the image loader.
        imageLoader.displayImage(goods.Productlogo, holder.image, imageOptions);
        holder.name.setText(goods.ProductName);
        String price = null;
        // The price text depends on ProductType: 1 shows silver only, 2 shows cash plus silver,
        // and 6 shows cash only. Any other type leaves price null, and that null is passed to
        // setText.
        if (goods.ProductType == 1) {
            price = PriceFormatter.formatSilver(goods.SilverPrice);
        } else if (goods.ProductType == 2) {
            price = PriceFormatter.formatCashAndSilver(goods.CashPrice, goods.SilverPrice);
        } else if (goods.ProductType == 6) {
            price = PriceFormatter.formatCash(goods.CashPrice);
        }
        holder.price.setText(price);
        // Formats UpdateTime as year-month-day followed by the hour and minute on a 24-hour clock.
        holder.time.setText(DateFormatter
                .format(goods.UpdateTime, "yyyy-MM-dd HH:mm"));
        // The goods_stock string is a format that receives OnhandQty as its argument.
        holder.stock.setText(ResourceUtil.getString(R.string.goods_stock,
                goods.OnhandQty));
        // For status 1 the four buttons are edit, preview, off shelves and evaluations.
        if (status == 1) // 出售中
        {
            holder.firstButton.setText(R.string.CollectConsultActivity_tip6);
            holder.secondButton.setText(R.string.preview);
            holder.thirdButton.setText(R.string.off_shelves);
            holder.fourthButton.setText(R.string.see_evaluation);
            holder.firstButton
                    .setBackgroundResource(R.drawable.blue_boder_white_grey_solid_corners_selector);
            holder.secondButton
                    .setBackgroundResource(R.drawable.grey_boder_white_grey_solid_corners_selector);
            holder.fourthButton
                    .setBackgroundResource(R.drawable.grey_boder_white_grey_solid_corners_selector);
            holder.firstButton.setTextColor(blueColor);
            holder.thirdButton.setTextColor(redColor);
            // For product types 1 and 2, the off-shelves button appears only when stock is zero or
            // below; for every other type it always appears. Visibility is set on every path, so a
            // row never keeps what an earlier bind left on the same view.
            if (goods.ProductType == 1
                    || goods.ProductType == 2) {
                // 无库存时显示下架
                if (goods.OnhandQty <= 0) {
                    holder.thirdButton.setVisibility(View.VISIBLE);
                    holder.thirdButton
                            .setBackgroundResource(R.drawable.red_boder_white_grey_solid_corners_selector);
                } else {
                    holder.thirdButton.setVisibility(View.GONE);
                }
            } else
            {
                holder.thirdButton.setVisibility(View.VISIBLE);
                holder.thirdButton
                        .setBackgroundResource(R.drawable.red_boder_white_grey_solid_corners_selector);
            }

            // Listeners are reattached on every bind so that each one captures the current row's
            // goods.
            holder.firstButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openEditGoods(goods);
                }
            });
            holder.secondButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openGoodsDetail(goods);
                }
            });
            holder.thirdButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    confirmOffShelves(goods);
                }
            });
            holder.fourthButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openEvaluateList(goods);
                }
            });
        } else if (status == 2)
        {
            // Status 2 leaves only a preview button and hides the other three.
            holder.firstButton.setText(R.string.preview);
            holder.firstButton
                    .setBackgroundResource(R.drawable.grey_boder_white_grey_solid_corners_selector);
            holder.secondButton.setVisibility(View.GONE);
            holder.thirdButton.setVisibility(View.GONE);
            holder.fourthButton.setVisibility(View.GONE);
            holder.firstButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openGoodsDetail(goods);
                }
            });
        } else if (status == 3) // 没通过审核
        {
            // For failed review (status 3) the buttons are delete, edit and audit info. Edit goes
            // through openEditGoods, which treats status 3 like a draft.
            holder.firstButton.setText(R.string.delete);
            holder.secondButton.setText(R.string.CollectConsultActivity_tip6);
            holder.thirdButton.setText(R.string.examine_info);
            holder.firstButton
                    .setBackgroundResource(R.drawable.red_boder_white_grey_solid_corners_selector);
            holder.secondButton
                    .setBackgroundResource(R.drawable.blue_boder_white_grey_solid_corners_selector);
            holder.thirdButton
                    .setBackgroundResource(R.drawable.grey_boder_white_grey_solid_corners_selector);
            holder.firstButton.setTextColor(redColor);
            holder.secondButton.setTextColor(blueColor);
            holder.fourthButton.setVisibility(View.GONE);
            holder.firstButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    confirmDelete(goods);
                }
            });
            holder.secondButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openEditGoods(goods);
                }
            });
            holder.thirdButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openAuditInfo(goods);
                }
            });
        } else if (status == 4)
        {
            // Only delete and put-back-on-shelves remain; the third and fourth buttons are hidden.
            holder.firstButton.setText(R.string.delete);
            holder.firstButton.setTextColor(redColor);
            holder.secondButton.setTextColor(blueColor);
            holder.secondButton.setVisibility(View.VISIBLE);
            holder.secondButton.setText(R.string.on_shelves_again);
            holder.secondButton
                    .setBackgroundResource(R.drawable.blue_boder_white_grey_solid_corners_selector);
            holder.firstButton
                    .setBackgroundResource(R.drawable.red_boder_white_grey_solid_corners_selector);
            holder.thirdButton.setVisibility(View.GONE);
            holder.fourthButton.setVisibility(View.GONE);
            holder.firstButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    confirmDelete(goods);
                }
            });
            holder.secondButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    putGoodsBackOnShelves(goods);
                }
            });
        } else // 草稿箱
        {
            // Every other status, including 5 and 0, lands here with delete and edit. Edit opens
            // as a draft only for status 5, because openEditGoods checks for 5 or 3.
            holder.firstButton.setText(R.string.delete);
            holder.secondButton.setText(R.string.CollectConsultActivity_tip6);
            holder.firstButton.setTextColor(redColor);
            holder.secondButton.setTextColor(blueColor);
            holder.firstButton
                    .setBackgroundResource(R.drawable.red_boder_white_grey_solid_corners_selector);
            holder.secondButton
                    .setBackgroundResource(R.drawable.blue_boder_white_grey_solid_corners_selector);
            holder.thirdButton.setVisibility(View.GONE);
            holder.fourthButton.setVisibility(View.GONE);
            holder.firstButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    confirmDelete(goods);
                }
            });
            holder.secondButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openEditGoods(goods);
                }
            });
        }
    }

    /**
     * Holds the views that createHolder finds. Its fields have no access modifier, so
     * bindGoodsItem reads and writes them directly.
     */
    class GoodsViewHolder {
        ImageView image;
        TextView name;
        TextView price;
        TextView time;
        TextView stock;
        Button firstButton;
        Button secondButton;
        Button thirdButton;
        Button fourthButton;
    }

}
