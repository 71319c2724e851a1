/*
 * Head club home screen. On creation it inflates the layout, sets the title, builds the image
 * options and requests home data. A successful response is parsed into HomeBean and bound: the
 * logo, four quota progress bars and the promotion list. A failure shows a retry view that repeats
 * the same request. Clicks either finish the screen or open partner screens, and the three partner
 * sequences pass type codes 102, 103 and 104, which ClubListActivity switches on.
 */
package com.mz.merchant.club.headclub;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.CanInScrollviewListView;

import org.json.JSONObject;

/**
 * 出品会长
 */
public class ClubHomeActivity extends BaseActivity {

    @ViewInject(R.id.icon)
    private ImageView mIcon;//头像

    @ViewInject(R.id.market_num)
    private TextView mMarketNum;
    @ViewInject(R.id.market_percent)
    private TextView mMarketPercent;
    @ViewInject(R.id.market_progress)
    private ProgressBar mMarketProgress;

    @ViewInject(R.id.work_num)
    private TextView mWorkNum;
    @ViewInject(R.id.work_percent)
    private TextView mWorkPercent;
    @ViewInject(R.id.work_progress)
    private ProgressBar mWorkProgress;

    @ViewInject(R.id.core_num)
    private TextView mCoreNum;
    @ViewInject(R.id.core_percent)
    private TextView mCorePercent;
    @ViewInject(R.id.core_progress)
    private ProgressBar mCoreProgress;

    @ViewInject(R.id.partner_num)
    private TextView mPartnerNum;
    @ViewInject(R.id.mm_partner_percent)
    private TextView mPartnerPercent;
    @ViewInject(R.id.partner_progress)
    private ProgressBar mPartnerProgress;

    @ViewInject(R.id.promotion_list)
    private CanInScrollviewListView mPromotionList;

    private PromotionListAdapter promotionAdapter;

    private ImageOptions imageOptions;
    private HomeBean homeData;

    /**
     * The bar's scale comes from MaxCount and its fill from NowCount. For example, NowCount 3 with
     * MaxCount 10 shows "3/10" and a bar at three tenths.
     */
    private void setStockProgress(ProgressBar progressBar, TextView numTv, StockBean stockBean) {
        progressBar.setMax(stockBean.MaxCount);
        progressBar.setProgress(stockBean.NowCount);
        numTv.setText(stockBean.NowCount + "/" + stockBean.MaxCount);
    }

    /**
     * closeProgress runs in both callbacks, so the progress indicator never outlives the request.
     * A null response on success leaves the screen as it was.
     */
    private void loadClubHome() {
        showProgress(HeadClubApi.requestHome(this, new ResponseCallback<JSONObject>(this) {

            @Override
            public void onFailure(int errorNo, String errorMsg) {
                closeProgress();
                showFailedView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadClubHome();
                    }
                });
            }

            @Override
            public void onSuccess(JSONObject response) {
                closeProgress();
                if (response != null) {
                    homeData = HeadClubApi.parseHome(response.toString());
                    bindClubHome();
                }
            }
        }), false);
    }

    /**
     * Stock is read by position, with 0 as partner, 1 as core, 2 as work and 3 as market, so it
     * needs at least four entries or get throws. The percentage labels are fixed strings in the
     * code, not values from the response.
     */
    private void bindClubHome() {
        if (null == homeData) {
            return;
        }

        ImageLoader.getInstance(getApplicationContext()).displayImage(homeData.ClubLogo, mIcon, imageOptions);

        mPartnerPercent.setText(ResourceUtil.getString(R.string.perct_of_stock, new Object[]{"10%"}));
        mCorePercent.setText(ResourceUtil.getString(R.string.perct_of_stock, new Object[]{"40%"}));
        mWorkPercent.setText(ResourceUtil.getString(R.string.perct_of_stock, new Object[]{"30%"}));
        mMarketPercent.setText(ResourceUtil.getString(R.string.perct_of_stock, new Object[]{"10%"}));

        setStockProgress(mPartnerProgress, mPartnerNum, homeData.Stock.get(0));
        setStockProgress(mCoreProgress, mCoreNum, homeData.Stock.get(1));
        setStockProgress(mWorkProgress, mWorkNum, homeData.Stock.get(2));
        setStockProgress(mMarketProgress, mMarketNum, homeData.Stock.get(3));

        mPromotionList.setDividerColor("#d7e6fa");
        mPromotionList.setDividerEnabled(true);
        // A new adapter is built on every bind, so a reload replaces the promotion list
        // completely.
        promotionAdapter = new PromotionListAdapter(this, homeData.ClubList);
        mPromotionList.setAdapter(promotionAdapter);
    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_partner_club_home);
        setTitle(R.string.head_club_title);
        imageOptions = BitmapHelper.buildOptionsForStyle(3008);
        loadClubHome();
    }

    /**
     * For left_view the intent stays null, so the screen only finishes. The type extras must match
     * the cases in ClubListActivity.addViewIntoContent, or that screen gets no title.
     */
    @OnClick({R.id.left_view, R.id.partner, R.id.core_partner, R.id.work_partner, R.id.market_partner, R.id.framework})
    public void onClick(View view) {
        Intent intent = null;

        switch (view.getId()) {

            case R.id.left_view:
                finish();
                break;

            case R.id.partner:
                intent = new Intent(this, PartnerActivity.class);
                break;

            case R.id.framework:
                intent = new Intent(this, ManagementFrameworkActivity.class);
                break;

            case R.id.core_partner:
                intent = new Intent(this, ClubListActivity.class);
                intent.putExtra("partner_club_type", 102);
                break;

            case R.id.work_partner:
                intent = new Intent(this, ClubListActivity.class);
                intent.putExtra("partner_club_type", 103);
                break;

            case R.id.market_partner:
                intent = new Intent(this, ClubListActivity.class);
                intent.putExtra("partner_club_type", 104);
                break;
        }

        if (null != intent) {
            startActivity(intent);
        }
    }

}
