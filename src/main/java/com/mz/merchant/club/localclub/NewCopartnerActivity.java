/*
 * Collects a new partner's business account, recommender account and title, then submits them. On
 * start it requests the title options for partner type 2 and copies them into parallel name and id
 * arrays. The picker shows the names and stores the id found at the picked index. Confirm checks
 * all three inputs before posting, and a successful post closes the screen with RESULT_OK.
 */
package com.mz.merchant.club.localclub;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.club.myclub.MyClubApi;
import com.mz.merchant.club.myclub.TitleConfigBean;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.EditTextDel;
import com.mz.platform.widget.datapicker.MzDataPicker;

import java.util.List;

import org.json.JSONObject;

/**
 * 新合伙人
 * 
 */

public class NewCopartnerActivity extends BaseActivity {
	/** 商家账户 */
	@ViewInject(R.id.business_account)
	private EditTextDel mBusinessAccount;
	/** 推荐人账户 */
	@ViewInject(R.id.recommended_account)
	private EditTextDel mReccoundAccount;
	/** 职位 */
	@ViewInject(R.id.position)
	private TextView mPosition;
	
	private String businessAccount;
	private String recommendedAccount;
	/**
	 * titleNames and titleIds share indexes, so entry i of one belongs with entry i of the other.
	 */
	private String[] titleNames;
	private Integer[] titleIds;
	private List<TitleConfigBean> titleConfigs;
	private int copartnerType = 2;
	/**
	 * The value -1 means no title has been picked yet, and checkInput refuses to submit while it
	 * holds.
	 */
	private int positionId = -1;
	
	/**
	 * Rebuilds both arrays from scratch, so a repeated load fully replaces the earlier options;
	 * for example, two configs give two arrays of length 2.
	 */
	private void fillTitles(List<TitleConfigBean> titleConfigs) {
		titleNames = new String[titleConfigs.size()];
		titleIds = new Integer[titleConfigs.size()];
		
		for (int i = 0; i < titleConfigs.size(); i++) {
			titleNames[i] = titleConfigs.get(i).TitleName;
			titleIds[i] = titleConfigs.get(i).TitleId;
		}
	}
	private void loadTitleConfigs() {
		showProgress(MyClubApi.requestClubType(this, copartnerType, new ResponseCallback<JSONObject>(this) {
			@Override
			public void onFailure(int code, String msg) {
				closeProgress();
				showFailedView(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadTitleConfigs();
					}
				});
			}
			@Override
			public void onSuccess(JSONObject json) {
				closeProgress();
				titleConfigs = MyClubApi.parseTitleConfig(json.toString());
				
				// fillTitles runs only for a non-empty result, so titleNames stays null until
				// options arrive; the click handler checks titleConfigs before it opens the
				// picker.
				if (titleConfigs != null && titleConfigs.size() > 0)
					fillTitles(titleConfigs);
			}
		}), false);
	}
	private void showPositionPicker() {
		// ads is the same array object as titleNames, so the loop writes each name back into it,
		// and a null name would become the text "null".
		String[] ads = titleNames;
		
		for (int i = 0; i < titleNames.length; i++)
			ads[i] = titleNames[i] + "";
		
		if (titleNames.length > 0) {
			MzDataPicker.showArea(this, ads, 0, null, -1, "", null, new MzDataPicker.SimplePickListener() {
				@Override
				public void onSimplePicked(int value, String msg, int secondValue, String secondMsg) {
					mPosition.setTextColor(ResourceUtil.getColor(R.color.layout_grey3));
					mPosition.setText(titleNames[value]);
					// The picked index maps to the id at the same position, so picking index 1
					// stores titleIds[1].
					positionId = titleIds[value];
				}});
		}
	}
	private boolean checkInput() {
		boolean result = false;

		// Checks run in order: business account, then recommender account, then title. The first
		// failure shows a toast and leaves result false.
		businessAccount = mBusinessAccount.getText().toString().trim();
		
		if (TextUtils.isEmpty(businessAccount)) {
			ToastUtil.show(this, R.string.img_verify_code_hint);
		} else {
			recommendedAccount = mReccoundAccount.getText().toString().trim();
			
			if (TextUtils.isEmpty(recommendedAccount)) {
				ToastUtil.show(this, R.string.img_verify_code_hint);
			} else {
				if (positionId == -1) {
					ToastUtil.show(this, R.string.img_verify_code_hint);
				} else {
					result = true;
				}
			}
		}
		
		return result;
	}
	private void submitCopartner() {
		showProgress(LocalClubApi.applyCopartner(this, businessAccount, recommendedAccount, positionId, new ResponseCallback<JSONObject>(this) {
			@Override
			public void onFailure(int code, String msg) {
				closeProgress();
				showFailedView(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						submitCopartner();
					}
				});
			}
			@Override
			public void onSuccess(JSONObject json) {
				closeProgress();
				// An empty result intent with RESULT_OK tells the caller that the submission
				// succeeded.
				Intent result = new Intent();
				setResult(RESULT_OK, result);
				finish();
			}
		}), false);
	}
	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_new_copartner);
		setTitle(R.string.my_club_title);
	
		loadTitleConfigs();
	}
	@OnClick({R.id.left_view ,R.id.choice_position, R.id.confirm})
	public void OnClick(View view) {
		switch (view.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.choice_position:
			if (titleConfigs != null && titleConfigs.size() > 0)
				showPositionPicker();
			break;
		case R.id.confirm:
			if (checkInput())
				submitCopartner();
			break;
		}
	}
}
