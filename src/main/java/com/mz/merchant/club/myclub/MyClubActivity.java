/*
 * Loads the club summary through MyClubApi.requestMyClub and fills the club screen.
 * parseMyClubMain turns the response into clubInfo, and bindMyClub writes the names, member counts
 * with progress bars, share percentage, role-dependent sections and a marquee of club messages. A
 * failed load shows a retry view that calls loadMyClub again. Taps open detail screens with the
 * club or org code taken from clubInfo, and the edit and add-partner screens are started for a
 * result so that RESULT_OK reloads the summary.
 */
package com.mz.merchant.club.myclub;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.area.MapSelectActivity;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.MarqueeView;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.video.MarqueeContentBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的俱乐部
 */

public class MyClubActivity extends BaseActivity {
    
    /**
     * Extra key for the list kind sent to MyExpandPartnerActivity: 4 from the expanded-partner row
     * and 5 from the member-merchant row.
     */
    public static final String LIST_TYPE = "list_type";
    public static final String ORG_CODE = "org_code";
    
    @ViewInject(R.id.club_icon)
    private RoundedImageView mClubIcon;//圖標
    @ViewInject(R.id.club_name)
    private TextView mClubName;//俱乐部名称
    @ViewInject(R.id.core_partner_number)
    private TextView mCorePartnerNumber;//核心成员数
    @ViewInject(R.id.merchant_partner_number)
    private TextView mMerchantPartnerNumber;//商务成员数
    @ViewInject(R.id.shares)
    private TextView mShares;//码股
    @ViewInject(R.id.expand_partner)
    private TextView mExpandPartner;//已拓展合伙人
    @ViewInject(R.id.expand_member_merchant)
    private TextView mExpandMerber;//推广会员商户
    @ViewInject(R.id.marquee_info)
    private MarqueeView mMarqueeView;//走马灯
    @ViewInject(R.id.sponsor)
    private TextView mSponsor;//发起人
    @ViewInject(R.id.my_identity)
    private TextView mMyIdentity;//我的身份
    /**
     * Made visible only for role 201; every other role shows mIsSponsor2 instead.
     */
    @ViewInject(R.id.new_add_partner_content)
    private LinearLayout mIsSponsor;
    @ViewInject(R.id.new_add_partner_content2)
    private LinearLayout mIsSponsor2;
    @ViewInject(R.id.my_club_title)
    private TextView mMyClubTitle;//我的身份
    @ViewInject(R.id.my_shares)
    private RelativeLayout mMyShares;//我的码股




    @ViewInject(R.id.progressbar_1)
    private ProgressBar mProgressBar1;
    @ViewInject(R.id.progressbar_4)
    private ProgressBar mProgressBar2;

