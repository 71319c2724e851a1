/*
 * Shows a pageable list of comments, each with avatar, name, star rating, date, text and an
 * optional grid of pictures. It fills the hooks of PullToRefreshAdapter: parseResponse turns a
 * JSON page into CommentBean rows through setData, createItemView inflates a row, getViewHolder
 * collects that row's views into a CommentViewHolder, and bindItem casts the holder and row data
 * and writes one comment into it. Each row's picture grid gets its own ImageGridAdapter.
 */
package com.mz.merchant.main.order.mail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.AdapterGirdView;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

public class CommentAdapter extends PullToRefreshAdapter {
    /**
     * Field initialisers run after the superclass constructor, so this copies the inherited
     * context field as the superclass left it.
     */
    private final Context mContext = context;
    
    /**
     * Caches the six views of one row so binding does not have to search the layout again.
     */
    public class CommentViewHolder {
        public RoundedImageView logo;
        public TextView name;
        public RatingBar ratingBar;
        public TextView date;
        public TextView content;
        public AdapterGirdView gridView;
    }
    
    public CommentAdapter(Context context, PullToRefreshSwipeListView swipeListView,
            String url, RequestParams requestParams) {
        super(context, swipeListView, url, requestParams);
    }

    @Override
    protected View createItemView(int position) {
        // A null parent means the row root's layout_* attributes from the XML are not applied.
        View convertView = LayoutInflater.from(mContext).inflate(
                R.layout.look_comment_item, null);
        return convertView;
    }

    protected CommentViewHolder createViewHolder(View container) {
        CommentViewHolder holder = new CommentViewHolder();
        holder.logo = (RoundedImageView) container.findViewById(R.id.comment_item_logo);
        holder.name = (TextView) container.findViewById(R.id.comment_item_name);
        holder.ratingBar = (RatingBar) container.findViewById(R.id.comment_item_ratingbar);
        holder.date = (TextView) container.findViewById(R.id.comment_item_date);
        holder.content = (TextView) container.findViewById(R.id.comment_item_content);
        holder.gridView = (AdapterGirdView) container.findViewById(R.id.comment_item_gird);
        return holder;
    }

    protected void bindViewHolder(final CommentViewHolder holder, final CommentBean data,
            int position) {
        ImageLoader.getInstance(mContext).displayImage(data.Avatar, holder.logo, 
                BitmapHelper.buildOptionsForStyle(3008));
        
        // Every field is written on each bind, with an empty string when the value is missing, so
        // the views never carry text over from an earlier bind.
        if(TextUtils.isEmpty(data.UserName)) {
            holder.name.setText("");
        } else {
            holder.name.setText(data.UserName);
        }
        // The bar is display-only.
        holder.ratingBar.setRating((float) data.Score);
        holder.ratingBar.setIsIndicator(true);
        if(TextUtils.isEmpty(data.Time)) {
            holder.date.setText("");
        } else {
            // Only non-empty times are formatted, and they are reduced to a yyyy-MM-dd day.
            holder.date.setText(DateFormatter.format(data.Time, "yyyy-MM-dd"));
        }
        
        if(TextUtils.isEmpty(data.Comments)) {
            holder.content.setText("");
        } else {
            holder.content.setText(data.Comments);
        }
        
        // A null or empty list hides the grid with GONE so it takes no space. Otherwise a new
        // ImageGridAdapter is built for this comment's URLs on every bind.
        if(data.PictureUrls != null && data.PictureUrls.size() > 0) {
            holder.gridView.setVisibility(View.VISIBLE);
            holder.gridView.setAdapter(new ImageGridAdapter(mContext, data.PictureUrls));
        } else {
            holder.gridView.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void bindItem(Object holder, Object data, int position) {
        // The casts assume getViewHolder returned a CommentViewHolder and the data list holds
        // CommentBean items, as parseResponse supplies them.
        bindViewHolder((CommentViewHolder) holder, (CommentBean) data, position);
    }
    
    @Override
    protected void parseResponse(String response) {
        try {
            // The anonymous TypeToken subclass keeps the generic PageBean<CommentBean> type at
            // runtime, so Gson can fill PageData with CommentBean objects.
            PageBean<CommentBean> pageBean = new Gson()
                    .fromJson(response, new TypeToken<PageBean<CommentBean>>(){}.getType()); 
            // A null page or any parse exception falls back to setData(null). A page's PageData is
            // passed on as it is, even when it is null.
            if(pageBean != null) {
                List<CommentBean> list = pageBean.PageData;
                setData(list);
            } else {
                setData(null);
            }
        } catch(Exception e) {
            setData(null);
            e.printStackTrace();
        }
    }

    @Override
    protected Object getViewHolder(View convertView) {
        return createViewHolder(convertView);
    }
}
