/*
 * Shows one status-filtered list of red packet throw records in a pull-to-refresh list. The host
 * activity sets the status through setArgmentType, and initData reads it. On the first initData
 * call it builds the request with a Status parameter and creates the adapter against
 * REDPACKET_THROW_LIST. It also attaches an empty view whose message depends on the status and
 * whose button opens AdvertAddActivity to add a red packet throw. Later initData calls and
 * doRefresh reuse the adapter and only call refresh.
 */
package com.mz.merchant.publish.advertmgr;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.publish.advertmgr.create.AdvertAddActivity;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

/**
 * 查看红包投放记录
 * 
 */
public class RedpacketThrowListFragment extends BaseFragment
{
	private RedpacketAdvertListAdapter listAdapter;

	@ViewInject(R.id.order_refresh_list)
	private PullToRefreshSwipeListView mListView;

	/**
	 * 播放状态
	 */
	private int statusType;

	@Override
	public View getContainerView()
	{
		View para = View.inflate(mContext, R.layout.activity_order, null);
		// Injection binds mListView from the inflated layout, which initData needs before it can
		// attach the adapter.
		ViewUtils.inject(this, para);
		return para;
	}

	@Override
	public void initData()
	{
		// The parameters are built on every call but used only when the adapter is first created.
		// Refresh calls do not pass them.
		RequestParams params = new RequestParams();
		params.put("Status", statusType);
		if (listAdapter == null)
		{
			// 没有数据时的提示
			View noDataView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_send_advert_consume_empty, null);
			((ImageView) noDataView.findViewById(R.id.gold_no_data_img))
					.setImageDrawable(getResources().getDrawable(
							R.drawable.no_silver_play_icon));
			int resId = R.string.no_playing_advert_tip;
			// Status 1 to 4 each pick an empty-list message. Any other status keeps the "no
			// playing advert" message.
			switch (statusType)
			{
			case 1:
				//红包状态(2:等待投放;  3:已结束; 4:投放失效 )
				resId = R.string.no_playing_advert_tip;//正常
				break;
			case 2:
				resId = R.string.no_waitting_play_advert_tip;
				break;
			case 3:
				resId = R.string.no_play_over_advert_tip;
				break;
			case 4:
				resId = R.string.no_play_invalid_advert_tip;
				break;

			default:
				break;
			}
			((TextView) noDataView.findViewById(R.id.gold_no_data_tip))
					.setText(ResourceUtil.getString(resId));
			Button goDetailBtn = (Button) noDataView
					.findViewById(R.id.goto_other_page);
			goDetailBtn.setText(R.string.silver_manage_new_title);
			goDetailBtn.setVisibility(View.VISIBLE);
			goDetailBtn.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// add_type 0 and throw_type 100 open the add screen for a red packet throw.
					Intent intent2 = new Intent(mContext,
							AdvertAddActivity.class)
							.putExtra("add_type", 0)// 从本页面添加确认投放
							.putExtra("throw_type", 100);// 投放红包类型
					startActivity(intent2);
				}
			});
			// The status goes both into the request parameters and to the adapter itself.
			listAdapter = new RedpacketAdvertListAdapter(mContext, mListView,
					ApiUrls.REDPACKET_THROW_LIST, params, statusType);
			listAdapter.setEmptyView(noDataView);
			mListView.setAdapter(listAdapter);
		} else
		{
			listAdapter.refresh();
		}

	}

	
    /**
     * Takes an Integer that is unboxed into statusType, so passing null would throw a
     * NullPointerException.
     */
    public void setArgmentType(Integer type){
    	statusType = type;
    }
    
    
	/**
	 * 刷新当前页面内容
	 */
    
	public void doRefresh()
	{
		// Before initData has created the adapter, this does nothing, for example when the
		// activity result arrives first.
		if (listAdapter != null)
		{
			listAdapter.refresh();
		}
	}

}
