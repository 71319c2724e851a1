/*
 * Edits a pair of sale-limit numbers for a bound exchange good. Both editors start from the
 * limit_one and limit_two extras, defaulting to 1, and are given a range of 1 to 99999. Save
 * returns both values under the same keys with RESULT_OK, and back just closes the page; each path
 * hides the keyboard first.
 */
package com.mz.merchant.publish.advertmanagepublish;

import android.content.Intent;
import android.view.View;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.AppConfig;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.PlusReduceEditView;

/**
 * 新增绑定兑换商品, 销售限制
 * 
 *
 */
public class NewBindExchangeGoodLimitActivity extends BaseActivity {

	private final int maxValue = 99999;

	@ViewInject(R.id.new_bind_exchange_good_exchange_limit_edit_one)
	private PlusReduceEditView mValueOne;
	@ViewInject(R.id.new_bind_exchange_good_exchange_limit_edit_two)
	private PlusReduceEditView mValueTwo;

	public static final String LIMITONE = "limit_one";
	public static final String LIMITTWO = "limit_two";

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_new_exchange_good_limit);
		setTitle(R.string.new_bind_exchange_good_exchange_limit);
		setRightTxt(R.string.save);

		initViews();
	}

	private void initViews() {
		mValueOne.setValueMax(maxValue);
		mValueTwo.setValueMax(maxValue);
		mValueOne.setValueMin(1);
		mValueTwo.setValueMin(1);
		mValueOne.setViewWidth(ResourceUtil.getDimensionPixelSize(R.dimen.px170));
		mValueTwo.setViewWidth(ResourceUtil.getDimensionPixelSize(R.dimen.px170));
		mValueOne.setEditText(getIntent().getIntExtra(LIMITONE, 1));
		mValueTwo.setEditText(getIntent().getIntExtra(LIMITTWO, 1));
	}

	@OnClick({ R.id.left_view, R.id.right_view })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			hideKeyboardAndFinish();
			break;
		case R.id.right_view:
			// Save does nothing while either value is 0, and refuses with a toast when the first
			// value exceeds the second. For example, first 5 and second 3 stays on the page, while
			// first 3 and second 5, or two equal values, are returned.
			if (mValueOne.getValue() != 0 && mValueTwo.getValue() != 0) {
				if (mValueOne.getValue() > mValueTwo.getValue()) {
					ToastUtil.show(this, R.string.new_bind_exchange_good_no_limit_toast_wrong);
					return;
				}
				Intent intent = new Intent();
				intent.putExtra(LIMITONE, mValueOne.getValue());
				intent.putExtra(LIMITTWO, mValueTwo.getValue());
				setResult(RESULT_OK, intent);
				hideKeyboardAndFinish();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 隐藏输入法并关闭页面
	 */
	private void hideKeyboardAndFinish() {
		// The keyboard is hidden through the decor view's window token before finish, so the soft
		// keyboard is dismissed along with the page.
		AppConfig.hideSoftInput(this, getWindow().getDecorView().getWindowToken());
		finish();
	}
}
