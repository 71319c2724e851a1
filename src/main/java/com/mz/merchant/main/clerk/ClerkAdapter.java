/*
 * Adapter for the pull-to-refresh clerk list. The base class fetches pages from the url given to
 * the constructor, parseResponse turns each JSON page into ClerkInfoBean items, and the base class
 * then asks this class for item views, holders and bindings. Each row shows the clerk's logo,
 * name, shop and phone, with empty text for blank fields.
 */
package com.mz.merchant.main.clerk;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

/**
 * 店员管理
 */
public class ClerkAdapter extends PullToRefreshAdapter {
    /**
     * Field initializers run after super(), so this reads the inherited context field once the
     * base constructor has finished.
     */
    private final Context mContext = context;

    /**
     * Paged clerk list. The base class receives the list url and params, and parseResponse hands each
     * parsed page back to it.
     */
    public ClerkAdapter(Context context, PullToRefreshSwipeListView listView, String url, RequestParams params) {
        super(context, listView, url, params);
    }

    @Override
    protected View createItemView(int index) {
        // Inflated without a parent; the holder for it is made through getViewHolder.
        View view= LayoutInflater.from(mContext).inflate(R.layout.clerk_list_item,null);
        return view;
    }

    protected ViewHolder createHolder(View view) {
        ViewHolder holder=new ViewHolder();
        holder.logoView=(ImageView)view.findViewById(R.id.clerk_list_img);
        holder.nameView=(TextView)view.findViewById(R.id.clerk_list_name);
        holder.shopView=(TextView)view.findViewById(R.id.clerk_list_shop);
        holder.phoneView=(TextView)view.findViewById(R.id.clerk_list_phone);
        return holder;
    }

    protected void bindHolder(ViewHolder holder, ClerkInfoBean bean, int position) {
        ImageLoader.getInstance(mContext).displayImage(bean.LogoUrl, holder.logoView, BitmapHelper.buildOptionsForStyle(3005));
        // Null or blank values are set as empty strings, so every field is overwritten on each
        // bind.
        if (TextUtils.isEmpty(bean.StaffName)) {
            holder.nameView.setText("");
        }else {
            holder.nameView.setText(bean.StaffName);
        }
        if (TextUtils.isEmpty(bean.ShopName)) {
            holder.shopView.setText("");
        }else {
            holder.shopView.setText(bean.ShopName);
        }
        if (TextUtils.isEmpty(bean.StaffPhone)) {
            holder.phoneView.setText("");
        }else {
            holder.phoneView.setText(bean.StaffPhone);
        }
    }

    @Override
    protected void bindItem(Object holder, Object item, int position) {
        // These casts hold because parseResponse supplies ClerkInfoBean lists and getViewHolder
        // returns this ViewHolder.
        bindHolder((ViewHolder) holder, (ClerkInfoBean) item, position);
    }

    @Override
    protected void parseResponse(String json) {
        // A null page or any parse exception hands null to setData instead of letting the
        // exception escape.
        try {
            Gson gson = new Gson();
            PageBean<ClerkInfoBean> pageBean = gson.fromJson(json, new TypeToken<PageBean<ClerkInfoBean>>() {
            }.getType());
            if (pageBean != null) {
                setData(pageBean.PageData);
            } else {
                setData((List<ClerkInfoBean>) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setData((List<ClerkInfoBean>) null);
        }
    }

    @Override
    protected Object getViewHolder(View view) {
        return createHolder(view);
    }

    /**
     * Holds the four row views so binding does not repeat findViewById.
     */
    public class ViewHolder{
        ImageView logoView;
        TextView nameView;
        TextView shopView;
        TextView phoneView;
    }
}
