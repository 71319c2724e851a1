/*
 * Feeds a pull-to-refresh list of advert templates: the base adapter fetches pages from the given
 * URL, parseResponse turns each JSON page into beans, and createItemView, getViewHolder and
 * bindItem inflate and fill each row. Rows are styled by template tier (TargetType 1, 2 or any
 * other value) against the signed-in user's OrgVipLevel. Each row wires three buttons: view,
 * publish and set default. Publish and set default first pass checkTemplateUsable, which may store
 * strings in the tip, title and button fields and open a purchase dialog built from them.
 * lookType, fixed at construction, chooses what publish does: 11 calls the onTemplateSelected hook
 * and 10 opens AdvertAddActivity.
 */
package com.mz.merchant.publish.advertmgr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.config.AppState;
import com.mz.merchant.publish.advertmgr.create.AdvertAddActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.base.ShareApi;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class TemplateManagementAdapter extends PullToRefreshAdapter<TemplateManagementBean, Object> {
	/**
	 * Used for inflation, toasts, dialogs and starting activities, and cast to BaseActivity for
	 * progress and startActivity, so the adapter must be created from a BaseActivity or those
	 * casts throw ClassCastException.
	 */
	private final Context mContext = context;

	/**
	 * Dialog inputs: checkTemplateUsable and checkVipForTemplate write these four fields just
	 * before calling showBuyVipDialog, so each dialog shows the values from the latest check.
	 */
	private int tipResId = -1;
	private int titleResId = -1;
	private int buttonResId = -1;
	private boolean showBuyVip = false;
	/**
	 * Supplied by the caller; 10 and 11 select the publish action, and the value is also forwarded
	 * to LookUpTemplateActivity as look_type.
	 */
	private int lookType;

	public TemplateManagementAdapter(Context context, PullToRefreshSwipeListView listView, String url, RequestParams params, int type) {
		super(context, listView, url, params);
		lookType = type;
	}

	/**
	 * Row views looked up once per inflated row by createViewHolder and reused by every later
	 * bindView on that row.
	 */
	public class ViewHolder {
		public TextView nameView;
		public TextView invalidView;
		public TextView checkView;
		public Button lookUpButton;
		public Button publishButton;
		public View spaceView;
		public View lineView;
		public LinearLayout itemLayout;
	}

	/**
	 * Asks the server to make this template the default. On success every other row loses its
	 * flag and this row gains it, so only one row shows as default. The progress
	 * opened under the request key closes on either outcome.
	 */
	private void setDefaultTemplate(final TemplateManagementBean data) {
		RequestParams params = new RequestParams();
		params.put("TpCode", data.TpCode);
		String key = HttpClient.getInstance(mContext).post(ApiUrls.SET_DEFAULT_TEMPLATE, params, new ResponseCallback<JSONObject>(mContext) {

			@Override
			public void onFailure(int code, String errorMsg) {
				((BaseActivity)mContext).closeProgress();
				ToastUtil.show(mContext, ShareApi.extractErrorMessage(errorMsg));
			}

			@Override
			public void onSuccess(JSONObject json) {
				((BaseActivity)mContext).closeProgress();
				ToastUtil.show(mContext, R.string.setting_succeed);
				// The bean is the one the row was bound with, so changing it here changes what
				// that row shows after the rebind.
				data.IsDefault = true;
				// Every other row loses its flag, whether or not it has been bound yet.
				for (TemplateManagementBean item : dataList) {
					// Compared by reference, so any other bean loses the flag even if it has the
					// same TpCode.
					if (item != data) {
						item.IsDefault = false;
					}
				}
				// Rebinds the visible rows so the check icons follow the new flags.
				notifyDataSetChanged();
			}
		});
		((BaseActivity)mContext).showProgress(key, false);
	}

	/**
	 * Locked style for tiers the user's level does not cover: grey divider, grey unchecked icon
	 * and the set-default text, shown whatever bean.IsDefault holds.
	 */
	private void setNormalItemStyle(ViewHolder holder, final TemplateManagementBean bean) {
		holder.lineView.setBackgroundColor(ResourceUtil.getColor(R.color.clicked_grey));
		holder.checkView.setText(ResourceUtil.getString(R.string.setting_default_template));
		holder.lookUpButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.grey_boder_white_grey_solid_corners_selector));
		holder.publishButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.blue_boder_white_grey_solid_corners_selector));

		Drawable drawable = mContext.getResources().getDrawable(R.drawable.mid_nochecked_grey_icon);
		holder.checkView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}

	/**
	 * Active style, with the default mark when bean.IsDefault is set.
	 */
	private void setDefaultItemStyle(ViewHolder holder, final TemplateManagementBean bean) {
		holder.lineView.setBackgroundColor(ResourceUtil.getColor(R.color.clicked_white));
		// setBackground needs API 16 (JELLY_BEAN); older devices get the same drawables through
		// the deprecated setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			holder.lookUpButton.setBackground(ResourceUtil.getDrawable(R.drawable.grey_boder_white_grey_solid_corners_selector));
			holder.publishButton.setBackground(ResourceUtil.getDrawable(R.drawable.blue_boder_white_grey_solid_corners_selector));
		} else {
			holder.lookUpButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.grey_boder_white_grey_solid_corners_selector));
			holder.publishButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.blue_boder_white_grey_solid_corners_selector));
		}

		if (bean.IsDefault) {
			holder.checkView.setText(ResourceUtil.getString(R.string.default_template));
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.mid_checked_icon);
			holder.checkView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		} else {
			holder.checkView.setText(ResourceUtil.getString(R.string.setting_default_template));
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.mid_nochecked_icon);
			holder.checkView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
	}

	@Override
	protected View createItemView(int position) {
		// Inflated with a null parent, so the layout root's XML layout params are not applied;
		// this is what the InflateParams suppression covers.
		return LayoutInflater.from(mContext).inflate(R.layout.template_mgr_item, null);
	}

	@Override
	protected void bindItem(Object holder, TemplateManagementBean object, int position) {
		bindView((ViewHolder) holder, object, position);
	}

	/**
	 * Reached through getViewHolder for each new row view; each lookup assumes template_mgr_item
	 * contains the id, otherwise the field is null.
	 */
	protected ViewHolder createViewHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.nameView = (TextView) view.findViewById(R.id.template_name);
		holder.invalidView = (TextView) view.findViewById(R.id.template_invalid);
		holder.checkView = (TextView) view.findViewById(R.id.template_checkbox);
		holder.lookUpButton = (Button) view.findViewById(R.id.template_look_up);
		holder.publishButton = (Button) view.findViewById(R.id.template_publish_advert);
		holder.itemLayout = (LinearLayout) view.findViewById(R.id.select_template_item);
		holder.spaceView = view.findViewById(R.id.template_space);
		holder.lineView = view.findViewById(R.id.template_line);
		return holder;
	}

	/**
	 * add_type 0 and throw_type 100 are fixed values passed to the editor together with the
	 * template code.
	 */
	protected void startAddAdvert(TemplateManagementBean bean) {
		Intent intent = new Intent(mContext, AdvertAddActivity.class);
		intent.putExtra("add_type", 0);
		intent.putExtra("throw_type", 100);
		intent.putExtra("tp_code", bean.TpCode);
		mContext.startActivity(intent);
	}

	protected void bindView(ViewHolder holder, final TemplateManagementBean bean, final int position) {
		// Null or empty names set empty text, so a recycled row never keeps the previous row's
		// name.
		if (TextUtils.isEmpty(bean.TpName)) {
			holder.nameView.setText("");
		} else {
			holder.nameView.setText(bean.TpName);
		}
		if (bean.IsInvalid) {
			holder.invalidView.setVisibility(View.VISIBLE);
		} else {
			holder.invalidView.setVisibility(View.GONE);
		}
		// Tier rules: TargetType 1 is always active, 2 is active for any nonzero OrgVipLevel, and
		// any other value only for level 3. Locked rows get the grey background and the normal
		// style, and their spacer colour depends on neighbouring rows.
		if (bean.TargetType == 1) {
			holder.itemLayout.setBackgroundColor(ResourceUtil.getColor(R.color.layout_white));
			setDefaultItemStyle(holder, bean);
		} else if (bean.TargetType == 2) {
			if (AppState.currentUser.OrgVipLevel != 0) {
				holder.itemLayout.setBackgroundColor(ResourceUtil.getColor(R.color.layout_white));
				setDefaultItemStyle(holder, bean);
			} else {
				holder.itemLayout.setBackgroundColor(ResourceUtil.getColor(R.color.layout_grey3));
				setNormalItemStyle(holder, bean);
				// The last row's spacer is always white; for other rows the colour follows the
				// previous row's TargetType.
				if (position == dataList.size() - 1) {
					holder.spaceView.setBackgroundColor(ResourceUtil.getColor(R.color.layout_white));
				} else {
					int templateIndex = 0;
					if (position != 0) {
						templateIndex = position - 1;
					}

					// For a position above 0 both lookups read the previous row; the spacer is
					// grey only when that row is neither tier 2 nor tier 3. For example, a tier-1
					// row followed by a locked tier-2 row gives a grey spacer.
					if (dataList.get(templateIndex).TargetType != 2 && dataList.get(position -1 ).TargetType != 3) {
						holder.spaceView.setBackgroundColor(ResourceUtil.getColor(R.color.common_grey_bg_color3));
					} else {
						holder.spaceView.setBackgroundColor(ResourceUtil.getColor(R.color.layout_white));
					}
				}
			}
		} else {
			if (AppState.currentUser.OrgVipLevel == 3) {
				holder.itemLayout.setBackgroundColor(ResourceUtil.getColor(R.color.layout_white));
				setDefaultItemStyle(holder, bean);
			} else {
				holder.itemLayout.setBackgroundColor(ResourceUtil.getColor(R.color.layout_grey3));
				setNormalItemStyle(holder, bean);
				if (position == dataList.size() - 1) {
					holder.spaceView.setBackgroundColor(ResourceUtil.getColor(R.color.layout_white));
				} else {
					int templateIndex = 0;
					if (position != 0) {
						templateIndex = position - 1;
					}

					// In this branch only a tier-3 previous row keeps the spacer white; any other
					// tier gives grey.
					if (dataList.get(templateIndex).TargetType == 3) {
						holder.spaceView.setBackgroundColor(ResourceUtil.getColor(R.color.layout_white));
					} else {
						holder.spaceView.setBackgroundColor(ResourceUtil.getColor(R.color.common_grey_bg_color3));
					}
				}
			}
		}

		// Listeners are set again on every bind, replacing the ones left on a recycled row by its
		// earlier bean; viewing a template needs no usability check.
		holder.lookUpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, LookUpTemplateActivity.class);
				intent.putExtra("look_type", lookType);
				intent.putExtra("intent_template_code_key", bean.TpCode);
				intent.putExtra("intent_template_name_key", bean.TpName);
				((BaseActivity)mContext).startActivity(intent);
			}
		});

		holder.publishButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Usability is checked before IsInvalid, so tapping an invalid template can still
				// open a dialog before the tap is dropped.
				if (!checkTemplateUsable(bean)) {
					return;
				}
				if (bean.IsInvalid) {
					return;
				}
				// Any lookType other than 10 or 11 makes publish do nothing.
				switch (lookType) {
				case 11:
					onTemplateSelected(bean);
					break;
				case 10:
					startAddAdvert(bean);
					break;
				}
			}
		});

		holder.checkView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A default template passes the usability check, so the IsDefault test that
				// follows is what stops it from being set as default again.
				if (!checkTemplateUsable(bean)) {
					return;
				}
				if (bean.IsDefault) {
					return;
				}
				if (bean.IsInvalid) {
					return;
				}
				setDefaultTemplate(bean);
			}
		});
	}

	/**
	 * Reached only for invalid templates: it opens the template-invalid dialog when the user's
	 * level is below the tier (below 1 for tier 2, anything but 3 for tier 3) and returns false in
	 * the tier-3 case.
	 */
	private boolean checkVipForTemplate(TemplateManagementBean bean) {
		if (bean.TargetType == 2) {
			if (AppState.currentUser.OrgVipLevel < 1) {
				tipResId = R.string.template_has_invalid_tip1;
				titleResId = R.string.template_has_invalid;
				buttonResId = R.string.text_property_buy;
				showBuyVip = false;
				showBuyVipDialog();
			}
		} else if (bean.TargetType == 3) {
			if (AppState.currentUser.OrgVipLevel !=3) {
				tipResId = R.string.template_has_invalid_tip2;
				titleResId = R.string.template_has_invalid;
				buttonResId = R.string.text_property_buy;
				showBuyVip = false;
				showBuyVipDialog();
				return false;
			}
		}
		return true;
	}

	/**
	 * A default template always passes. Otherwise, a tier the user lacks stores the purchase
	 * texts, opens the dialog and returns false. For example, TargetType 3 with OrgVipLevel 1
	 * shows the SVIP title. Tier 1 and unlisted tiers pass.
	 */
	private boolean checkTemplateUsable(TemplateManagementBean bean) {
		if (bean.IsDefault) {
			return true;
		}
		if (bean.IsInvalid) {
			return checkVipForTemplate(bean);
		}
		if (bean.TargetType == 2) {
			if (AppState.currentUser.OrgVipLevel < 1) {
				tipResId = R.string.whether_buy;
				titleResId = R.string.template_vip_tittle;
				buttonResId = R.string.red_packet_advert_buy_now;
				showBuyVip = true;
				showBuyVipDialog();
				return false;
			}
		} else if (bean.TargetType == 2) {
			if (AppState.currentUser.OrgVipLevel < 1) {
				tipResId = R.string.whether_buy;
				titleResId = R.string.template_vip_tittle;
				buttonResId = R.string.red_packet_advert_buy_now;
				showBuyVip = true;
				showBuyVipDialog();
				return false;
			}
		} else if (bean.TargetType == 3) {
			if (AppState.currentUser.OrgVipLevel !=3) {
				tipResId = R.string.whether_buy;
				titleResId = R.string.template_svip_tittle;
				buttonResId = R.string.red_packet_advert_buy_now;
				showBuyVip = false;
				showBuyVipDialog();
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds the dialog from the fields set by the last check. The positive button dismisses it
	 * and shows the VIP purchase toast; the negative button only dismisses.
	 */
	private void showBuyVipDialog() {
		final CommonDialog dialog = new CommonDialog(mContext, tipResId, titleResId);
		dialog.setPositiveButton(buttonResId, new CommonDialog.DialogButtonListener() {

			@Override
			public void onClick() {
				dialog.dismiss();
				if (!showBuyVip) {
				}
				ToastUtil.show(mContext, R.string.buy_merchant_vip_tip);
			}
		});
		dialog.setNegativeButton(R.string.cancel, new CommonDialog.DialogButtonListener() {

			@Override
			public void onClick() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void parseResponse(String result) {
		// Gson reads one PageBean page; a null result and any parse exception both pass null to
		// setData.
		try {
			PageBean<TemplateManagementBean> data = new Gson().fromJson(result, new TypeToken<PageBean<TemplateManagementBean>>() {
			}.getType());
			if (data != null) {
				setData(data.PageData);
			} else {
				setData(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			setData(null);
		}
	}

	@Override
	protected Object getViewHolder(View convertView) {
		return createViewHolder(convertView);
	}

	/**
	 * Hook for lookType 11; its body is empty, so selecting a template does nothing unless a
	 * subclass overrides it.
	 */
	protected void onTemplateSelected(TemplateManagementBean bean) {

	}
}
