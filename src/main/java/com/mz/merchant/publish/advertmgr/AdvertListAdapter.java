/*
 * Pull-to-refresh adapter for the merchant's adverts whose row text, buttons and click actions
 * depend on the list type given to the constructor, with types 1, 3 and 4 handled. Responses reach
 * parseResponse, which fills the data through AdvertApi.parseAdvertList, and bindItem then fills
 * each row and attaches click handlers for that type. Buttons open the preview or the add screen
 * with startActivityForResult on the hosting AdvertListActivity, or ask for confirmation and then
 * delete through AdvertApi, removing the row once the server succeeds. The context must be an
 * AdvertListActivity (and so a BaseActivity), because the handlers cast it.
 */
package com.mz.merchant.publish.advertmgr;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.publish.advertmgr.create.AdvertAddActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.dialog.CommonDialog.DialogButtonListener;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

import org.json.JSONObject;

/**
 * 广告主列表
 */
public class AdvertListAdapter extends PullToRefreshAdapter {
	/**
	 * Copied from the inherited context after the superclass constructor returns, since field
	 * initializers run after super(...). It is later cast to the hosting activity for progress
	 * dialogs and for starting screens.
	 */
	private final Context mContext = context;

	/** 列表页类型 **/
	private int listType;

	private ImageLoader imageLoader;
	private ImageOptions imageOptions;

	public AdvertListAdapter(Context ctx, PullToRefreshSwipeListView pullLv, String url, RequestParams params,
			int type) {
		super(ctx, pullLv, url, params);
		this.listView = pullLv;
		// Image options are built once here and shared by every row's displayImage call.
		imageOptions = BitmapHelper.buildOptionsForStyle(3006);
		imageLoader = ImageLoader.getInstance(ctx);
		this.listType = type;
	}

