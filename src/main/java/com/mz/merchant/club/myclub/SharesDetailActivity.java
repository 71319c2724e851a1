/*
 * Shows one club member's share detail: avatar, name, company, a total as a percentage, a title
 * badge and a list of dated entries. addViewIntoContent inflates the layout and calls initData,
 * which sets the title, reads org_code and calls loadSharesDetail. A successful parse is kept in
 * sharesDetail and drawn by showSharesDetail, while a failure shows a view whose click retries the
 * load.
 */
package com.mz.merchant.club.myclub;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.CanInScrollviewListView;
import com.mz.platform.widget.RoundedImageView;

import org.json.JSONObject;

public class SharesDetailActivity extends BaseActivity {
	@ViewInject(R.id.logo)
	private RoundedImageView mLogo;
	@ViewInject(R.id.name)
	private TextView mUser;
	@ViewInject(R.id.company)
	private TextView mCompany;
	@ViewInject(R.id.shares_or_integral)
	private TextView mSharesOrIntegral;
	@ViewInject(R.id.shares_list)
	private CanInScrollviewListView mListView;
	@ViewInject(R.id.label)
	private TextView mLabel;
	@ViewInject(R.id.shares_list_content)
	private FrameLayout mSharesly;
	
	/**
	 * Null until a load succeeds and parses.
	 */
	private SharesDetailBean sharesDetail;
	private SharesDataAdapter sharesAdapter;
	/**
	 * Read from the "org_code" extra, 0 when missing.
	 */
	private long orgCode;
	
	/**
	 * 显示合作搭档头衔标示
	 */
	private void applyTitleStyle(String titleName, TextView nameView, TextView labelView) {
		if (!TextUtils.isEmpty(titleName)) {
			if(titleName.equals(ResourceUtil.getString(R.string.chairman))){
				Drawable drawable = ResourceUtil.getDrawable(R.drawable.ic_chairman);
				// setCompoundDrawables draws with whatever bounds are already set on the drawable,
				// so the bounds are set to its minimum size first; with empty bounds the icon
				// would not show.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				nameView.setCompoundDrawables(null, null, drawable, null);
				labelView.setVisibility(View.GONE);
			}else if(titleName.equals(ResourceUtil.getString(R.string.president))){
				Drawable drawable = ResourceUtil.getDrawable(R.drawable.president);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				nameView.setCompoundDrawables(null, null, drawable, null);
				labelView.setVisibility(View.GONE);
			}else if(titleName.equals(ResourceUtil.getString(R.string.vice_president))){
				Drawable drawable = ResourceUtil.getDrawable(R.drawable.vice_president);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				nameView.setCompoundDrawables(null, null, drawable, null);
				labelView.setVisibility(View.GONE);
			}else if(titleName.equals(ResourceUtil.getString(R.string.secretary_general))){
				Drawable drawable = ResourceUtil.getDrawable(R.drawable.secretary_general);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				nameView.setCompoundDrawables(null, null, drawable, null);
				labelView.setVisibility(View.GONE);
			}else{
				TitleStyler.applyTitleStyle(titleName, labelView);
				labelView.setVisibility(View.VISIBLE);
			}
			
		} else {
			labelView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置标题并加载数据
	 */
	private void initData() {
		setTitle(R.string.shares_detail_title);
		orgCode = getIntent().getLongExtra("org_code", 0L);
		loadSharesDetail();
	}
	
	/**
	 * 加载数据并显示
	 */
	private void loadSharesDetail(){
		// The request sends orgCode and the fixed argument 1.
		showProgress(MyClubApi.requestClubList(this, orgCode, 1, new ResponseCallback<JSONObject>(this){

			@Override
			public void onFailure(int code, String message) {
				closeProgress();
				showFailedView(new View.OnClickListener(){

					@Override
					public void onClick(View view) {
						loadSharesDetail();
					}
				});
			}

			@Override
			public void onSuccess(JSONObject jsonObject) {
				closeProgress();
				sharesDetail = MyClubApi.parseSharesDetail(jsonObject.toString());
				// A null parse leaves the screen unfilled and shows no message.
				if(sharesDetail != null){
					showSharesDetail();
				}
			}
			
		}), false);
	}
	
	private void showSharesDetail(){
		ImageLoader.getInstance(this).displayImage(sharesDetail.Avatar, mLogo, BitmapHelper.buildOptionsForStyle(3026));
		
		mUser.setText(sharesDetail.Name);
		mCompany.setText(sharesDetail.MerchantName);
		// Total is treated as a fraction: 0.1234 becomes 12.34 before formatting, and a percent
		// sign is appended.
		mSharesOrIntegral.setText(PriceFormatter.format(sharesDetail.Total * 100, 2, false) + "%");
		applyTitleStyle(sharesDetail.TitleName, mUser, mLabel);
		
		// The list container is shown only for a non-empty list, yet the adapter is built in both
		// cases.
		if(sharesDetail.DetailList != null && sharesDetail.DetailList.size() > 0){
			mSharesly.setVisibility(View.VISIBLE);
		}else{
			mSharesly.setVisibility(View.GONE);
		}
		// Each successful load replaces the adapter.
		sharesAdapter = new SharesDataAdapter(this, sharesDetail.DetailList);
		mListView.setAdapter(sharesAdapter);
	}
	
	@OnClick({ R.id.left_view })
	public void OnClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.left_view:// 返回
			finish();
			break;
		}

	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_shares_integral_detail);
		initData();
	}
}
