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

	private SilverProductDetailBean detailInfo;

	@Override
	public View getContainerView() {
		View view = View.inflate(getActivity(),
				R.layout.layout_product_introduction, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData() {
		// A detail that came before the views is shown now.
		if (detailInfo != null) {
			setDetailInfo(detailInfo);
		}
	}

	/**
	 * If called before getContainerView has injected mDes, the detail is kept for initData to show.
	 */
	public void setDetailInfo(SilverProductDetailBean detail) {
		detailInfo = detail;
		if (mDes == null) {
			return;
		}
		SpanUtil.setSpanText(mDes, detail.Describe);
	}
}