	/** 显示删除确认框 **/
	private void showDeleteConfirm(final CommonAdvertBean bean, final int position) {
		// Cancel only dismisses the dialog. Sure first starts the delete request, which opens the
		// progress dialog, and then dismisses the confirmation.
		final CommonDialog dialog = new CommonDialog(mContext, R.string.exchange_delete_manager_note,
				R.string.exchange_delete_manager_title);
		dialog.setNegativeButton(R.string.cancel, new DialogButtonListener() {

			@Override
			public void onClick() {
				dialog.cancel();
			}
		});
		dialog.setPositiveButton(R.string.sure, new DialogButtonListener() {
			@Override
			public void onClick() {
				deleteAdvert(bean, position);
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * Replaces every dash with a slash, so text shaped yyyy-MM-dd HH:mm:ss becomes yyyy/MM/dd
	 * HH:mm:ss. Null or empty input returns null.
	 */
	private String formatDate(String date) {
		if (!TextUtils.isEmpty(date)) {
			if (date.contains("-")) {
				date = date.replaceAll("-", "/");
			}
		} else {
			date = null;
		}
		return date;
	}

	/** 删除广告 **/
	private void deleteAdvert(CommonAdvertBean bean, final int position) {
		// position is the row index captured when the row was bound, and success removes that
		// index. Both callbacks close the progress dialog first.
		String reqCode = AdvertApi.requestAdvertDetail(mContext, bean.AdvertCode, new ResponseCallback<JSONObject>(this) {

			@Override
			public void onSuccess(JSONObject jsonObj) {
				((BaseActivity) AdvertListAdapter.this.mContext).closeProgress();
				removeItem(position);
			}

			@Override
			public void onFailure(int code, String msg) {
				((BaseActivity) AdvertListAdapter.this.mContext).closeProgress();
				ToastUtil.show(AdvertListAdapter.this.mContext, ShareApi.extractErrorMessage(msg));
			}
		});
		((BaseActivity) mContext).showProgress(reqCode, true);
	}

	/** 查看广告预览 **/
	public void openPreview(CommonAdvertBean bean) {
		Intent intent = new Intent(mContext, AdvertPreviewDetailActivity.class);
		intent.putExtra("throw_code", bean.ThrowCode);
		intent.putExtra("advert_code", bean.AdvertCode);
		intent.putExtra("version_id", bean.VersionId);
		// ThrowType picks both the look_type extra and the request code: 100 gives 15 and 1002, 0
		// gives 17 and 1004, 1 gives 16 and 1003, and 2 gives 16 and 1005. Any other value starts
		// nothing.
		switch (bean.ThrowType) {
		case 100:
			intent.putExtra("look_type", 15);
			((AdvertListActivity) mContext).startActivityForResult(intent, 1002);
			break;
		case 0:
			intent.putExtra("look_type", 17);
			((AdvertListActivity) mContext).startActivityForResult(intent, 1004);
			break;
		case 1:
			intent.putExtra("look_type", 16);
			((AdvertListActivity) mContext).startActivityForResult(intent, 1003);
			break;
		case 2:
			intent.putExtra("look_type", 16);
			((AdvertListActivity) mContext).startActivityForResult(intent, 1005);
			break;
		}
	}

	@Override
	protected View createItemView(int position) {
		// Inflated without a parent view; the holder is then built from this view through
		// getViewHolder.
		return LayoutInflater.from(mContext).inflate(R.layout.common_silver_list_item, null);
	}

	protected ViewHolder createHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.common_silver_click_item);
		// 图片
		holder.image = (RoundedImageView) convertView.findViewById(R.id.common_silver_img);
		holder.typeImage = (ImageView) convertView.findViewById(R.id.common_silver_type_img);
		// 名称
		holder.name = (TextView) convertView.findViewById(R.id.common_silver_name);
		// 第一行
		holder.txt1Tip = (TextView) convertView.findViewById(R.id.common_silver_txt1_tip);
		holder.txt1 = (TextView) convertView.findViewById(R.id.common_silver_txt1);
		// 第二行
		holder.txt2Tip = (TextView) convertView.findViewById(R.id.common_silver_txt2_tip);
		holder.txt2 = (TextView) convertView.findViewById(R.id.common_silver_txt2);
		holder.txt2Item = (LinearLayout) convertView.findViewById(R.id.common_silver_txt2_item);
		// 剩余时间
		holder.leftTimeItem = (LinearLayout) convertView.findViewById(R.id.common_silver_left_time_item);
		holder.leftTime = (TextView) convertView.findViewById(R.id.common_silver_left_time);
		holder.leftTimeTip = (TextView) convertView.findViewById(R.id.common_silver_left_time_tip);
		// 最后一行的三个按钮
		holder.leftButton = (Button) convertView.findViewById(R.id.common_silver_left_btn);
		holder.midButton = (Button) convertView.findViewById(R.id.common_silver_mid_btn);
		holder.rightButton = (Button) convertView.findViewById(R.id.common_silver_right_btn);
		holder.playing = (TextView) convertView.findViewById(R.id.common_silver_playing);
		return holder;
	}

	protected void bindItem(ViewHolder holder, final CommonAdvertBean bean, final int position) {
		// 加载图片
		imageLoader.displayImage(bean.PictureUrl, holder.image, imageOptions);
		// Set in both branches so the button's enabled state follows only the current bean. Throw
		// type 2 disables the right button, though its listener is still attached below.
		if (bean.ThrowType == 2){
			holder.rightButton.setEnabled(false);
		} else {
			holder.rightButton.setEnabled(true);
		}
		if (TextUtils.isEmpty(bean.AdvertName)) {
			holder.name.setText("");
		} else {
			holder.name.setText(bean.AdvertName);
		}

		// Only list types 1, 3 and 4 get text and buttons. Any other type leaves the row with just
		// its image and name, and its item click then does nothing.
		switch (listType) {
		case 1:
			holder.txt1Tip.setText(ResourceUtil.getString(R.string.last_throw_time));
			// An empty ThrowTime shows the no-throw label rather than a formatted date.
			if (TextUtils.isEmpty(bean.ThrowTime)) {
				holder.txt1.setText(ResourceUtil.getString(R.string.no_throw));
			} else {
				holder.txt1.setText(formatDate(DateFormatter.format(bean.ThrowTime, "yyyy-MM-dd HH:mm:ss")));
			}
			holder.txt2Tip.setText(ResourceUtil.getString(R.string.pass_audit_time));
			holder.txt2.setText(formatDate(DateFormatter.format(bean.AdvertTime, "yyyy-MM-dd HH:mm:ss")));
			holder.txt2Item.setVisibility(View.VISIBLE);
			holder.typeImage.setVisibility(View.GONE);
			holder.rightButton.setText(ResourceUtil.getString(R.string.throw_immediately));
			// A playing advert hides the left delete button and shows the playing label, and no
			// delete listener is bound for it.
			if (bean.IsPlay) {
				holder.playing.setVisibility(View.VISIBLE);
				holder.leftButton.setVisibility(View.GONE);
				holder.midButton.setText(ResourceUtil.getString(R.string.message_center_vip_list_item_details));
				holder.midButton.setVisibility(View.VISIBLE);
				holder.rightButton.setVisibility(View.VISIBLE);
			} else {
				holder.playing.setVisibility(View.GONE);
				holder.leftButton.setText(ResourceUtil.getString(R.string.delete));
				holder.midButton.setText(ResourceUtil.getString(R.string.message_center_vip_list_item_details));
				holder.leftButton.setVisibility(View.VISIBLE);
				holder.midButton.setVisibility(View.VISIBLE);
				holder.rightButton.setVisibility(View.VISIBLE);

				bindDeleteClick(holder, bean, position);
			}
			bindMidClick(holder, bean, position);
			bindRightClick(holder, bean, position);
			break;
		// Type 3 shows a single date line and offers details and throw-now, with the left button
		// hidden.
		case 3:
			holder.txt1Tip.setText(ResourceUtil.getString(R.string.submit_time));
			holder.txt1.setText(formatDate(DateFormatter.format(bean.AdvertTime, "yyyy-MM-dd HH:mm:ss")));
			holder.txt2Item.setVisibility(View.GONE);
			holder.leftButton.setVisibility(View.GONE);
			holder.midButton.setText(ResourceUtil.getString(R.string.message_center_vip_list_item_details));
			holder.rightButton.setText(ResourceUtil.getString(R.string.throw_immediately));
			holder.midButton.setVisibility(View.VISIBLE);
			holder.rightButton.setVisibility(View.VISIBLE);
			bindMidClick(holder, bean, position);
			bindRightClick(holder, bean, position);
			break;
		// Type 4 moves delete onto the middle button and makes the right one modify. bindMidClick
		// routes this type to the delete confirmation.
		case 4:
			holder.txt1Tip.setText(ResourceUtil.getString(R.string.submit_time));
			holder.txt1.setText(formatDate(DateFormatter.format(bean.AdvertTime, "yyyy-MM-dd HH:mm:ss")));
			holder.txt2Item.setVisibility(View.GONE);
			holder.midButton.setText(ResourceUtil.getString(R.string.delete));
			holder.rightButton.setText(ResourceUtil.getString(R.string.modify));
			holder.leftButton.setVisibility(View.GONE);
			holder.midButton.setVisibility(View.VISIBLE);
			holder.rightButton.setVisibility(View.VISIBLE);
			bindMidClick(holder, bean, position);
			bindRightClick(holder, bean, position);
			break;
		}
		bindItemClick(holder, bean, position);
	}

	@Override
	protected void bindItem(Object holder, Object item, int position) {
		// Bridges the untyped base-class hook to the typed overload. The casts assume
		// parseResponse filled the data with CommonAdvertBean items.
		bindItem((ViewHolder) holder, (CommonAdvertBean) item, position);
	}

	@Override
	protected Object getViewHolder(View convertView) {
		return createHolder(convertView);
	}

	@Override
	protected void parseResponse(String json) {
		// parseAdvertList already catches its own parse errors and returns null, so bad JSON
		// reaches setData(null) without entering this catch.
		try {
			List<CommonAdvertBean> data = AdvertApi.parseAdvertList(json);
			setData(data);
		} catch (Exception e) {
			e.printStackTrace();
			setData(null);
		}
	}

	@Override
	protected boolean onItemDelete(final int position) {
		 boolean handled = super.onItemDelete(position);
		 return handled;
	}

	public void bindDeleteClick(final ViewHolder holder, final CommonAdvertBean bean, final int position) {
		holder.leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only list type 1 binds this listener, and only that type reacts to it.
				switch (listType) {
				case 1:
					showDeleteConfirm(bean, position);
					break;
				}
			}
		});
	}

	public void bindRightClick(final ViewHolder holder, final CommonAdvertBean bean, final int position) {
		holder.rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent add = new Intent(mContext, AdvertAddActivity.class);
				add.putExtra("advert_code", bean.AdvertCode);
				add.putExtra("throw_code", bean.ThrowCode);
				add.putExtra("version_id", bean.VersionId);
				add.putExtra("throw_type", bean.ThrowType);
				// Maps list type to add_type: 1 sends 2, 3 sends 3 and 4 sends 4, while any other
				// type sends no add_type. Every case uses request code 1001.
				switch (listType) {
				case 1:
					add.putExtra("add_type", 2);
					break;
				case 4:
					add.putExtra("add_type", 4);
					break;
				case 3:
					add.putExtra("add_type", 3);
					break;
				}
				((AdvertListActivity) mContext).startActivityForResult(add, 1001);
			}
		});
	}

	public void bindMidClick(final ViewHolder holder, final CommonAdvertBean bean, final int position) {
		holder.midButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Types 1 and 3 use the middle button for details, while type 4 uses it for
				// delete.
				switch (listType) {
				case 1:
					openPreview(bean);
					break;
				case 3:
					openPreview(bean);
					break;
				case 4:
					showDeleteConfirm(bean, position);
					break;
				}
			}
		});
	}

	private void bindItemClick(ViewHolder holder, final CommonAdvertBean bean, final int position) {
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the row body opens the preview only for types 1 and 3, so type 4 rows
				// ignore it.
				switch (listType) {
				case 1:
				case 3:
					openPreview(bean);
					break;
				}
			}
		});
	}

	/** ViewHolder **/
	class ViewHolder {
		/**
		 * Row views are looked up once in createHolder so that binding doesn't search the layout
		 * again.
		 */
		public LinearLayout itemLayout;
		public RoundedImageView image;
		public ImageView typeImage;
		public TextView name;

		public TextView txt1Tip;
		public TextView txt1;

		public TextView txt2Tip;
		public TextView txt2;
		public LinearLayout txt2Item;

		public LinearLayout leftTimeItem;
		public TextView leftTime;
		public TextView leftTimeTip;

		public Button leftButton;
		public Button midButton;
		public Button rightButton;
		public TextView playing;
	}
}
