/*
 * Binds a list of message beans to message_main_item rows, reusing each inflated row through a
 * MessageViewHolder kept in the view tag. getView picks the icon and title from the message type,
 * shows or hides a red dot from IsExist, and hides the content line when it has no text. setBean
 * swaps one entry in the list and asks the attached list to redraw.
 */
package com.mz.merchant.main.msgcenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.ResourceUtil;

import java.util.List;

/**
 * 消息列表适配器
 *
 */

public class MessageMainAdapter extends BaseAdapter {

	/**
	 * Holds the four child views found once per inflated row, so a recycled row skips the
	 * findViewById lookups.
	 */
	public class MessageViewHolder {
		public ImageView icon;
		public ImageView redDot;
		public TextView titleView;
		public TextView contentView;
	}

	private List<MessageMainBean> messages;

	private Context context;

	public MessageMainAdapter(Context context, List<MessageMainBean> messages) {
		// The caller's list is kept by reference, not copied, so the adapter and the caller work
		// on the same entries.
		this.messages = messages;
		this.context = context;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return getBean(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder = null;
		if (convertView == null) {
			holder = new MessageViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.message_main_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.message_img);
			holder.redDot = (ImageView) convertView.findViewById(R.id.message_point);
			holder.titleView = (TextView) convertView.findViewById(R.id.message_title);
			holder.contentView = (TextView) convertView.findViewById(R.id.message_content);
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		MessageMainBean bean = messages.get(position);
		// 550: 订单消息
		if (550 == bean.MessageType) {
			holder.icon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.msg_order));
			holder.titleView.setText(R.string.message_order);
		} else {
			holder.icon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.msg_platform));
			holder.titleView.setText(R.string.message_platform);
		}
		// The dot shows only when IsExist is exactly 0 and every other value hides it; both
		// branches set visibility, so a recycled row never keeps the previous row's dot.
		if (bean.IsExist == 0) {
			holder.redDot.setVisibility(View.VISIBLE);
		} else {
			holder.redDot.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(bean.Content)) {
			holder.contentView.setText(bean.Content);
			holder.contentView.setVisibility(View.VISIBLE);
		} else {
			// Clearing the text as well as hiding it stops a reused row from holding on to the old
			// message.
			holder.contentView.setText("");
			holder.contentView.setVisibility(View.GONE);
		}
		return convertView;
	}

	public MessageMainBean getBean(int position) {
		return messages.get(position);
	}

	public void setBean(int position, MessageMainBean messageMainBean) {
		messages.set(position, messageMainBean);
		// Needed because set alone tells the attached list nothing; without it the row keeps
		// showing the old bean until something else triggers a redraw.
		notifyDataSetChanged();
	}

}
