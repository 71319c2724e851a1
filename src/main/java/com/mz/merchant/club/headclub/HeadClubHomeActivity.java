/*
 * Runs the head club home screen. It fetches the index record through HeadClubApi, parses it into
 * a HeadClubIndexBean and shows its CareerCount in two text views. It then builds the message
 * marquee and the promotion list. A progress dialog wraps the request, and failures are shown as a
 * toast with the server message. A RESULT_OK return for request code 100 repeats the load. Each
 * tappable section opens its own screen: daily income, monthly income, management framework,
 * dynamics or ecology circle.
 */
package com.mz.merchant.club.headclub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.MarqueeView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//头圈首页
public class HeadClubHomeActivity extends BaseActivity {
    
    @ViewInject(R.id.club_detail_introduce_merchant)
    public TextView mTvMerchant;
    
    @ViewInject(R.id.club_detail_introduce_vip_merchant)
    public TextView mTvVipMerchant;
    
    @ViewInject(R.id.club_detail_name)
    public TextView mTvName;
    
    @ViewInject(R.id.club_detail_create)
    public TextView mTvCreate;
    
    @ViewInject(R.id.club_detail_core)
    public TextView mTvCore;
    
    //说明
    @ViewInject(R.id.club_detail_content)
    public TextView mTvContent;
    
    // 轮播的信息
    @ViewInject(R.id.marquee_info)
    public MarqueeView mMarqueeView;
    
    @ViewInject(R.id.head_club_echelon_list)
    private PullToRefreshSwipeListView mListView;
    
    private Context context;
    
    // 首页信息
    private HeadClubIndexBean indexBean;
    
    /**
     * Matched in onActivityResult to decide whether to reload the index.
     */
    private final int requestCode = 100;
    
    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_head_club_home);
        context = this;
        setTitle(ResourceUtil.getString(R.string.head_club_title));
        loadIndex();
    }
    
    //获取首页信息
    private void loadIndex(){
        
        showProgressDialog(HeadClubApi.requestClubIndex(this, new ResponseCallback<JSONObject>(this) {

            @Override
            public void onFailure(int statusCode, String content) {
                closeProgressDialog();
                ToastUtil.show(HeadClubHomeActivity.this,
                        com.mz.platform.base.ShareApi.extractErrorMessage(content));
            }

            @Override
            public void onSuccess(JSONObject arg0) {
                closeProgressDialog();
                
                // A null parse result skips all view updates, including the marquee and the list
                // setup.
                indexBean = HeadClubApi.parseHeadClubIndex(arg0.toString());
                
                if (indexBean != null) {
                    
                    // CareerCount is formatted as a two-decimal price string, and both this view
                    // and the next get the same text.
                    mTvName.setText(PriceFormatter.format(indexBean.CareerCount, 2, false));
                    mTvCreate.setText(PriceFormatter.format(indexBean.CareerCount, 2, false));
                    // Runs only after indexBean has been assigned and checked for null, which
                    // setClubDynamicData relies on.
                    setClubDynamicData();
                    
                }
                
            }
        }), true);
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        // Another request code or a non-OK result leaves the screen as it is.
        if(requestCode == this.requestCode && resultCode == Activity.RESULT_OK){
            
            loadIndex();
            
        }
        
    }
    
    @OnClick({ R.id.left_view, R.id.head_club_income_day_layout,
        R.id.head_club_income_month_layout, R.id.head_club_stock_divide,
        R.id.head_club_ecology, R.id.head_club_management_framework })
    public void onClick(View v) {
        Intent intent = null;
        // Each section id maps to one target activity; the back view finishes instead and leaves
        // intent null, so nothing is started.
        switch (v.getId()) {
        
            case R.id.head_club_income_day_layout:
                intent = new Intent(this, TodayIncomeActivity.class);
                break;
            case R.id.head_club_income_month_layout:
                intent = new Intent(this, MonthIncomeActivity.class);
                break;
            case R.id.head_club_management_framework:
                intent = new Intent(this, ManagementFrameworkActivity.class);
                break;
            // The stock divide section opens the dynamics list, the same screen reached by tapping
            // a marquee item.
            case R.id.head_club_stock_divide:
                intent = new Intent(this, ClubDynamicActivity.class);
                break;
            case R.id.head_club_ecology:
                intent = new Intent(this, EcologyCircleActivity.class);
                break;
            case R.id.left_view:
                finish();
                break;
            
            default:
                break;
        }
        
        if (intent != null) {
            startActivity(intent);
        }
    }
    
    /**
     * 头圈信息
     */
    public void setClubDynamicData() {
        // The marquee is set up only when there is at least one message; a null or empty list
        // leaves it untouched.
        if (indexBean.ClubMessageList != null
                && indexBean.ClubMessageList.size() > 0) {
            List<String> list = new ArrayList<String>();
            for (HeadClubMessageBean bean : indexBean.ClubMessageList) {
                // Each entry is the merchant name in square brackets followed by the type text, so
                // merchant A with type X gives [A]X.
                list.add("[" + bean.MerchantName + "]" + bean.TypeString);
            }
            
            mMarqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {

                // Every item opens the same dynamics screen; the position and text view are not
                // used.
                @Override
                public void onItemClick(int postion, TextView textView) {
                    Intent intent = new Intent(HeadClubHomeActivity.this, ClubDynamicActivity.class);
                    startActivity(intent);
                }
            });
            mMarqueeView.startWithList(list);
        }
        // The promotion list is rebuilt on each call, so a reload after RESULT_OK attaches a fresh
        // HeadClubPromotionAdapter with empty parameters to mListView.
        RequestParams thisParams = new RequestParams();
        HeadClubPromotionAdapter adapter = new HeadClubPromotionAdapter(this, mListView,
                ApiUrls.HEAD_CLUB_PROMOTION_LIST, thisParams);
        mListView.setAdapter(adapter);
        adapter.setEmptyIcon(R.drawable.logo);
    }
    
}
