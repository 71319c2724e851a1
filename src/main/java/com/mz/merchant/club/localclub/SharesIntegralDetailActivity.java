/*
 * Shows either a shares log or an integral log, chosen by the LIST_TYPE intent extra, under a
 * header with a logo, a name, a company and a cumulative total. Once the layout is added, the
 * title and the paged list are set up from listType. The header is filled later, when getTopMsg
 * stores its values and renders them.
 */
package com.mz.merchant.club.localclub;

import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

/**
 * 股份和积分详情 我的股份和积分都需要进入这个页面，根据listType来判断即可。
 * 
 */

public class SharesIntegralDetailActivity extends BaseActivity {
	/**
	 * Intent extra key; the value 1 selects shares, and any other value, or a missing extra read
	 * as 0, selects integral.
	 */
	public static final String LIST_TYPE = "list_type";
	private String logoUrl;
	private String userName;
	private String headerTitle;
	private String companyName;
	private double cumulativeValue;
	private int listType;
	/** 头像 */
	@ViewInject(R.id.logo)
	private RoundedImageView mLogo;
	/** 用户名 */
	@ViewInject(R.id.name)
	private TextView mUser;
	/** 公司 */
	@ViewInject(R.id.company)
	private TextView mCompany;
	/** 累计股份和积分 */
	@ViewInject(R.id.shares_or_integral)
	private TextView mSharesOrIntegral;
	/** 股份和积分日志列表 */
	@ViewInject(R.id.shares_or_integral_list)
	private PullToRefreshSwipeListView mListView;

	private SharesIntegralDetailAdapter adapter;
	private ImageLoader imageLoader;
	private ImageOptions displayOptions;

	private void showTopInfo() {
		// The display options and the loader are created on each call, so every header update
		// builds them again.
		displayOptions = BitmapHelper.buildOptionsForStyle(3006);
		imageLoader = ImageLoader.getInstance(this);

		imageLoader.displayImage(logoUrl, mLogo, displayOptions);
		mUser.setText(userName);
		mCompany.setText(companyName);
		// Shares come as a fraction and show as a percentage, as on the club's own shares screen.
		if (listType == 1) {
			// For shares, a value of 0.125 is multiplied to 12.5 before formatting, and a percent
			// sign is appended.
			mSharesOrIntegral.setText(ResourceUtil.getString(R.string.cumulative_shares,
					PriceFormatter.format(cumulativeValue * 100, 2, false) + "%"));
		} else {
			// Integral totals go straight into the format string without scaling.
			mSharesOrIntegral.setText(ResourceUtil.getString(R.string.cumulative_integral, cumulativeValue));
		}
	}

	private void setupView() {
		listType = getIntent().getIntExtra(SharesIntegralDetailActivity.LIST_TYPE, 0);

		// 1 为股份明细，其余为积分明细
		if (listType == 1) {
			setTitle(R.string.shares_detail_title);
		} else {
			setTitle(R.string.integral_detail_title);
		}

		setupList();
	}

	private void setupList() {
		RequestParams params = new RequestParams();
		// The server receives the same ListType, so a single endpoint serves both logs.
		params.put("ListType", listType);

		adapter = new SharesIntegralDetailAdapter(this, mListView, ApiUrls.SHARES_OR_INTEGRAL_LIST, params, listType);
		mListView.setAdapter(adapter);
	}
	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_shares_integral_detail);
		setupView();
	}

	/**
	 * 获取顶部信息
	 *
	 * @param logoUrl
	 * @param userName
	 * @param headerTitle
	 * @param companyName
	 * @param cumulativeValue
	 */
	public void getTopMsg(String logoUrl, String userName, String headerTitle,String companyName, double cumulativeValue) {
		this.logoUrl = logoUrl;
		this.userName = userName;
		this.headerTitle = headerTitle;
		this.companyName = companyName;
		this.cumulativeValue = cumulativeValue;
		// Relies on listType having already been read in setupView, because showTopInfo picks its
		// format from it.
		showTopInfo();
	}
}
