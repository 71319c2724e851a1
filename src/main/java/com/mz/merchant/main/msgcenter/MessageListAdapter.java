/*
 * Renders message rows for the pull-to-refresh list. The base adapter loads pages from the URL and
 * params it is given, then hands the JSON to parseResponse, which passes the page data to setData.
 * It calls createItemView, getViewHolder and the untyped bindItem, which forwards to the typed
 * overload. platformType, fixed at construction, chooses between the order layout and the platform
 * layout. Order rows show an image and content and open an order detail screen; platform rows show
 * a title and text and cannot be clicked.
 */
package com.mz.merchant.main.msgcenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.merchant.main.order.city.CityDetailActivity;
import com.mz.merchant.main.order.mail.MailDetailActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

public class MessageListAdapter extends PullToRefreshAdapter
{
    /**
     * Compared only with ORDER_MSG; any other value gets the platform layout.
     */
    private int platformType;

    public MessageListAdapter(Context context, PullToRefreshSwipeListView listview, String url,
            RequestParams params,int platformType)
    {
        super(context, listview, url, params);
        this.platformType = platformType;
    }

    @Override
    protected View createItemView(int position)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.message_list_item, null);

        return view;
    }

    @Override
    protected Object getViewHolder(View view)
    {
        return createHolder(view);
    }

    /**
     * Casts the base class's untyped holder and data to this adapter's types.
     */
    @Override
    protected void bindItem(Object holder, Object data, int position)
    {
        bindItem((MessageListViewHolder)holder, (MessageListBean)data, position);
    }

    /**
     * Reads PageData out of a Gson-parsed PageBean. A null parse result or any exception leads to
     * setData(null), after the stack trace is printed for the exception.
     */
    @Override
    protected void parseResponse(String json)
    {
        try
        {
            Gson gson = new Gson();
            
            PageBean<MessageListBean> pageBean = gson.fromJson(
                    json,
                    new TypeToken<PageBean<MessageListBean>>()
                    {
                    }.getType());
            if (pageBean != null)
            {
                setData(pageBean.PageData);
            }
            else
            {
                setData(null);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            setData(null);
        }
    }

    protected MessageListViewHolder createHolder(View view)
    {
        MessageListViewHolder holder = new MessageListViewHolder();
        holder.date = (TextView)view.findViewById(R.id.msg_list_date);
        holder.image = (ImageView)view.findViewById(R.id.msg_list_img);
        holder.title = (TextView)view.findViewById(R.id.msg_list_title);
        holder.content = (TextView)view.findViewById(R.id.msg_list_content);
        holder.subContent = (TextView)view.findViewById(R.id.msg_list_content1);
        holder.clickedLayout = (RelativeLayout)view.findViewById(R.id.clicked_layout);
        holder.contentItem = (LinearLayout)view.findViewById(R.id.msg_list_content_item);
        holder.spaceView = view.findViewById(R.id.msg_list_space);
        return holder;
    }

    /**
     * Fills one row. The date line is shown for every message, and the layout depends on
     * platformType. Only the last row shows the spacer view, and only order rows get a click
     * handler.
     */
    protected void bindItem(MessageListViewHolder holder, final MessageListBean bean, int position)
    {
    	
        if(TextUtils.isEmpty(bean.MessageTime))
        {
            holder.date.setText("");
        }
        else
        {
			// The formatted value's part after the space, its HH:mm time, is appended to the day
			// label; a result with no space leaves only the label and a trailing space.
			String time = DateFormatter.format(bean.MessageTime,"yyyy-MM-dd HH:mm");
			String _time = "";
			if(time.contains(" "))
				_time = time.split(" ")[1];
			holder.date.setText(DateFormatter.getDateLabel(bean.MessageTime) + " " + _time);
        }
        
        // 获取消息类型：订单通知、平台通知
        if(MessageMainActivity.ORDER_MSG == platformType)
        {
            holder.title.setVisibility(View.GONE);
            holder.subContent.setVisibility(View.GONE);
            holder.contentItem.setVisibility(View.VISIBLE);
            holder.clickedLayout.setClickable(true);
            
            // The image options and loader are fetched on every bind, and the picture comes from
            // the bean's Url.
            ImageOptions options = BitmapHelper.buildOptionsForStyle(3005);
            ImageLoader loader = ImageLoader.getInstance(context);
            String headUrl = bean.Url;
            loader.displayImage(headUrl, holder.image, options);
            
            if(TextUtils.isEmpty(bean.Content))
            {
                holder.content.setText("");
            }
            else
            {
                holder.content.setText(bean.Content);
            }
            
            
        }
        else
        {
            // Platform branch: the title and the secondary text are shown, the order content block
            // and the image are hidden, and the row is not clickable.
            holder.title.setVisibility(View.VISIBLE);
            holder.subContent.setVisibility(View.VISIBLE);
            holder.contentItem.setVisibility(View.GONE);
            if(TextUtils.isEmpty(bean.Title))
            {
                holder.title.setText("");
            }
            else
            {
                holder.title.setText(bean.Title);
            }
            if(TextUtils.isEmpty(bean.Content))
            {
                holder.subContent.setText("");
            }
            else
            {
                holder.subContent.setText(bean.Content);
            }
            
            holder.clickedLayout.setClickable(false);
            holder.image.setVisibility(View.GONE);
            holder.content.setMaxLines(2);
        }
        
        // dataList comes from the base class; only the last item shows the spacer view below it.
        if(position == dataList.size() -1)
        {
        	holder.spaceView.setVisibility(View.VISIBLE);
        }
        else
        {
        	holder.spaceView.setVisibility(View.GONE);
        }
        
    	// 点击跳转详情页
        if(MessageMainActivity.ORDER_MSG == platformType)
        {
           holder.clickedLayout.setClickable(true);
           holder.clickedLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Class<?> clazz = null;
                Intent intent = null;
                // OrderType 1 opens the mail order detail and 2 the city order detail; any other
                // value leaves the intent null, so the click does nothing.
                if(bean.OrderType == 1)
                {
                    clazz = MailDetailActivity.class;
                    intent = new Intent(context, clazz);
                    
                }
                else if(bean.OrderType == 2)
                {
                    clazz = CityDetailActivity.class;
                    intent = new Intent(context, clazz);
                    
                }
                if(null != intent)
                {
                    // ObjCode must hold a decimal number, since Long.parseLong throws
                    // NumberFormatException otherwise; it is passed as a long under orderCode.
                    intent.putExtra("orderCode", Long.parseLong(bean.ObjCode));
                    context.startActivity(intent);
                }
            }
        });
        }
        else
        {
            holder.clickedLayout.setClickable(false);
        }
    }
    /**
     * Child views of one message row, filled in by createHolder.
     */
    public class MessageListViewHolder
    {
        public TextView date;

        public ImageView image;

        public TextView title;

        public TextView content;

        public TextView subContent;

        public RelativeLayout clickedLayout;

        public LinearLayout contentItem;

        public View spaceView;
    }
}
