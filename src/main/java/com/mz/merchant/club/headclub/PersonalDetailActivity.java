/*
 * Shows one member's detail card. member_id and club_code come from the launching Intent,
 * loadMemberDetail fetches the record through PersonalDetailHelper, and bindMemberDetail fills the
 * views from the parsed PersonalDetailBean. A failed request shows a retry view that repeats the
 * same load.
 */
package com.mz.merchant.club.headclub;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.RoundedImageView;

import org.json.JSONObject;

/**
 * 个人详情页
 */
public class PersonalDetailActivity extends BaseActivity {
	@ViewInject(R.id.card_wrapper)
	private View mCardWrapper;
	@ViewInject(R.id.icon)
	private RoundedImageView mIcon;
	@ViewInject(R.id.name)
	private TextView mName;
	@ViewInject(R.id.tel)
	private TextView mPhone;
	@ViewInject(R.id.company_name)
	private TextView mCompanyName;
	@ViewInject(R.id.company_addr)
	private TextView mCompanyAddr;
	@ViewInject(R.id.card)
	private ImageView mCard;
	@ViewInject(R.id.job)
	private TextView mJob;
	private String memberId;
	private long clubCode;
	private PersonalDetailBean detail;
	private ImageOptions imageOptions;
	private ImageLoader imageLoader;

	@OnClick({ R.id.left_view })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_personal_detail);
		setTitle(R.string.personal_detail_title);
		Intent intent = getIntent();
		if (intent != null) {
			memberId = intent.getStringExtra("member_id");
			// Defaults to 0 when the extra is absent; the value is passed unchanged to
			// requestMemberDetail.
			clubCode = IntentUtil.getLongExtra(intent, "club_code", 0L);
		}
		// One options object serves both the avatar and the card image.
		imageOptions = BitmapHelper.buildOptionsForStyle(3058);
		imageLoader = ImageLoader.getInstance(getApplicationContext());
		loadMemberDetail();
	}

	private void loadMemberDetail() {
		// Passes false as the progress flag, whereas PartnerActivity and PartnerListActivity pass
		// true.
		showProgressDialog(PersonalDetailHelper.requestMemberDetail(this, memberId, clubCode, new ResponseCallback<JSONObject>(this) {
			@Override
			public void onFailure(int statusCode, String error_msg) {
				closeProgressDialog();
				showFailedView(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadMemberDetail();
					}
				});
			}

			@Override
			public void onSuccess(JSONObject response) {
				closeProgressDialog();
				detail = PersonalDetailHelper.parsePersonalDetail(response.toString());
				bindMemberDetail();
			}
		}), false);
	}

	private void bindMemberDetail() {
		// Nothing is drawn when detail is null; the views keep their current content.
		if (detail != null) {
			imageLoader.displayImage(detail.Avatar, mIcon, imageOptions);
			mName.setText(detail.TrueName);
			// mJob, like mCardWrapper below, is only ever switched to VISIBLE and never back. An
			// empty JobName therefore leaves its visibility unchanged.
			if (!TextUtils.isEmpty(detail.JobName)) {
				mJob.setVisibility(View.VISIBLE);
				mJob.setText(detail.JobName);
			}
			mPhone.setText(detail.BindTel);
			mCompanyName.setText(detail.OrgName);
			mCompanyAddr.setText(detail.Address);
			// The wrapper is revealed and the card image loaded only when Card holds text.
			if (!TextUtils.isEmpty(detail.Card)) {
				mCardWrapper.setVisibility(View.VISIBLE);
				imageLoader.displayImage(detail.Card, mCard, imageOptions);
			}
		}
	}
}
