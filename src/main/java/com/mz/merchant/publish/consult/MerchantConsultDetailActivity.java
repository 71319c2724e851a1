/*
 * Shows one consult conversation for a merchant and lets the merchant reply to it and mark it as
 * favorite. addViewIntoContent inflates the layout, reads the consult id from the intent and
 * requests the detail. On a non-empty reply, showDetail fills the header, contact rows, source row
 * and message list from detailInfo. A send tap must pass checkSendInput, which stores the trimmed
 * text in pendingContent and enforces a five-minute gap kept as a Date tag on the send button;
 * sendConsult then posts the text and appends it locally. The favorite state is kept both in
 * detailInfo.IsFavorite and as a Boolean tag on the header's right icon.
 */
package com.mz.merchant.publish.consult;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.LevelListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.publish.advertmgr.create.AdvertPreviewLauncher;
import com.mz.merchant.publish.consult.MerchantConsultDetailInfoBean.ConsultContentBean;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.RoundedImageView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * 商家-我的商圈-字段详情界面
 */
public class MerchantConsultDetailActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Intent extra holding the consult id as a long; loadDetail treats a missing value, read as
     * -1, as an error and stops.
     */
    public final static String COUNSELID_KEY = "counselid_key";
    /**
     * Null until the detail request succeeds and parses; showDetail and toggleFavorite read it
     * without a null check, while sendConsult and the source click check it first.
     */
    private MerchantConsultDetailInfoBean detailInfo;
    private long counselId;
    /**
     * Trimmed message text, set by checkSendInput only after both checks pass and read by
     * sendConsult when the reply comes back; cleared after a successful send.
     */
    private String pendingContent;
    /**
     * Created in showDetail, so it stays null if the detail never loaded; sendConsult checks it
     * before notifying.
     */
    private ConsultDetailAdapter contentAdapter;
    @ViewInject(R.id.head_icon)
    private RoundedImageView mHeadImg;
    @ViewInject(R.id.user_phone_tv)
    private TextView mUserPhoneTv;
    // 头右侧图标
    @ViewInject(R.id.right_image)
    private ImageView mRightView;

    // 联系信息
    @ViewInject(R.id.qq_title_tv)
    private TextView mQQTitleTv;
    @ViewInject(R.id.qq_tv)
    private TextView mQQTv;
    @ViewInject(R.id.phone_title_tv)
    private TextView mPhoneTitleTv;
    @ViewInject(R.id.phone_tv)
    private TextView mPhoneTv;
    @ViewInject(R.id.mail_title_tv)
    private TextView mMailTitleTv;
    @ViewInject(R.id.mail_tv)
    private TextView mMailTv;

    // 来源
    @ViewInject(R.id.consult_detail_from)
    private TextView mConsultFrom;

    // 列表
    @ViewInject(R.id.content_list)
    private ListView mContentListView;

    // 对话
    @ViewInject(R.id.consult_send_tv)
    private EditText mSendTv;
    @ViewInject(R.id.send_btn)
    private Button mSendBtn;

    // 来自那里
    @ViewInject(R.id.from_content)
    private View mFromContent;

    /**
     * Set once the VIP badge has been sized in the pre-draw listener; nothing in this class resets
     * it, so the sizing runs a single time per activity instance even though the listener stays
     * registered.
     */
    private boolean drawableApplied;

    // from where，咨询来源类型，1：广告，2：拍品，3：供求，4：微店，5：团单，6：电商，7：求购，8：名店，9：达人，10：代表自己 11：益达团单
    // 12：益达拍品
    private final int typeFirst = 1, typeSecond = 2, typeThird = 3,
            typeFourth = 4, typeSixth = 6, typeSeventh = 7,
            typeEleventh = 11, typeTwelfth = 12;

    /**
     * initView configures the list view from this layout, so addView has to run first. The detail
     * request starts in loadDetail.
     */
    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_merchant_consult_detail);
        loadDetail();
        initView();
    }

    @Override
    @OnClick({R.id.consult_detail_from, R.id.send_btn, R.id.left_view,
            R.id.right_image})
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.consult_detail_from:
            Intent toDetailIntent = null;
            // /1：广告，2：拍品，3：供求，4：微店，5：团单，6：电商，7：求购，8：名店，9：达人，10：代表自己 11：益达团单 12：益达拍品
            if (detailInfo == null) {
                // Before the detail loads there is no Type to route on, so the tap does nothing.
                break;
            }
            // Types 1, 2, 7 and 11 open the advert preview for AdvertId; a zero id opens nothing.
            switch (detailInfo.Type) {
            case 1:
            case 2:
            case 7:
            case 11:
                if (detailInfo.AdvertId != 0) {
                    AdvertPreviewLauncher.openOtherDetail(this, detailInfo.AdvertId);
                }
                break;
            case 3:
                if (detailInfo.BiddingId != 0) {
                    // TODO 供求
                }
                break;
            case 4:
            case 6:
                if (detailInfo.ProductId != 0) {
                    // TODO 微店+电商
                }
                break;
            case 12:
                if (detailInfo.ProductId != 0) {
                    // TODO 益达拍品
                }
                break;
            }
            if (null != toDetailIntent) {
                startActivity(toDetailIntent);
            }
            break;
        case R.id.send_btn:
            if (checkSendInput()) {
                sendConsult();
            }
            break;
        case R.id.left_view:
            // The right icon's tag mirrors the favorite state as a Boolean. RESULT_OK is set only
            // when the tag is false, meaning the consult is not a favorite when leaving; a null
            // tag, as when the detail never loaded, finishes without setting a result.
            Object tag = mRightView.getTag();
            if (tag != null && !((Boolean) tag)) {
                setResult(Activity.RESULT_OK);
            }
            finish();
            break;
        case R.id.right_image:
            toggleFavorite();
            break;
        default:
            break;
        }
    }

    /**
     * Builds the local-time string stored on a locally added message; for 14:05:09 the text ends
     * in T14:05:09, with no zone offset.
     */
    private String formatCounselTime(final Date date) {
        return DateFormatter.format(date.getTime(), "yyyy-MM-dd'T'HH:mm:ss");
    }

    /**
     * Reads the consult id and starts the detail request behind a progress indicator; both
     * callbacks close the indicator before showing anything.
     */
    private void loadDetail() {
        if (getIntent() != null) {
            counselId = IntentUtil.getLongExtra(getIntent(), COUNSELID_KEY, -1L);
        }
        // A null intent leaves counselId at its field default of 0, so the intent is tested again
        // here rather than relying on the -1 check alone.
        if (getIntent() == null || counselId == -1) {
            showCancelableMsg(
                    getResources().getString(
                            R.string.MerchantConsultDetailActivity_tip2),
                    R.string.tip);
            return;
        }
        showProgress(MerchantConsultApi.fetchConsultInfo(this, counselId,
                new ResponseCallback<JSONObject>(this) {

                    @Override
                    public void onFailure(int statusCode, String responseMsg) {
                        closeProgress();
                        showCancelableMsg(
                                ShareApi.extractErrorMessage(responseMsg),
                                R.string.tip);
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        closeProgress();
                        // The parser works on the response's JSON text; its result replaces any
                        // earlier detailInfo even when it is then rejected below.
                        detailInfo = MerchantConsultApi
                                .parseDetailBean(response.toString());
                        // A reply that parses to nothing, or has no messages, is shown as a tip.
                        // showDetail then never runs, and detailInfo stays as parsed.
                        if (detailInfo == null
                                || detailInfo.ContentList == null
                                || detailInfo.ContentList.size() <= 0) {
                            showCancelableMsg(getString(R.string.MerchantVipMainActivity_tip7),
                                    R.string.tip);
                            return;
                        }
                        // Only reached with a non-null detail and at least one message, which
                        // showDetail relies on.
                        showDetail();
                    }
                }), false);
    }

    private void showDetail() {
        // The Boolean tag records the favorite state for the back button, while toggleFavorite
        // decides from detailInfo.IsFavorite; both are updated together here and in
        // toggleFavorite's callbacks.
        if (detailInfo.IsFavorite) {
            setRightDrawable(R.drawable.merchant_consult_detail_collect_btn);
            mRightView.setTag(new Boolean(true));
        } else {
            setRightDrawable(R.drawable.merchant_consult_detail_no_collect_btn);
            mRightView.setTag(new Boolean(false));
        }

        ImageLoader.getInstance(this).displayImage(detailInfo.PhotoUrl, mHeadImg,
                BitmapHelper.buildOptionsForStyle(3008));
        mUserPhoneTv.setText(detailInfo.CustomerName);
        // The level-list drawable picks its image by level, so VipLevel selects which VIP badge is
        // shown.
        final LevelListDrawable vipDrawable = (LevelListDrawable) getResources()
                .getDrawable(R.drawable.user_vip_lists_drawable);
        vipDrawable.setLevel(detailInfo.VipLevel);
        // setCompoundDrawables uses the drawable's own bounds, so the bounds are set in this
        // listener before drawing, sized to the text.
        mUserPhoneTv.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        if (!drawableApplied) {
                            // Width keeps the badge's aspect ratio at the text height, and the
                            // text size is cast to int before the integer math. For a 30.5 px text
                            // size and a 60x20 badge: height 30, width 30*60/20 = 90.
                            vipDrawable.setBounds(
                                    0,
                                    0,
                                    ((int) mUserPhoneTv.getPaint()
                                            .getTextSize()
                                            * vipDrawable
                                                    .getIntrinsicWidth()
                                            / vipDrawable
                                                    .getIntrinsicHeight()),
                                    (int) mUserPhoneTv.getPaint()
                                            .getTextSize());
                            mUserPhoneTv.setCompoundDrawables(null, null,
                                    vipDrawable, null);
                            drawableApplied = true;
                        }
                        // Returning true lets every drawing pass proceed; the flag keeps later
                        // passes from setting the bounds again.
                        return true;
                    }
                });

        // Each contact item hides its title and value together when the field is empty, so no
        // label shows without a value.
        if (TextUtils.isEmpty(detailInfo.QQ)) {
            mQQTitleTv.setVisibility(View.GONE);
            mQQTv.setVisibility(View.GONE);
            mQQTv.setText("");
        } else {
            mQQTitleTv.setVisibility(View.VISIBLE);
            mQQTv.setVisibility(View.VISIBLE);
            mQQTv.setText(detailInfo.QQ);
        }

        if (TextUtils.isEmpty(detailInfo.Phone)) {
            mPhoneTitleTv.setVisibility(View.GONE);
            mPhoneTv.setVisibility(View.GONE);
            mPhoneTv.setText("");
        } else {
            mPhoneTitleTv.setVisibility(View.VISIBLE);
            mPhoneTv.setVisibility(View.VISIBLE);
            mPhoneTv.setText(detailInfo.Phone);
        }
        if (TextUtils.isEmpty(detailInfo.Email)) {
            mMailTitleTv.setVisibility(View.GONE);
            mMailTv.setVisibility(View.GONE);
            mMailTv.setText("");
        } else {
            mMailTitleTv.setVisibility(View.VISIBLE);
            mMailTv.setVisibility(View.VISIBLE);
            mMailTv.setText(detailInfo.Email);
        }

        // Type 10 hides the source row just as an empty title does; otherwise the title becomes
        // the tappable text that onClick routes by Type.
        if (TextUtils.isEmpty(detailInfo.RelatedTitle)
                || detailInfo.Type == 10) {
            mFromContent.setVisibility(View.GONE);
        } else {
            mConsultFrom.setText(detailInfo.RelatedTitle);
        }

        // sendConsult appends new messages to detailInfo.ContentList and then notifies this
        // adapter.
        contentAdapter = new ConsultDetailAdapter(this, detailInfo.ContentList);
        mContentListView.setAdapter(contentAdapter);
    }

    private void initView() {
        setTitle(R.string.MerchantConsultDetailActivity_title);
        // With always-scroll transcript mode the list moves to its end when its data changes, so
        // an appended reply comes into view.
        mContentListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }

    /**
     * Relies on checkSendInput having filled pendingContent; call it only after that check returns
     * true.
     */
    private void sendConsult() {
        showProgressDialog(MerchantConsultApi.sendMessage(this, counselId,
                pendingContent, new ResponseCallback<JSONObject>(this) {

                    @Override
                    public void onFailure(int statusCode, String responseMsg) {
                        closeProgressDialog();
                        ToastUtil.show(MerchantConsultDetailActivity.this, -1,
                                ShareApi.extractErrorMessage(responseMsg), 0);
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        closeProgressDialog();
                        // Only a successful send starts the five-minute interval that
                        // checkSendInterval reads from this tag; a failure leaves the previous tag
                        // in place.
                        mSendBtn.setTag(new Date());
                        // The sent message is shown by appending a local entry stamped with the
                        // current device time, not by reloading the detail.
                        ConsultContentBean bean = new ConsultContentBean();
                        bean.Content = pendingContent;
                        bean.CounselTime = formatCounselTime(new Date());
                        bean.Type = 1;
                        // If the detail never loaded there is no list to extend, though the
                        // message was still sent.
                        if (detailInfo != null && detailInfo.ContentList != null) {
                            detailInfo.ContentList.add(bean);
                        }
                        if (contentAdapter != null) {
                            contentAdapter.notifyDataSetChanged();
                        }
                        pendingContent = "";
                        mSendTv.setText("");
                    }
                }), false);
    }

    private boolean checkSendInput() {
        // Empty or blank input is rejected before the interval check. The trimmed text is stored
        // only after both checks pass.
        if (TextUtils.isEmpty(mSendTv.getText().toString().trim())) {
            ToastUtil.show(this, -1,
                    R.string.MerchantConsultDetailActivity_tip5, 0);
            return false;
        }
        if (!checkSendInterval()) {
            return false;
        }
        pendingContent = mSendTv.getText().toString().trim();
        return true;
    }

    /**
     * Returns true when no send has succeeded yet in this activity, or when at least five minutes
     * have passed since the last success.
     */
    private boolean checkSendInterval() {
        Date tag = (Date) mSendBtn.getTag();
        if (tag == null) {
            return true;
        }

        // 距上次发送成功须满五分钟才允许再次发送
        long diff = new Date().getTime() - tag.getTime();
        // Minutes left, counted from whole minutes elapsed. After 130 s: 130/60 = 2, so 3 is
        // shown; after 299 s: 1; under 60 s: 5.
        long longTime = 5 - (diff / 1000) / 60;

        // The gate compares whole seconds, so sending is allowed again from 300 s on.
        if (diff / 1000 < 60 * 5) {
            ToastUtil.show(this, -1, MessageFormat.format(
                    getString(R.string.MerchantConsultDetailActivity_tip6),
                    String.valueOf(longTime)), 0);
            return false;
        }
        return true;
    }

    /**
     * Disabling the icon blocks a second request until one of the callbacks re-enables it.
     */
    private void toggleFavorite() {
        mRightView.setEnabled(false);
        // A favorite is removed with a one-element id list; otherwise the other request is sent
        // and its success marks the consult as favorite. On failure only a toast is shown and the
        // state stays as it was.
        if (detailInfo.IsFavorite) {
            ArrayList<Long> counselID = new ArrayList<Long>();
            counselID.add(counselId);
            MerchantConsultApi.deleteConsults(
                    this, counselID, new ResponseCallback<JSONObject>(this) {

                        @Override
                        public void onFailure(int statusCode, String responseMsg) {
                            ToastUtil.show(MerchantConsultDetailActivity.this, -1,
                                    ShareApi.extractErrorMessage(responseMsg), 0);
                            mRightView.setEnabled(true);
                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            // Success updates the tag, icon and IsFavorite together so the back
                            // button and the next toggle agree.
                            mRightView.setEnabled(true);
                            mRightView.setTag(new Boolean(false));
                            setRightDrawable(R.drawable.merchant_consult_detail_no_collect_btn);
                            detailInfo.IsFavorite = false;
                            ToastUtil
                                    .show(
                                            MerchantConsultDetailActivity.this,
                                            -1,
                                            R.string.MerchantConsultDetailActivity_tip4,
                                            0);
                        }
                    });
        } else {
            MerchantConsultApi.fetchConsultDetail(this,
                    counselId, new ResponseCallback<JSONObject>(this) {

                        @Override
                        public void onFailure(int statusCode, String responseMsg) {
                            ToastUtil.show(MerchantConsultDetailActivity.this, -1,
                                    ShareApi.extractErrorMessage(responseMsg), 0);
                            mRightView.setEnabled(true);
                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            mRightView.setEnabled(true);
                            mRightView.setTag(new Boolean(true));
                            setRightDrawable(R.drawable.merchant_consult_detail_collect_btn);
                            detailInfo.IsFavorite = true;
                            ToastUtil
                                    .show(
                                            MerchantConsultDetailActivity.this,
                                            -1,
                                            R.string.MerchantConsultDetailActivity_tip3,
                                            0);
                        }
                    });
        }
    }

}
