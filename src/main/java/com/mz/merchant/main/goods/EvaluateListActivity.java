/*
 * Shows the paged user evaluations of one product. The product code from the intent is sent as
 * ProductCode to the evaluate-list URL through an EvaluateListAdapter, which also gets the
 * pull-to-refresh list and the header layout. setEvaluateContent fills the header's rating bar,
 * score text and count text when it is called.
 */
package com.mz.merchant.main.goods;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

//商品用户评论
public class EvaluateListActivity extends BaseActivity {
    @ViewInject(R.id.evaluate_header)
    private LinearLayout mHeader;
    //全部评价
    @ViewInject(R.id.pull_to_refresh_list)
    private PullToRefreshSwipeListView mListView;
    @ViewInject(R.id.evaluate_content)
    private LinearLayout mEvaluateContent;

    @ViewInject(R.id.user_score)
    private RatingBar mUserScore;
    @ViewInject(R.id.evaluation_score)
    private TextView mEvaluationScore;
    @ViewInject(R.id.evaluation_count)
    private TextView mEvaluationCount;

    private EvaluateListAdapter evaluateAdapter;

    //商品ID
    private long productCode;

    private void initData() {
        // A missing extra gives 0, which is still sent as the request parameter.
        productCode = IntentUtil.getLongExtra(getIntent(), "product_code", 0L);
        setupList();
    }

    private void setupList() {
        RequestParams params = new RequestParams();
        params.put("ProductCode", Long.valueOf(productCode));
        evaluateAdapter = new EvaluateListAdapter(this, mListView, ApiUrls.PRODUCT_EVALUATE_LIST, params, mHeader);
        mListView.setAdapter(evaluateAdapter);
        // The empty-state icon and text are given to the adapter after it has been attached to the
        // list.
        evaluateAdapter.setEmptyIcon(R.drawable.merchant_no_consult_list_icon);
        evaluateAdapter.setEmptyText(R.string.no_comment);
    }

    @OnClick(R.id.left_view)
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * addView comes first so the injected views exist before setupList hands them to the
     * adapter.
     */
    @Override
    public void addViewIntoContent() {
        setTitle(R.string.user_comment);
        addView(R.layout.activity_evaluate_list);
        initData();
    }

    /**
     * One score drives both the rating bar, cast to float, and the score text, which
     * PriceFormatter formats with 1 as its second argument. The count goes to its format string as
     * an int.
     */
    public void setEvaluateContent(double score, int count) {
        mUserScore.setRating((float) score);
        mEvaluationScore.setText(ResourceUtil.getString(R.string.shop_evaluate_score_tip, PriceFormatter.format(score, 1, false)));
        mEvaluationCount.setText(ResourceUtil.getString(R.string.shop_evaluate_count_tip, count));
    }
}
