/*
 * Shows the head club promotion ranking as a paged pull-to-refresh list. parseResponse unpacks
 * each page of HeadClubPromotionBean into the base adapter through setData. The view hooks inflate
 * a row, cache its four views and fill them with an avatar, a name, a partner count and the number
 * still missing for promotion. One ImageLoader and one ImageOptions object are shared by every row
 * of the adapter.
 */
package com.mz.merchant.club.headclub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

/**
 * 头圈晋级列表：头像、名称、合作商家数和距晋级相差的数量
 */
public class HeadClubPromotionAdapter extends PullToRefreshAdapter<HeadClubPromotionBean, HeadClubPromotionAdapter.ViewHolder>
{
    /**
     * Fetched once in the constructor rather than on every bind.
     */
    private ImageLoader imageLoader;
    /**
     * Built once per adapter from style code 3058, the same code MyExpandPartnerAdapter uses for
     * partner avatars.
     */
    private ImageOptions imageOptions = BitmapHelper.buildOptionsForStyle(3058);

    public HeadClubPromotionAdapter(Context context, PullToRefreshSwipeListView listView, String url, RequestParams params)
    {
        super(context, listView, url, params);
        imageLoader = ImageLoader.getInstance(context);
    }

    /**
     * Keeps the four views found once per inflated row, so bindItem does not look them up again.
     */
    class ViewHolder
    {
        ImageView icon;
        TextView name;
        TextView partner;
        TextView remain;
    }

    @Override
    protected View createItemView(int position)
    {
        return LayoutInflater.from(context).inflate(R.layout.layout_promotion_item, null);
    }

    @Override
    protected ViewHolder getViewHolder(View view)
    {
        ViewHolder holder = new ViewHolder();
        holder.icon = (ImageView) view.findViewById(R.id.icon);
        holder.name = (TextView) view.findViewById(R.id.name);
        holder.partner = (TextView) view.findViewById(R.id.partner);
        holder.remain = (TextView) view.findViewById(R.id.remain);
        return holder;
    }

    @Override
    protected void bindItem(ViewHolder holder, HeadClubPromotionBean bean, int position)
    {
        // Requested on every bind, including for reused rows, so the icon is loaded for the
        // current bean and not left from an earlier one.
        imageLoader.displayImage(bean.Avatar, holder.icon, imageOptions);
        holder.name.setText(bean.Name);
        // Both counts are passed straight into string templates; the resources decide how each one
        // reads.
        holder.partner.setText(ResourceUtil.getString(R.string.num_with_partner, bean.PartnerNum));
        holder.remain.setText(ResourceUtil.getString(R.string.head_club_promotion_difference, bean.DifferenceNum));
    }

    @Override
    protected void parseResponse(String result)
    {
        try
        {
            // The TypeToken keeps the element type HeadClubPromotionBean, so Gson does not fall
            // back to generic maps.
            PageBean<HeadClubPromotionBean> page = new Gson().fromJson(result,
                    new TypeToken<PageBean<HeadClubPromotionBean>>()
                    {
                    }.getType());
            setData(page != null ? page.PageData : null);
        }
        catch (Exception e)
        {
            // Malformed JSON or a type mismatch is logged and handed on as null data, the same as
            // an empty response.
            e.printStackTrace();
            setData(null);
        }
    }
}
