/*
 * Shows the comments for one product. The product code is read from the launching intent and
 * passed as the ProductCode parameter to a CommentAdapter on the comment list URL. An empty-state
 * icon and text are set for products without comments. The back view only closes the screen.
 */
package com.mz.merchant.main.order.mail;

import android.view.View;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

/**
 * 查看评价
 */
public class LookCommentActivity extends BaseActivity {

	@ViewInject(R.id.order_management)
	private PullToRefreshSwipeListView mListView;
	
	private CommentAdapter commentAdapter;
	
	private long productCode;
	
	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_order_management);
		setTitle(R.string.user_comment);
		if (null != getIntent()){
			// Defaults to 0 when the extra is absent, and the request is still sent with that
			// code.
			productCode = getIntent().getLongExtra("productCode", 0);
		}
		mListView.setBackgroundResource(R.color.layout_white);
		
		RequestParams p =new RequestParams();
		p.put("ProductCode", productCode);
		commentAdapter = new CommentAdapter(this, mListView, ApiUrls.COMMENT_LIST_URL, p);
		commentAdapter.setEmptyIcon(R.drawable.no_comment_icon);
		commentAdapter.setEmptyText(R.string.no_comment);
		mListView.setAdapter(commentAdapter);
	}

	@OnClick({R.id.left_view})
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.left_view:
				finish();
				break;
		}
	}

}
