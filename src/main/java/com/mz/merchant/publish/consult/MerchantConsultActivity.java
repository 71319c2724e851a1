/*
 * Shows the merchant's own consultations in a list that loads pages of 20 from the merchant
 * consult endpoint. The only filter is a start and end time, which begin as empty strings. The
 * right header button opens the shared ecommerce filter dialog after passing View.GONE to its
 * consult and sort visibility setters. When the filter changes, the dates go back into the fields
 * and new params go to the adapter. Both exit paths return RESULT_OK with looked_consult_num set
 * to 0.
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
 * 商户版咨询
 * 
 */
public class MerchantConsultActivity extends BaseListActivity implements OnClickListener,DataEmptyListener{

    
/** 筛选类型 */
    private int type;
    /** 开始时间 */
    private String startTime;
    /** 结束时间 */
    private String endTime;
    /**
     * Filled in initView, so it is set before any filter callback can run.
     */
    private MerchantConsultAdapter adapter;
    private EcshopConsultFilterDialog filterDialog;
    /**无结果时的view*/
    private View emptyView;
    @Override
    public void init() {
	ViewUtils.inject(this);
	// type is not set in initData, so it keeps Java's default of 0 until the dialog reports a
	// value.
	initData();
	initView();
    }
    private void initData() {
	startTime="";
	endTime="";
    }
    private void initView() {
	mListView.disableRefresh();
	setTitle(R.string.MerchantConsultMainActiviy_tip7);
	setRightTxt(R.string.advert_select);
	RequestParams params=new RequestParams();
	params.put("StartTime", startTime);
	params.put("EndTime", endTime);
	// Unlike the other consult lists, no Type key is sent and a page holds 20 rows.
	params.put("pageSize",20);
	adapter = new MerchantConsultAdapter(this, mListView, ApiUrls.MERCHANT_CONSULT_LIST, params);
	mListView.setAdapter(adapter);
	setNormalEmptyView();
    }
    @OnClick({ R.id.left_view, R.id.right_view})
    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.left_view:
	    Intent intent=new Intent();
	    // Both the left button and the back key report 0 to the caller before finishing.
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
	    filterDialog=new EcshopConsultFilterDialog(this);
	}
	// Both visibility setters are called on every opening, before the dialog is seeded with the
	// current filter.
	filterDialog.setConsultVisibility(View.GONE);
	filterDialog.setSortVisibility(View.GONE);
	filterDialog.setFilter(type, startTime, endTime);
	filterDialog.setOnFilterListener(new EcshopConsultFilterDialog.FilterListener(){

	    @Override
	    public void onFilterChanged(int initType, String startTime, String endTime) {
		MerchantConsultActivity.this.startTime=startTime;
		MerchantConsultActivity.this.endTime=endTime;
		// The chosen type is kept only to seed the dialog next time; the params below send just
		// the two dates.
		MerchantConsultActivity.this.type=initType;
		if (adapter!=null) {
		    RequestParams params = new RequestParams();
		    params.put("StartTime", MerchantConsultActivity.this.startTime);
		    params.put("EndTime", MerchantConsultActivity.this.endTime);
		    adapter.updateParams(params);
		}
	    }

	});
	filterDialog.apply();
	// Runs on every opening, so after the first one the adapter shows the no-result page instead
	// of the normal empty view.
	showNoResultView();
    }
    /**
     * 设置普通情况下的EmptyView
     */
    public void setNormalEmptyView() {
	// Only initView calls this; any no-result view is detached from the list before the plain icon
	// and text are restored.
	if (emptyView!=null) {
	    mListView.removeEmptyView(emptyView);
	    
	}
	adapter.setEmptyIcon(R.drawable.merchant_no_consult_list_icon);
	adapter.setEmptyText(R.string.MerchantConsultActivity_tip1);
	adapter.setEmptyButtonText(-1);
	adapter.setEmptyView(null);
    }
	/**筛选无结果的页面*/
	private void showNoResultView() {
		// Inflated once and reconfigured on each call; its button reopens the filter dialog.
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
		gotoScan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    showFilterDialog();
			}
		});
		adapter.setEmptyView(emptyView);
	}

}
