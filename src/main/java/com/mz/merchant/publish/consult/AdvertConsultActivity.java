/*
 * Shows the merchant's advert consultations in a list that loads pages of 50 from the advert
 * consult endpoint. The list is filtered by a type and a start and end time, which begin as 0 and
 * empty strings. The right header button opens a filter dialog seeded with the current filter.
 * Applying it stores the chosen values in the fields and hands new request params to the adapter.
 * Both the back key and the left header button close the screen with RESULT_OK and
 * looked_consult_num set to 0.
 */
package com.mz.merchant.publish.consult;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseListActivity;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewUtils;

/**
 * 商户版广告咨询
 * 
 */
public class AdvertConsultActivity extends BaseListActivity implements OnClickListener,DataEmptyListener{

    /** 筛选类型 */
    private int type;
    /** 开始时间 */
    private String startTime;
    /** 结束时间 */
    private String endTime;
    
    /**
     * Created on first use in showFilterDialog and reused on later openings.
     */
    private AdvertFilterDialog filterDialog;
    private AdvertConsultAdapter adapter;
    
    /**无结果时的页面*/
    private View emptyView;
    @Override
    public void init() {
	// initData must run before initView, because the first request params are read from the fields
	// it sets.
	ViewUtils.inject(this);
	initData();
	initView();
    }
    private void initData() {
	startTime="";
	endTime="";
	type=0;

    }
    private void initView() {
	mListView.disableRefresh();
	setRightTxt(R.string.advert_select);
	setTitle(R.string.MerchantConsultMainActiviy_tip1);
	RequestParams params=new RequestParams();
	params.put("StartTime", startTime);
	params.put("EndTime", endTime);
	params.put("Type", type);
	// pageSize is put only on this first params object; the params built in the filter callback
	// carry just StartTime, EndTime and Type.
	params.put("pageSize",50);
	adapter = new AdvertConsultAdapter(this, mListView, ApiUrls.ADVERT_CONSULT_LIST,params);
	mListView.setAdapter(adapter);
	setNormalEmptyView();
    }
    @OnClick({ R.id.left_view, R.id.right_view})
    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.left_view:
	    Intent intent=new Intent();
	    intent.putExtra("looked_consult_num", 0);
	    setResult(RESULT_OK,intent);
	    finish();
	    break;
	case R.id.right_view:
	    showFilterDialog();
	    break;

	default:
	    break;
	}

    }
    @Override
    public void onDataEmpty(boolean isEmpty) {

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (keyCode==KeyEvent.KEYCODE_BACK) {
	    Intent intent=new Intent();
	    intent.putExtra("looked_consult_num", 0);
	    setResult(RESULT_OK,intent);
	    finish();

	}
	return super.onKeyDown(keyCode, event);
    }

    private void showFilterDialog() {
	if (filterDialog==null) {
	    filterDialog=new AdvertFilterDialog(this);
	}
	// Seeds the dialog with the last applied values, so reopening it shows the current filter.
	filterDialog.setFilter(type, startTime, endTime);
	// The listener is set again on each opening and writes the chosen values back into the fields
	// before it builds the params.
	filterDialog.setOnFilterListener(new AdvertFilterDialog.AdvertFilterListener(){

	    @Override
	    public void onFilterApply(int type, String startTime, String endTime) {
		AdvertConsultActivity.this.startTime=startTime;
		AdvertConsultActivity.this.endTime=endTime;
		AdvertConsultActivity.this.type=type;
		if (adapter!=null) {
		    RequestParams params = new RequestParams();
		    params.put("StartTime", AdvertConsultActivity.this.startTime);
		    params.put("EndTime", AdvertConsultActivity.this.endTime);
		    params.put("Type", AdvertConsultActivity.this.type);
		    adapter.updateParams(params);
		}
	    }

	});
	filterDialog.apply();
	// Runs on every opening, even before a filter is applied, so from then on the adapter shows
	// the no-result page instead of the normal empty view.
	showNoResultView();
    }

    /**
     * 设置普通情况下的EmptyView
     */
    public void setNormalEmptyView() {
	// Only initView calls this; any no-result view is detached from the list first, then the plain
	// icon and text are restored with no custom empty view.
	if (emptyView!=null) {
	    mListView.removeEmptyView(emptyView);
	    
	}
	adapter.setEmptyIcon(R.drawable.merchant_no_consult_list_icon);
	adapter.setEmptyText(R.string.AdvertConsultActivity_tip3);
	adapter.setEmptyButtonText(-1);
	adapter.setEmptyView(null);
    }
    
	/**筛选无结果的页面*/
	private void showNoResultView() {
		// The no-result view is inflated once and reconfigured on each call.
		if(emptyView == null){
			emptyView = View.inflate(this, R.layout.layout_store_favorite_no_result, null);
		}
		ImageView sorryIcon = (ImageView)emptyView.findViewById(R.id.collect_sorry_icon);
		sorryIcon.setImageResource(R.drawable.merchant_no_consult_list_icon);
		TextView collectSorry = (TextView)emptyView.findViewById(R.id.collect_sorry);
		collectSorry.setVisibility(View.GONE);
		TextView sorryContent = (TextView)emptyView.findViewById(R.id.sorry_content);
		sorryContent.setText(R.string.activity_consult_tip12);
		TextView gotoScan = (TextView)emptyView.findViewById(R.id.goto_scan);
		gotoScan.setText(R.string.advert_select_again);
		// The re-select button opens the filter dialog again, which in turn calls this method once
		// more.
		gotoScan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    showFilterDialog();
			}
		});
		adapter.setEmptyView(emptyView);
	}

}
