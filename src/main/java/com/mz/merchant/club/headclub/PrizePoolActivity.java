/*
 * Shows the prize pool totals. After the layout is added it requests the pool record through
 * PrizePoolApi and parses it into a PrizePoolBean. It then writes IncomeAmount and PayAmount, each
 * formatted to two decimals, into the income and cost views. The progress dialog is closed in both
 * callbacks, and failures show the server message as a toast. A RESULT_OK return for request code
 * 100 reloads the pool.
 */
package com.mz.merchant.club.headclub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

//奖池
public class PrizePoolActivity extends BaseActivity {
    
    // 收益
    @ViewInject(R.id.club_prize_pool_income)
    public TextView mTvIncome;
    
    // 支出
    @ViewInject(R.id.club_prize_pool_cost)
    public TextView mTvCost;
    
    private Context context;
    
    private PrizePoolBean prizePool; //奖池信息
    
    /**
     * Checked in onActivityResult to decide whether to reload the pool.
     */
    private final int requestCode = 100;
    
    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_prize_pool);
        context = this;
        setTitle(ResourceUtil.getString(R.string.club_prize_pool_title));
        loadPrizePool();
    }
    
    //获取奖池信息
    private void loadPrizePool(){
        
        showProgressDialog(PrizePoolApi.requestPrizePool(this, new ResponseCallback<JSONObject>(this) {

            @Override
            public void onFailure(int statusCode, String content) {
                closeProgressDialog();
                ToastUtil.show(PrizePoolActivity.this,
                        com.mz.platform.base.ShareApi.extractErrorMessage(content));
            }

            @Override
            public void onSuccess(JSONObject arg0) {
                closeProgressDialog();
                
                // A null parse result leaves both views showing their layout text and keeps
                // prizePool null.
                prizePool = PrizePoolApi.parsePrizePool(arg0.toString());
                
                if (prizePool != null) {
                    
                    mTvIncome.setText(PriceFormatter.format(prizePool.IncomeAmount, 2, false));
                    mTvCost.setText(PriceFormatter.format(prizePool.PayAmount, 2, false));
                    
                }
                
            }
        }), true);
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        // Both the request code and RESULT_OK must match; otherwise the totals on screen stay as
        // they are.
        if(requestCode == this.requestCode && resultCode == Activity.RESULT_OK){
            
            loadPrizePool();
            
        }
        
    }
    
    @OnClick({ R.id.left_view, R.id.club_prize_pool_titem,
            R.id.club_prize_pool_help })
    public void onClick(View v) {
        Intent intent = null;
        // The title item and help view are routed here but reach default and do nothing; only the
        // back view acts, by finishing the activity.
        switch (v.getId()) {
        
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
    
}
