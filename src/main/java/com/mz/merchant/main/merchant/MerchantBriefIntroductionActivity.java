/*
 * Lets the merchant edit a shop's introduction of up to 200 characters and save it to the server.
 * addViewIntoContent adds the layout and then calls initViews. initViews reads the shop id and the
 * existing text from the launching intent, caps the input length and keeps a remaining-character
 * counter in step with the text. Saving trims the text, rejects an empty result and sends it with
 * the shop id. On success the trimmed text goes back to the caller with RESULT_OK, under the same
 * extra key it was read from.
 */
package com.mz.merchant.main.merchant;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.text.MessageFormat;

import org.json.JSONObject;

/**
 * 商户简介
 *
 */
public class MerchantBriefIntroductionActivity extends BaseActivity {


	/**
	 * 消息编辑框
	 */
	@ViewInject(R.id.suggest_info_et)
	private EditText mSuggestInfoEt;

	/**
	 * 当前最多可输入多少字
	 */
	@ViewInject(R.id.suggest_font_num_tv)
	private TextView mSuggestFontNumTv;

	/**
	 * 商户简介
	 */
	private String introduction;

	/**
	 * 限制输入得最多字数
	 */
	private int maxLength = 200;

	@ViewInject(R.id.introdcue_ly)
	private LinearLayout mLy;

	private long shopId;

	/**
	 * Must run after the layout is added, since it uses the injected views. The counter shows
	 * maxLength minus the current length, so a 35-character introduction from the intent shows
	 * 165.
	 */
	private void initViews() {
		// 输入框的高度为屏幕高度的一半
		mSuggestInfoEt.setHeight(ResourceUtil.getScreenHeight() / 2 * 1);
		// A missing shop id becomes 0, and that 0 is what gets sent on save.
		shopId = IntentUtil.getLongExtra(getIntent(), "shop_id", 0L);
		introduction = getIntent().getStringExtra("merchant_introduction");
		if (!TextUtils.isEmpty(introduction)) {
			mSuggestInfoEt.setText(introduction);
			mSuggestFontNumTv.setText(Html.fromHtml(MessageFormat.format(
					getResources()
							.getString(R.string.activity_consult_tip3),
					String.valueOf(maxLength - introduction.length()))));
		} else {
			mSuggestFontNumTv.setText(Html.fromHtml(MessageFormat.format(
					getResources()
							.getString(R.string.activity_consult_tip3),
					String.valueOf(maxLength))));
		}
		// The length filter stops typing at 200 characters, where the counter reads 0.
		mSuggestInfoEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLength) });
		mSuggestInfoEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Recomputed on every edit from the field's own length, so pasting or deleting
				// updates it the same way typing does.
				mSuggestFontNumTv.setText(Html.fromHtml(MessageFormat.format(
						getResources()
								.getString(R.string.activity_consult_tip3),
						String.valueOf(maxLength
								- mSuggestInfoEt.length()))));
			}
		});
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_merchant_brief_introduce);
		setTitle(R.string.merchant_brie);
		setLeftText(R.string.cancel);
		initViews();
	}
	
	/**
	 * 检测数据完整性
	 */
	private boolean validateInput() {
		boolean flag = true;
		// The trimmed text is kept in introduction, which submitIntroduction sends; text made only
		// of spaces counts as empty.
		introduction = mSuggestInfoEt.getText().toString().trim();
		if (TextUtils.isEmpty(introduction)) {
			ToastUtil.show(this, R.string.please_reduce_your_merchant);
			flag = false;
		}
		return flag;
	}
	@OnClick({ R.id.save, R.id.left_view })
	public void OnClick(View v) {
		switch (v.getId()) {
			case R.id.save:
				if (validateInput()) {
					submitIntroduction();
				}
				break;
			case R.id.left_view:
				finish();
				break;
		}
	}

	/**
	 * 提交商户简介
	 */
	private void submitIntroduction() {
		// On failure the progress closes and the server's error text is shown, leaving the screen
		// open for another try.
		showProgress(ShopApi.updateShopDesc(this, shopId, introduction,
				new ResponseCallback<JSONObject>(this) {

					@Override
					public void onFailure(int statusCode, String content) {
						closeProgress();
						ToastUtil.show(MerchantBriefIntroductionActivity.this, ShareApi
								.extractErrorMessage(content));
					}

					@Override
					public void onSuccess(JSONObject response) {
						closeProgress();
						Intent intent = new Intent();
						// Returns the trimmed text, not the raw contents of the field.
						intent.putExtra("merchant_introduction", introduction);
						setResult(Activity.RESULT_OK,
								intent);
						finish();
						
					}
				}), true);
	}
}