    /**
     * Stays null until a load succeeds and parses; OnClick checks it before any action that reads
     * from it.
     */
    private MyClubMainBean clubInfo;
    @ViewInject(R.id.my_expand_partner)
    private RelativeLayout mMyExpandPatner;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_my_club);
        setTitle(R.string.my_club_title);
        
        loadMyClub();
    }

    private void loadMyClub() {
        // Each call, including retries and reloads after a result, fetches the data again and
        // rebinds the whole screen.
        showProgress(MyClubApi.requestMyClub(this, new ResponseCallback<JSONObject>(this) {
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                closeProgress();
                showFailedView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadMyClub();
                    }
                });
            }

            @Override
            public void onSuccess(JSONObject response) {
                closeProgress();
                // A null parse result leaves the views as they were while clubInfo becomes null,
                // so taps that need it are ignored.
                clubInfo = MyClubApi.parseMyClubMain(response.toString());
                if(clubInfo!=null){
                	bindMyClub();
                }
            }
        }), false);
    }

    private void bindMyClub() {
    	ImageLoader.getInstance(this).displayImage(clubInfo.Logo, mClubIcon, BitmapHelper.buildOptionsForStyle(3008));
    	
        mClubName.setText(clubInfo.ClubName);
        mSponsor.setText(clubInfo.CreatorName);
        mCorePartnerNumber.setText(String.valueOf(clubInfo.CoreCount)+"/"+String.valueOf(clubInfo.CoreMaxCount));
        // Integer percentage with a zero guard: 3 of 8 core slots gives 300 / 8 = 37, and a max of
        // 0 gives 0 instead of dividing by zero.
        mProgressBar1.setProgress(clubInfo.CoreMaxCount > 0 ? clubInfo.CoreCount * 100 / clubInfo.CoreMaxCount : 0);
        mMerchantPartnerNumber.setText(String.valueOf(clubInfo.MerchantCount)+"/"+String.valueOf(clubInfo.MerchantMaxCount));
        // Same calculation for business partners; for example, 5 of 20 gives 25.
        mProgressBar2.setProgress(clubInfo.MerchantMaxCount > 0 ? clubInfo.MerchantCount * 100 / clubInfo.MerchantMaxCount : 0);
        mExpandMerber.setText(String.valueOf(clubInfo.MyVipOrgCount));
        
        // 201 发起人, 202 核心合伙人, 203 商务合伙人
        if(clubInfo.MyRole==201){
            mMyIdentity.setText(ResourceUtil.getString(R.string.sponsor));
            mMyClubTitle.setText(ResourceUtil.getString(R.string.sponsor));
            mIsSponsor.setVisibility(View.VISIBLE);
            mIsSponsor2.setVisibility(View.GONE);
            // Only the sponsor layout gives the shares row this rounded-bottom background; every
            // other role uses the plain selector.
            mMyShares.setBackgroundResource(R.drawable.common_grey_bottomleft_bottomright_cornor_selector);
        }else if (clubInfo.MyRole==202) {
            mMyIdentity.setText(ResourceUtil.getString(R.string.core_partner));
            mMyClubTitle.setText(ResourceUtil.getString(R.string.core_partner));
            mIsSponsor.setVisibility(View.GONE);
            mIsSponsor2.setVisibility(View.VISIBLE);
            mMyShares.setBackgroundResource(R.drawable.white_grey_selector);
        }else if (clubInfo.MyRole==203) {
            mMyIdentity.setText(ResourceUtil.getString(R.string.business_partner));
            mMyClubTitle.setText(ResourceUtil.getString(R.string.business_partner));
            mIsSponsor.setVisibility(View.GONE);
            mIsSponsor2.setVisibility(View.VISIBLE);
            mMyShares.setBackgroundResource(R.drawable.white_grey_selector);
        }else {
            // Any role other than 201, 202 or 203 is shown as a business member.
            mMyIdentity.setText(ResourceUtil.getString(R.string.business_member));
            mMyClubTitle.setText(ResourceUtil.getString(R.string.business_member));
            mIsSponsor.setVisibility(View.GONE);
            mIsSponsor2.setVisibility(View.VISIBLE);
            mMyShares.setBackgroundResource(R.drawable.white_grey_selector);
        } 
        // MyStock is scaled by 100 before formatting, so 0.125 becomes 12.5; it is formatted with
        // the arguments 2 and false, then a percent sign is added.
        mShares.setText(PriceFormatter.format(clubInfo.MyStock *100.0, 2, false)+"%");
        
        mExpandPartner.setText(String.valueOf(clubInfo.MyCopartnerCount));
        
        // Every marquee item opens the club's dynamic feed for ClubCode, whichever message was
        // tapped.
        mMarqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView p) {
                Intent intent = new Intent(MyClubActivity.this, MyClubDynamicActivity.class);
                intent.putExtra("club_code", clubInfo.ClubCode);
                startActivity(intent);
            }
        });
        mMarqueeView.startWithList(buildMarqueeContent(), 13, "#e60606", true);
    }

    
    /**
     * Turns each club message into a marked "[TargetName]" part plus the message text, in the same
     * order; a null or empty message list gives an empty list.
     */
    private List<MarqueeContentBean> buildMarqueeContent() {
        List<MarqueeContentBean> marqueeContentList = new ArrayList<MarqueeContentBean>();
        if(clubInfo!=null && clubInfo.ClubMessageList!=null && clubInfo.ClubMessageList.size()>0) {
        	for(ClubMessageListBean message : clubInfo.ClubMessageList){
        		MarqueeContentBean bean = new MarqueeContentBean();
        		bean.markContent = "["+message.TargetName+"]";
        		bean.normalContent = message.Content;
        		marqueeContentList.add(bean);
        	}
        }
        return marqueeContentList;
    }

    @OnClick({R.id.left_view,
		R.id.edit_club,
		R.id.core_partner,
		R.id.go_to_map2,
		R.id.business_partner,
		R.id.new_add_partner,
		R.id.go_to_map,
		R.id.my_shares,
		R.id.my_expand_partner,
		R.id.my_expand_member_merchant
    })
	public void OnClick(View v) {
        Intent intent = null;
        // Without loaded data, only the back, add-partner and two map buttons go on, because every
        // other case reads fields of clubInfo.
        if (clubInfo == null && v.getId() != R.id.left_view && v.getId() != R.id.new_add_partner
                && v.getId() != R.id.go_to_map && v.getId() != R.id.go_to_map2) {
            return;
        }
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
			
		case R.id.edit_club:
		    // Started for a result with the role, so RESULT_OK on request 20015 reloads the
		    // summary; intent stays null, so the launch at the end does not start it a second
		    // time.
		    Intent detailIntent = new Intent(this, MyClubDetailActivity.class);
            detailIntent.putExtra("my_role", clubInfo.MyRole);
            startActivityForResult(detailIntent, 20015);
			
			break;
			
		case R.id.core_partner:
		    intent = new Intent(this, CorePartnerActivity.class);
		    intent.putExtra("club_code", clubInfo.ClubCode);
		    break;
		    
		case R.id.business_partner:
		    intent = new Intent(this, BusinessPartnerActivity.class);
            intent.putExtra("club_code", clubInfo.ClubCode);
            break;
            
		case R.id.new_add_partner:
            // Launched for result 1245 and needs no club data, which is why it is allowed before
            // clubInfo loads.
            startActivityForResult(new Intent(this, NewAddCopartnerActivity.class), 1245);
            break;
            
		case R.id.my_shares:
		    intent = new Intent(this, SharesDetailActivity.class);
            intent.putExtra("org_code", clubInfo.OrgCode);
            break;
            
		case R.id.my_expand_partner:
		    intent = new Intent(this, MyExpandPartnerActivity.class);
		    // Both expand rows open the same screen with the same club code and differ only in
		    // LIST_TYPE, 4 here and 5 below.
		    intent.putExtra(LIST_TYPE, 4);
            intent.putExtra("club_code", clubInfo.ClubCode);
            break;
            
		case R.id.my_expand_member_merchant:
            intent = new Intent(this, MyExpandPartnerActivity.class);
            intent.putExtra(LIST_TYPE, 5);
            intent.putExtra("club_code", clubInfo.ClubCode);
            break;
            
        case R.id.go_to_map:
        case R.id.go_to_map2:
            intent = new Intent(this, MapSelectActivity.class);
            // Passes a fixed show-type value and a title; no club data goes to the map screen.
            intent.putExtra("tag_map_show_type", 202);
            intent.putExtra("mapTitleKey", getString(R.string.member_map));
            break;
			default:
				break;
		}
		
		// Only the cases that filled intent start here; the result-based launches above start
		// themselves.
		if (intent != null) {
		    startActivity(intent);
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the edit screen (20015) or the add-partner screen (1245)
        // triggers a reload; other results leave the screen as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 20015:
                case 1245: // 新增合伙人完成
                    loadMyClub();
                    break;
                default :
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    
}
