/*
 * Fills committee member rows of a pull-to-refresh swipe list by overriding PullToRefreshAdapter
 * hooks. createItemView inflates the row layout, getViewHolder looks up its child views once, and
 * bindItem writes a PersonalDetailBean into them. parseResponse turns a JSON page from the server
 * into the list passed to setData, and passes null on any failure. A row click opens
 * PersonalDetailActivity with the member and club codes, but only when the adapter was built with
 * needClick true and the row is not the current user.
 */
package com.mz.merchant.club.headclub;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.platform.base.PageBean;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Pull-to-refresh list of committee members. Paging and data storage come from
 * PullToRefreshAdapter.
 */
public class CommitteeListAdapter extends
        PullToRefreshAdapter<PersonalDetailBean, CommitteeListAdapter.CommitteeViewHolder> {

    private ImageLoader imageLoader;
    /**
     * Built once and shared by every row's avatar load.
     */
    private ImageOptions avatarOptions = BitmapHelper.buildOptionsForStyle(3058);
    /**
     * Copied from needClick; when false, onItemClick ignores every click.
     */
    private boolean clickable;

    /**
     * 构造函数
     *
     * @param p_context       上下文对象
     * @param p_pullRefreshLV 刷新列表
     * @param p_data          数据对象
     * @param needClick       是否需要点击
     */
    public CommitteeListAdapter(Context p_context,
                                PullToRefreshSwipeListView p_pullRefreshLV,
                                List<PersonalDetailBean> p_data, boolean needClick) {
        super(p_context, p_pullRefreshLV, p_data);
        imageLoader = ImageLoader.getInstance(p_context);
        this.clickable = needClick;
    }

    /**
     * 创建ListItem视图对象
     */
    @Override
    protected View createItemView(int p_index) {
        // Inflated with no parent, so the root's layout_ attributes are not resolved against a
        // parent at this point.
        return LayoutInflater.from(context).inflate(
                R.layout.layout_committee_list_item, null);
    }

    /**
     * 创建ViewHolder对象
     *
     * @param p_convertView 布局对象
     * @return ViewHolder对象
     */
    @Override
    protected CommitteeViewHolder getViewHolder(View p_convertView) {
        CommitteeViewHolder holder = new CommitteeViewHolder();
        holder.avatar = (ImageView) p_convertView.findViewById(R.id.icon);
        holder.name = (TextView) p_convertView.findViewById(R.id.name);
        holder.job = (TextView) p_convertView.findViewById(R.id.job);
        holder.companyName = (TextView) p_convertView.findViewById(R.id.company_name);
        holder.content = (LinearLayout) p_convertView.findViewById(R.id.content);
        holder.topDivider = p_convertView.findViewById(R.id.top_divider);
        holder.bottomDivider = p_convertView.findViewById(R.id.bottom_divider);
        return holder;
    }

    /**
     * 打开详情
     *
     * @param p_index 数据索引
     * @param p_data  数据对象
     */
    @Override
    protected void onItemClick(int p_index, PersonalDetailBean p_data) {
        // Both checks must pass. If clickable is false, or ShareApi.isCurrentUser accepts the
        // row's UserId, the click has no effect.
        if(clickable){
            if (!ShareApi.isCurrentUser(p_data.UserId)) {
                Intent intent = new Intent(context, PersonalDetailActivity.class);
                // These are the same extra keys that HeadClubAdapter.openDetail sends to
                // PersonalDetailActivity.
                intent.putExtra("member_id", p_data.MemberId);
                intent.putExtra("club_code",p_data.ClubCode);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 绑定数据
     *
     * @param p_viewHolder ViewHolder对象
     * @param p_data       数据对象
     * @param p_index      数据索引
     */
    @Override
    protected void bindItem(CommitteeViewHolder p_viewHolder,
                            PersonalDetailBean p_data, int p_index) {
        // Every branch sets both dividers, so a reused row view never keeps an earlier row's
        // divider state. With three rows, index 0 shows only the top divider, index 2 only the
        // bottom one and index 1 neither. With a single row, index 0 is also the last, the first
        // branch wins and only the top divider shows.
        if (p_index == 0) {
            p_viewHolder.topDivider.setVisibility(View.VISIBLE);
            p_viewHolder.bottomDivider.setVisibility(View.GONE);
        } else if (p_index == dataList.size() - 1) {
            p_viewHolder.topDivider.setVisibility(View.GONE);
            p_viewHolder.bottomDivider.setVisibility(View.VISIBLE);
        } else {
            p_viewHolder.topDivider.setVisibility(View.GONE);
            p_viewHolder.bottomDivider.setVisibility(View.GONE);
        }
        imageLoader.displayImage(p_data.Avatar, p_viewHolder.avatar, avatarOptions);
        p_viewHolder.name.setText(p_data.TrueName);
        p_viewHolder.job.setText(p_data.JobName);
        p_viewHolder.companyName.setText(p_data.OrgName);
    }

    /**
     * 处理结果
     *
     * @param p_rspJsonData 结果
     */
    @Override
    protected void parseResponse(String p_rspJsonData) {
        PageBean<PersonalDetailBean> page = null;
        try {
        	Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type
            // PageBean<PersonalDetailBean>, which a plain class literal would lose to erasure, so
            // Gson builds the page items as PersonalDetailBean.
            Type resultType = new TypeToken<PageBean<PersonalDetailBean>>() {
            }.getType();
            page = gson.fromJson(p_rspJsonData,
                    resultType);
            if (page != null) {
                setData(page.PageData);
            } else {
                // A null page is passed on as null data; the cast picks the List overload of
                // setData for the null.
                setData((List<PersonalDetailBean>) null);
            }

        } catch (Exception e) {
            // A malformed response ends the same way as a null page, so the list still gets a
            // setData call.
            e.printStackTrace();
            setData((List<PersonalDetailBean>) null);
        }
    }

    @Override
    public void onLoadError(int statusCode, String errorMsg) {

    }

    /**
     * Holds the row's views found in getViewHolder, so bindItem can set them without searching the
     * view tree again.
     */
    public class CommitteeViewHolder {
        ImageView avatar;
        TextView name;
        TextView job;
        TextView companyName;
        LinearLayout content;
        View topDivider, bottomDivider;
    }

}
