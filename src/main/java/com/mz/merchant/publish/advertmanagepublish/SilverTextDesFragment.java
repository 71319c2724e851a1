package com.mz.merchant.publish.advertmanagepublish;

import android.view.View;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.util.SpanUtil;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;

public class SilverTextDesFragment extends BaseFragment {

	@ViewInject(R.id.intro_des)
	private TextView mDes;

	@Override
	public View getContainerView() {
		View view = View.inflate(getActivity(),
				R.layout.layout_product_introduction, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData() {
	}

	/**
	 * Does nothing if called before getContainerView has injected mDes. The detail is not stored,
	 * so it will not appear later.
	 */
	public void setDetailInfo(SilverProductDetailBean detail) {
		if (mDes == null) {
			return;
		}
		SpanUtil.setSpanText(mDes, detail.Describe);
	}
}
