/*
 * Shows one club's details. The club code comes in as an intent extra, and getData requests
 * ApiUrls.ECOSYSTEM_CLUB_DETAIL with it. The success callback parses the response with
 * EcosystemJsonParser.parseClub into club, and initView then copies its fields into the injected
 * views. Unlike the list screens, a failed request also shows a failed view whose click calls
 * getData again, so a retry reuses the same clubCode. The field binding mirrors a row of
 * EcosystemAreaAdapter, with the description added.
 */
package com.mz.merchant.club.ecosystem;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.SpanUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.RoundedImageView;

import org.json.JSONObject;

/**
 * 「创客生态」详情
 */
public class EcosystemClubDetailActivity extends BaseActivity {
    /**
     * Extra key; its value differs from the "ClubCode" request parameter name used in getData.
     */
    public static final String CLUB_CODE = "clubCode";

    @ViewInject(R.id.ecosystem_club_detail_img)
    private RoundedImageView mLogoImg;
    @ViewInject(R.id.ecosystem_club_detail_title)
    private TextView mTitle;
    @ViewInject(R.id.ecosystem_club_detail_content)
    private TextView mContent;
    @ViewInject(R.id.ecosystem_club_detail_core_name)
    private TextView mCoreName;
    @ViewInject(R.id.ecosystem_club_detail_core_num)
    private TextView mCoreNum;
    @ViewInject(R.id.ecosystem_club_detail_merchant_name)
    private TextView mMerchantName;
    @ViewInject(R.id.ecosystem_club_detail_merchant_num)
    private TextView mMerchantNum;
    @ViewInject(R.id.ecosystem_club_detail_description)
    private TextView mDescription;
    @ViewInject(R.id.ecosystem_club_detail_member_num)
    private TextView mMemberNum;

    /**
     * Set only by the success callback; null until the first response arrives.
     */
    private EcosystemAreaBean club;
    private long clubCode;//「创客生态」编号

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_ecosytem_club_detail);
        setTitle(R.string.club_detail_title);
        if (getIntent() != null) {
            // Defaults to 0 when the extra is missing, and 0 is still requested. PromotionAdapter
            // puts the code as text, EcosystemAreaActivity as a long.
            clubCode = IntentUtil.getLongExtra(getIntent(), CLUB_CODE, 0);
        }
        getData();
    }

    public void getData() {
        RequestParams params = new RequestParams();
        // Sent under "ClubCode", not CLUB_CODE, so the extra key and the query key must be changed
        // independently.
        params.put("ClubCode", clubCode);

        showProgress(HttpClient.getInstance(this).get(ApiUrls.ECOSYSTEM_CLUB_DETAIL, params,
                new ResponseCallback<JSONObject>(this) {

                    @Override
                    public void onFailure(int code, String message) {
                        closeProgress();
                        ToastUtil.show(EcosystemClubDetailActivity.this, ShareApi.extractErrorMessage(message));
                        // Each failure builds a new listener; tapping it starts another request
                        // with the same clubCode, and that request shows its own progress.
                        showFailedView(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getData();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        closeProgress();
                        // parseClub returns an empty bean on bad JSON, so initView then shows
                        // blank texts and a member count of 0 rather than leaving the screen
                        // untouched.
                        club = EcosystemJsonParser.parseClub(response.toString());
                        initView();
                    }
                }), false);
    }

    public void initView() {
        if (club != null) {
            ImageLoader.getInstance(this).displayImage(club.Avatar, mLogoImg,
                    BitmapHelper.buildOptionsForStyle(3008));
            if (TextUtils.isEmpty(club.ClubName)) {
                mTitle.setText("");
            } else {
                mTitle.setText(club.ClubName);
            }

            if (TextUtils.isEmpty(club.CreatorName)) {
                mContent.setText("");
            } else {
                mContent.setText(club.CreatorName);
            }
            // Same two-slot rule as the list rows: index 0 is the core role and index 1 the
            // merchant role, and fewer than two roles leave all four views unset.
            if (club.ClubRoleRelationList != null && club.ClubRoleRelationList.size() >= 2) {
                if (TextUtils.isEmpty(club.ClubRoleRelationList.get(0).RoleName)) {
                    mCoreName.setText("");
                } else {
                    mCoreName.setText(club.ClubRoleRelationList.get(0).RoleName);
                }
                // NowNum and MaxNum fill partner_num in that order, and the result is parsed as
                // HTML for its markup.
                mCoreNum.setText(Html.fromHtml(String.format(ResourceUtil.getString(R.string.partner_num), club.ClubRoleRelationList.get(0).NowNum, club.ClubRoleRelationList.get(0).MaxNum)));

                if (TextUtils.isEmpty(club.ClubRoleRelationList.get(1).RoleName)) {
                    mMerchantName.setText("");
                } else {
                    mMerchantName.setText(club.ClubRoleRelationList.get(1).RoleName);
                }
                mMerchantNum.setText(Html.fromHtml(String.format(ResourceUtil.getString(R.string.partner_num), club.ClubRoleRelationList.get(1).NowNum, club.ClubRoleRelationList.get(1).MaxNum)));
            }
            // Concatenated to a String so setText does not treat the int as a resource id.
            mMemberNum.setText(club.VipBusiness + "");
            if (TextUtils.isEmpty(club.ClubDesc)) {
                mDescription.setText("");
            } else {
                // Non-empty descriptions go through SpanUtil.setSpanText instead of a plain
                // setText.
                SpanUtil.setSpanText(mDescription, club.ClubDesc);
            }
        }
    }

    @OnClick({R.id.left_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_view:
                finish();
                break;

            default:
                break;
        }
    }
}
