/*
 * Lists the merchant's favourite consultations in pages of 50, filtered by a category id that
 * starts at 0. A popup menu in the header offers two actions. The first opens the category filter
 * dialog, whose choice is stored in categoryId and sent to the adapter as new params. The second
 * enters edit mode, which shows a bottom bar for deleting the selected favourites through the
 * delete API or opening the table setting screen with them. onSelectNumChanged enables those
 * bottom buttons only while at least one row is selected. Pressing back or finishing the setting
 * screen with RESULT_OK both leave edit mode.
 */
package com.mz.merchant.publish.consult;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.dialog.PopupMenu;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 商户收藏的咨询
 * 
 */
public class CollectConsultActivity extends BaseActivity implements
		OnClickListener, CollectConsultAdapter.CollectConsultAdapterListener, DataEmptyListener {

	/**
	 * Request code for the table setting screen; onActivityResult must compare against
	 * this.requestCode because its parameter has the same name.
	 */
	private final int requestCode=24;
	private ConsultFilterDialog categoryDialog; // 分类筛选对话框
	private int categoryId; // 分类

	@ViewInject(R.id.list)
	private PullToRefreshSwipeListView mListView;
    @ViewInject(R.id.right_image)
    private ImageView mRightView;
	@ViewInject(R.id.delete_collect_btn)
	private Button mDelCollectBtn;// 移除收藏按钮
	@ViewInject(R.id.setting_collect_btn)
	private Button mSetTabelBtn;// 设置桌台按钮
	@ViewInject(R.id.bottom_func_rl)
    private RelativeLayout mBottomView;
    private CollectConsultAdapter adapter;
    private PopupMenu popupMenu;
    /** 跳转详情 */
    public static final int GOTODETAILCODE = 10;
    
    /** 无结果时的页面 */
	private View emptyView;
	@Override
	public void addViewIntoContent() {
		// initData runs first so that categoryId is set when initView builds the first request
		// params.
		addView(R.layout.activity_collect_consult);
		initData();
		initView();
	}
	/**
	 * 获取选中项的咨询Id
	 */
	private ArrayList<Long> selectedConsultIds(
	    ArrayList<MerchantFavoriteConsultBean> consultSource) {
		// Walks every loaded item and keeps the ids whose isSelect flag is set, in list order; an
		// empty source gives an empty list.
		ArrayList<Long> selectedIds = new ArrayList<Long>();
		for (MerchantFavoriteConsultBean consult : consultSource) {
			if (consult.isSelect)
				selectedIds.add(consult.CounselId);
		}
		return selectedIds;
	}

	private void initData() {
		categoryId = 0;
	}

	private void initView() {
	    setRightDrawable(R.drawable.more_selector);
		setTitle(R.string.MerchantConsultMainActiviy_tip3);
		RequestParams p = new RequestParams();
		p.put("CategoryId", categoryId);
		p.put("pageSize",50);
		adapter = new CollectConsultAdapter(this, mListView,
				ApiUrls.COLLECT_CONSULT_LIST, p);
		setNormalEmptyView();
		mListView.setAdapter(adapter);
	}

	/**
	 * 刷新列表
	 */
	private void refreshList() {
		adapter.refresh();
	}

	/**
	 * 设置完成跳转页面以后，重新加载，并且退出编辑模式
	 */
	private void refreshAfterSettings() {
		// Edit mode is left before the reload, so the bottom bar is hidden and the header is
		// restored while the list refreshes.
		exitEditMode();// 退出编辑模式
		refreshList();
	}
	
	/**
     * 去设置桌台页
     */
    private void openSettingActivity() {
	if(adapter != null){
	    // A loaded but empty list shows a toast and stops; if getData returns null, this check is
	    // skipped and the screen still opens.
	    if(adapter.getData()!=null && adapter.getData().size()<=0){
		ToastUtil.show(this, -1, getString(R.string.CollectConsultActivity_tip7), Toast.LENGTH_SHORT);
		return;
	    }
	    // The selected items go under "consults_key". The result returns with requestCode.
	    this.startActivityForResult(new Intent(CollectConsultActivity.this,
		    MerchantConsultTabelSettingActivity.class).putExtra(
			"consults_key", adapter.getSelectedItems()),
			    requestCode);
	}
    }

	/**
	 * 删除选中的项 - 调用删除接口
	 */
	private void deleteSelected() {
	    if(adapter != null){
		// Same empty-list guard as openSettingActivity; the button that leads here is enabled only
		// while onSelectNumChanged reports at least one selection.
		if(adapter.getData()!=null && adapter.getData().size()<=0){
		    ToastUtil.show(this, -1, getString(R.string.CollectConsultActivity_tip7), Toast.LENGTH_SHORT);
		    return;
		}
		 // The request runs under the progress dialog, and both callbacks close it; on success the
		 // adapter drops the selected rows itself rather than reloading the list.
		 showProgressDialog(MerchantConsultApi.deleteConsults(
			    this, selectedConsultIds(adapter.getData()),
			    new ResponseCallback<JSONObject>(this) {
				@Override
				public void onFailure(int errorCode, String errorInfo) {
					closeProgressDialog();
					ToastUtil.show(CollectConsultActivity.this,-1, ShareApi.extractErrorMessage(errorInfo),Toast.LENGTH_SHORT);
				}

				@Override
				public void onSuccess(JSONObject obj) {
					closeProgressDialog();
					ToastUtil.show(CollectConsultActivity.this,-1, getString(R.string.MerchantConsultDetailActivity_tip4),Toast.LENGTH_SHORT);
					adapter.deleteSelected();
				}
			}), false);

	    }
	   
	}

	/**
	 * 打开筛选对话框
	 */
	private void showCategoryFilter() {
		// Built once and seeded with the current category each time it opens.
		if (categoryDialog == null) {
			categoryDialog = new ConsultFilterDialog(this);
		}
		categoryDialog.setSelectedType(categoryId);
		categoryDialog
				.setOnFilterListener(new ConsultFilterDialog.FilterListener() {
					@Override
					public void onFilterChanged(int type) {
					    	categoryId=type;
						if(adapter != null){
						    RequestParams p = new RequestParams();
						    p.put("CategoryId", categoryId);
						    // These params carry only CategoryId.
						    adapter.updateParams(p);
						}
					}
				});
		categoryDialog.apply();
		// Called on every opening, so after the first one the adapter's empty view is the
		// no-result page, whose button reopens this dialog.
		showNoResultView();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from the setting screen also leave edit mode, and results from the detail screen
		// only reload; either reload happens only for RESULT_OK, and any other request code goes
		// to the base class.
		if (requestCode == this.requestCode) {
			if (resultCode == RESULT_OK) {
				refreshAfterSettings();
			}

		} else if (requestCode == GOTODETAILCODE) {
			if (resultCode == RESULT_OK) {
				refreshList();
			}
		}else{
		    super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// In edit mode, back only leaves edit mode; a second back press then closes the screen.
		if (adapter.isEditMode()) { // 处于编辑状态
			exitEditMode();
		} else {
			super.onBackPressed();
		}
	}

	@OnClick({ R.id.left_view, R.id.right_image,R.id.left_text, R.id.delete_collect_btn, R.id.setting_collect_btn })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// left_text is the cancel label that enterEditMode puts into the header.
		case R.id.left_text: // 取消编辑
			exitEditMode();
			break;
		case R.id.delete_collect_btn: // 删除收藏
			deleteSelected();
			break;
		case R.id.setting_collect_btn:
			openSettingActivity();
			break;
		case R.id.left_view: // 左侧按钮
			finish();
			break;
		case R.id.right_image: // 右侧按钮
			showPopupMenu();
			break;
		}
	}

	private void showPopupMenu() {
		// Built once; icons and labels are matched by position, so index 0 is the filter and index
		// 1 is edit mode in onItemClick below.
		if (popupMenu == null) {
			popupMenu = new PopupMenu(this);
			popupMenu
					.addIcons(new Integer[] {
							R.drawable.merchant_consult_collect_filter_icon,
							R.drawable.merchant_consult_collect_edit_icon });
			popupMenu
					.addLabels(new String[] { getString(R.string.advert_select),getString(R.string.CollectConsultActivity_tip6) });
			popupMenu
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView,
								View view, int position, long j) {
							if (0 == position) {
								// 分类
								showCategoryFilter();
							} else if (1 == position) {
								// 编辑
								enterEditMode();// 进入编辑模式
							}
						}
					});
		}
		popupMenu.showAsDropDown(mRightView);
	}

	private void enterEditMode() {
	    if(adapter != null){
		adapter.enterEditMode();// 进入编辑模式
	    }
		// The left header switches from the back icon to a text label, and the right menu button
		// stays hidden until exitEditMode restores both.
		setLeftText(R.string.CollectConsultActivity_tip4);
		setRightVisibility(View.INVISIBLE);
		mBottomView.setVisibility(View.VISIBLE);
	}

	private void exitEditMode() {
	    if(adapter != null){
		adapter.exitEditMode(); // 取消编辑模式
	    }
		setLeftDrawable(R.drawable.back_selector);
		setRightVisibility(View.VISIBLE);
		mBottomView.setVisibility(View.GONE);
	}

	@Override
	public void onSelectNumChanged(int num) {
		// With zero selections both bottom buttons are disabled, so delete and table setting
		// always start with at least one chosen row.
		if (num > 0) {
			mDelCollectBtn.setEnabled(true);
			mSetTabelBtn.setEnabled(true);
		} else {
			mDelCollectBtn.setEnabled(false);
			mSetTabelBtn.setEnabled(false);
		}
	}
	@Override
	public void onDataEmpty(boolean isEmpty) {

	}
	/**
	 * 设置普通情况下的EmptyView
	 */
	public void setNormalEmptyView() {
		    // Called only from initView; any no-result view is detached before the plain icon and
		    // text are restored.
		    if (emptyView!=null) {
			mListView.removeEmptyView(emptyView);
		    }
		    adapter.setEmptyIcon(R.drawable.merchant_no_consult_list_icon);
		    adapter.setEmptyText(R.string.CollectConsultActivity_tip8);
		    adapter.setEmptyButtonText(-1);
		    adapter.setEmptyView(null);
		}
		
		/**筛选无结果的页面*/
		private void showNoResultView() {
			// Inflated once and reused; its button reopens the category filter dialog.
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
				    showCategoryFilter();
				}
			});
			adapter.setEmptyView(emptyView);
		}
}
