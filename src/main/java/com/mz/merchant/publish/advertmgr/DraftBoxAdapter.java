/*
 * Pull-to-refresh adapter for saved draft adverts, using the same row layout as the advert list
 * but with one fixed arrangement: a save time plus delete, preview and modify buttons. Responses
 * go through AdvertApi.parseAdvertList into setData. Delete comes either from the left button or
 * from a swipe via onItemDelete; both show a confirmation and then post the delete, removing the
 * row on success. Modify opens the add screen for a result on the hosting DraftBoxActivity, while
 * previews use a plain startActivity.
 */
package com.mz.merchant.publish.advertmgr;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
 * 草稿箱
 */
public class DraftBoxAdapter extends PullToRefreshAdapter {
	/**
	 * Copied from the inherited context once the superclass constructor has run, since field
	 * initializers run after super(...).
	 */
	private final Context mContext = context;

	private ImageLoader imageLoader;
	private ImageOptions imageOptions;

	public DraftBoxAdapter(Context ctx, PullToRefreshSwipeListView pullLv, String url, RequestParams params) {
		super(ctx, pullLv, url, params);
		imageOptions = BitmapHelper.buildOptionsForStyle(3006);
		imageLoader = ImageLoader.getInstance(ctx);
	}

	/** 显示删除确认框 **/
	private void showDeleteConfirm(final CommonAdvertBean bean, final int position) {
		// Sure starts the delete and then dismisses the confirmation, and Cancel only dismisses
		// it.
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
	 * The whole row opens the same preview as the middle button.
	 */
	private void bindPreviewClick(ViewHolder holder, final int position, final CommonAdvertBean bean) {
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPreview(bean);
			}
		});
	}

	/**
	 * Maps throw type to the preview's look_type: 1 or 2 give 11, 0 gives 12, and any other value
	 * keeps 10.
	 */
	private int getLookType(CommonAdvertBean bean) {
		int lookType = 10;
		switch (bean.ThrowType) {
		case 1:
		case 2:
			lookType = 11;
			break;
		case 0:
			lookType = 12;
			break;
		}
		return lookType;
	}

	/**
	 * Replaces every dash with a slash, so yyyy-MM-dd HH:mm:ss text becomes yyyy/MM/dd HH:mm:ss.
	 * Empty or null input returns null.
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
		// A swipe delete arrives with a null bean, so the advert code then comes from the item at
		// position. The item is looked up even when a bean is given.
		CommonAdvertBean hold = (CommonAdvertBean) getItem(position);
		// Success removes the row at position, and both callbacks close the progress dialog opened
		// below.
		long advCode = bean != null ? bean.AdvertCode : hold.AdvertCode;
		String reqCode = AdvertApi.requestAdvertDetail(mContext, advCode, new ResponseCallback<JSONObject>(this) {

			@Override
			public void onSuccess(JSONObject jsonObj) {
				((BaseActivity) DraftBoxAdapter.this.mContext).closeProgress();
				removeItem(position);
			}

			@Override
			public void onFailure(int code, String msg) {
				((BaseActivity) DraftBoxAdapter.this.mContext).closeProgress();
				ToastUtil.show(DraftBoxAdapter.this.mContext, ShareApi.extractErrorMessage(msg));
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
		intent.putExtra("look_type", getLookType(bean));
		// Unlike the advert list, the preview is started without waiting for a result.
		mContext.startActivity(intent);
	}

	@Override
	protected View createItemView(int position) {
		return LayoutInflater.from(mContext).inflate(R.layout.common_silver_list_item, null);
	}

	protected ViewHolder createHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		// 图片
		holder.image = (RoundedImageView) convertView.findViewById(R.id.common_silver_img);
		holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.common_silver_click_item);
		// 名称
		holder.name = (TextView) convertView.findViewById(R.id.common_silver_name);
		// 第一行
		holder.txt1Tip = (TextView) convertView.findViewById(R.id.common_silver_txt1_tip);
		holder.txt1 = (TextView) convertView.findViewById(R.id.common_silver_txt1);
		// 第二行
		holder.txt2Item = (LinearLayout) convertView.findViewById(R.id.common_silver_txt2_item);
		// 最后一行的三个按钮
		holder.leftButton = (Button) convertView.findViewById(R.id.common_silver_left_btn);
		holder.midButton = (Button) convertView.findViewById(R.id.common_silver_mid_btn);
		holder.rightButton = (Button) convertView.findViewById(R.id.common_silver_right_btn);
		return holder;
	}

	protected void bindItem(ViewHolder holder, final CommonAdvertBean bean, final int position) {
		// 加载图片
		imageLoader.displayImage(bean.PictureUrl, holder.image, imageOptions);

		if (TextUtils.isEmpty(bean.AdvertName)) {
			holder.name.setText("");
		} else {
			holder.name.setText(bean.AdvertName);
		}
		// Drafts always show the save time on the first line and hide the second line.
		holder.txt1Tip.setText(ResourceUtil.getString(R.string.silver_item_save));
		holder.txt1.setText(formatDate(DateFormatter.format(bean.AdvertTime, "yyyy-MM-dd HH:mm:ss")));
		holder.txt2Item.setVisibility(View.GONE);
		holder.midButton.setVisibility(View.VISIBLE);
		holder.leftButton.setVisibility(View.VISIBLE);
		holder.leftButton.setText(ResourceUtil.getString(R.string.delete));
		holder.midButton.setText(ResourceUtil.getString(R.string.preview));
		holder.rightButton.setText(ResourceUtil.getString(R.string.modify));
		// Each listener captures this bean and position, so clicks act on the item bound here.
		bindLeftClick(holder, bean, position);
		bindMidClick(holder, bean, position);
		bindRightClick(holder, bean, position);
		bindPreviewClick(holder, position, bean);
		// Throw type 2 disables modify. Both branches set the state so it follows only the current
		// bean.
		if (bean.ThrowType == 2){
			holder.rightButton.setEnabled(false);
		} else {
			holder.rightButton.setEnabled(true);
		}
	}

	@Override
	protected void bindItem(Object holder, Object item, int position) {
		bindItem(((ViewHolder) holder), (CommonAdvertBean) item, position);
	}

	@Override
	protected void parseResponse(String json) {
		try {
			List<CommonAdvertBean> data = AdvertApi.parseAdvertList(json);
			setData(data);
		} catch (Exception e) {
			e.printStackTrace();
			setData(null);
		}
	}

	@Override
	protected Object getViewHolder(View convertView) {
		return createHolder(convertView);
	}

	public void bindLeftClick(final ViewHolder holder, final CommonAdvertBean bean, final int position) {
		holder.leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteConfirm(bean, position);
			}
		});
	}

	public void bindRightClick(final ViewHolder holder, final CommonAdvertBean bean, final int position) {
		holder.rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent add = new Intent(mContext, AdvertAddActivity.class);
				// Drafts always send add_type 1, whereas the advert list sends 2, 3 or 4. The
				// result comes back with request code 1001 on the DraftBoxActivity.
				add.putExtra("add_type", 1);
				add.putExtra("throw_type", bean.ThrowType);
				add.putExtra("advert_code", bean.AdvertCode);
				add.putExtra("throw_code", bean.ThrowCode);
				add.putExtra("version_id", bean.VersionId);
				((DraftBoxActivity) mContext).startActivityForResult(add, 1001);
			}
		});
	}

	public void bindMidClick(final ViewHolder holder, final CommonAdvertBean bean, final int position) {
		holder.midButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPreview(bean);
			}
		});
	}
	
	@Override
	protected boolean onItemDelete(int position) {
		// The swipe only opens the confirmation with a null bean. The row is removed later, by
		// deleteAdvert's success callback.
		showDeleteConfirm(null, position);
		return false;
	}

	class ViewHolder {
		public RoundedImageView image;
		public LinearLayout itemLayout;
		public TextView name;

		public TextView txt1Tip;
		public TextView txt1;

		public LinearLayout txt2Item;
		public Button leftButton;
		public Button midButton;
		public Button rightButton;
	}
}
