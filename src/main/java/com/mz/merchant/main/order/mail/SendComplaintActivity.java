/*
 * Collects a complaint reason of up to 200 characters and a set of pictures for an order, then
 * posts them with the order code and operation type. The operation type from the launching Intent
 * picks the layout. Type 1 needs the order detail, loading it first when it was not passed, and
 * shows the product info and remaining time. Any other type shows the supplement panel as a
 * two-thirds-height sheet without the header. Selecting a grid cell opens the crop screen under
 * request code 2000; onActivityResult then uploads the cropped file, removes the edited picture or
 * previews it, and mPictures is the shared list behind the grid and the PictureIds sent on submit.
 */
package com.mz.merchant.main.order.mail;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.main.order.OrderApi;
import com.mz.merchant.main.order.PictureGridAdapter;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.common.ImageViewActivity;
import com.mz.platform.common.PictureUploader;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.OnItemClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AdapterGirdView;
import com.mz.platform.widget.EditTextDel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendComplaintActivity extends BaseActivity {
    @ViewInject(R.id.send_complaint_order_product_info)
    private LinearLayout mProductInfo;
    @ViewInject(R.id.send_complaint_rest_payment)
    private TextView mRestPayment;
    @ViewInject(R.id.send_complaint_reason)
    private EditTextDel mComplaintReason;
    @ViewInject(R.id.send_complaint_left_words)
    private TextView mLeftWords;
    
    @ViewInject(R.id.send_complaint_add_pic)
    private AdapterGirdView mGirdView;
    
    @ViewInject(R.id.supplement_complaint_btn)
    private RelativeLayout mSupplementBtn;
    @ViewInject(R.id.supplement_complaint_scroll)
    private ScrollView mScrollView;
    @ViewInject(R.id.supplement_complaint_line)
    private View mSupplementLine;
    @ViewInject(R.id.send_complaint_dialog_dismiss_tv)
    private TextView mSupplementLayout;
    @ViewInject(R.id.send_complaint_bottom)
    private LinearLayout mBottomLayout;
    
    private PictureGridAdapter mPictureAdapter;
    
    private List<PictureBean> mPictures;
    private ArrayList<String> mPicturePaths;
    /**
     * Index in mPictures of the picture being replaced, removed or previewed, or -1 when the next
     * upload should be appended.
     */
    private int mEditIndex;
    
    private MailDetailBean mMailDetail;
    private long mOrderCode;
    private final int mMaxTextLength = 200;
    private final int mMaxPictures = 5;
    private final int mGridColumns = 3;
    private final int mImageSize = ResourceUtil.getDimensionPixelSize(R.dimen.px90);
    
    /**
     * Defaults to 1 and is replaced from the "orderOperation" extra in onCreate. A value of 1
     * selects the full form; other values select the supplement panel.
     */
    private int mOperateType = 1;
    /**
     * Set in addViewIntoContent before initForm uses it for the supplement panel height.
     */
    private int mScrollHeight;
    
    /**
     * With mEditIndex set, the picture at that index takes the upload's id and URL in place;
     * otherwise the upload is appended. A new adapter is created afterwards so the grid redraws
     * from mPictures.
     */
    private void updatePicture(PictureBean Picture) {
        if(mEditIndex != -1) {
            if(!(mPictures.get(mEditIndex).PictureId).equals(Picture.PictureId)) {
                
            }
            mPictures.get(mEditIndex).PictureId = Picture.PictureId;
            mPictures.get(mEditIndex).PictureUrl = Picture.PictureUrl;
        } else {
            mPictures.add(Picture);
        }
        mPictureAdapter = new PictureGridAdapter(SendComplaintActivity.this, 
                mPictures, mMaxPictures, mGridColumns, mImageSize);
        mGirdView.setAdapter(mPictureAdapter);
    } 
    
    private void uploadPicture(String filePath) {      
        try {
            // The progress dialog wraps the upload request, and both callbacks close it before
            // reporting. A response that parses to null is ignored, and parse errors are only
            // printed.
            showProgressDialog(PictureUploader.uploadImage(SendComplaintActivity.this, 
                    filePath, new ResponseCallback<JSONObject>(SendComplaintActivity.this) {
                @Override
                public void onFailure(int statusCode, String content) {
                    closeProgressDialog();
                    showMsg(ShareApi.extractErrorMessage(content), R.string.tip);
                }

                @Override
                public void onSuccess(JSONObject content) {
                    closeProgressDialog();
                    try {
                        PictureBean Picture = PictureUploader.parsePicture(content.toString());
                        if(Picture != null) {
                            updatePicture(Picture);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
            }), false);
        } catch (Exception e) {
            e.printStackTrace();
        }        
    }
    
    private void loadOrderDetail() {
        // On success the parsed detail is stored and initForm runs. On failure only a toast is
        // shown. If parseMailDetail returns null, the form likewise stays unbuilt, because
        // initForm needs a detail in type 1.
        showProgress(OrderApi.requestOrderDetail(SendComplaintActivity.this, mOrderCode,
                new ResponseCallback<JSONObject>(SendComplaintActivity.this) {
            
            @Override
            public void onFailure(int statusCode, String content) {
                closeProgress();
                ToastUtil.show(SendComplaintActivity.this, 
                        ShareApi.extractErrorMessage(content));
            }
            
            @Override
            public void onSuccess(JSONObject content) {
                closeProgress();
                mMailDetail = OrderApi.parseMailDetail(content.toString());
                initForm();
            }
        }), false);
    }
    
    private void initForm() {
        // Type 1 needs a detail because it fills product info and remaining time from it; other
        // types build the form without one. Both paths start with fresh, empty picture lists.
        if(mMailDetail != null || 1 != mOperateType) {
            mPictures = new ArrayList<PictureBean>();
            mPicturePaths = new ArrayList<String>();
            if(1 == mOperateType) {
                mProductInfo.addView(OrderProductViews.createProductInfoView(this, mMailDetail));
                if(TextUtils.isEmpty(mMailDetail.RemainingTime)) {
                    mRestPayment.setText("");
                } else {
                    mRestPayment.setText(mMailDetail.RemainingTime);
                }
                mSupplementBtn.setVisibility(View.GONE);
                mSupplementLine.setVisibility(View.GONE);
                mSupplementLayout.setVisibility(View.GONE);
            } else {
                setHeadVisible(false);
                setBaseBg(android.R.color.transparent);
                // The scroll view is sized to mScrollHeight, two thirds of the screen. The header,
                // background and bottom bar are removed so only the supplement panel shows.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, mScrollHeight);
                mScrollView.setLayoutParams(params);
                mSupplementLayout.setVisibility(View.VISIBLE);
                mBottomLayout.setVisibility(View.GONE);
                mSupplementBtn.setVisibility(View.VISIBLE);
                mSupplementLine.setVisibility(View.VISIBLE);
            }
            
            
            mComplaintReason.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                        int after) {
                }
                
                @Override
                public void afterTextChanged(Editable s) {
                    // Text over the limit is cut to its first 200 characters. The setText call
                    // runs this watcher again with 200 characters, which shows "200/200". Text of
                    // up to 200 characters just shows the count, such as "37/200".
                    if(s.length() > mMaxTextLength) {
                        mComplaintReason.setText(s.toString().substring(0, mMaxTextLength));
                        mLeftWords.setText(mMaxTextLength + "/" + mMaxTextLength);
                    } else {
                        mLeftWords.setText(s.length() + "/" + mMaxTextLength);
                    }
                }
            });
            
            mPictureAdapter = new PictureGridAdapter(SendComplaintActivity.this, 
                    mPictures, mMaxPictures, mGridColumns, mImageSize);
            mGirdView.setAdapter(mPictureAdapter);
        }
    }
    
    private void previewPicture() {
        // The reused path list is cleared first, so the viewer receives only the picture at
        // mEditIndex, opened at position 0.
        mPicturePaths.clear();
        mPicturePaths.add(mPictures.get(mEditIndex).PictureUrl);
        if (mPicturePaths != null && mPicturePaths.size() > 0) {
            Intent intent = new Intent(SendComplaintActivity.this,
                    ImageViewActivity.class);
            intent.putStringArrayListExtra("imagePathKey", mPicturePaths);
            intent.putExtra("imagePositionKey", 0);
            intent.putExtra("imagePathKey", mPicturePaths);
            startActivity(intent);
        }
    }
    
    /**
     * Picture ids are sent in grid order. A null or empty list gives an empty array rather than no
     * field.
     */
    private JSONArray buildPictureIds() {
        JSONArray pictureJson = new JSONArray();
        if((mPictures != null) && (mPictures.size() > 0)) {
            for(int i = 0; i < mPictures.size(); i++) {
                pictureJson.put(mPictures.get(i).PictureId);
            }
        }
        return pictureJson;
    }
    
    private void submitComplaint() {
        // An empty reason stops the submit with a toast; pictures are optional.
        if(TextUtils.isEmpty(mComplaintReason.getText().toString())) {
            ToastUtil.show(SendComplaintActivity.this, R.string.fill_complaint_reason);
        } else {
            RequestParams params = new RequestParams();
            params.put("OrderCode", mOrderCode);
            params.put("OperateType", mOperateType);
            params.put("Comment", mComplaintReason.getText().toString());
            params.put("PictureIds", buildPictureIds());
            
            showProgress(HttpClient.getInstance(SendComplaintActivity.this).post(
                    ApiUrls.URL_SEND_COMPLAINT, 
                    params, new ResponseCallback<JSONObject>(SendComplaintActivity.this) {
                
                @Override
                public void onFailure(int statusCode, String content) {
                    closeProgress();
                    ToastUtil.show(SendComplaintActivity.this, 
                            ShareApi.extractErrorMessage(content));
                }
                
                @Override
                public void onSuccess(JSONObject content) {
                    closeProgress();
                    // RESULT_OK tells the caller the complaint went through before the activity
                    // closes. The toast text depends on the operation type.
                    setResult(RESULT_OK);
                    if(1 == mOperateType) {
                        ToastUtil.show(SendComplaintActivity.this, R.string.send_complaint_succeed);
                    } else {
                        ToastUtil.show(SendComplaintActivity.this, R.string.supplement_complaint_succeed);
                    }
                    finish();
                }
            }), false);
        }
    }
    
    @OnItemClick(R.id.send_complaint_add_pic)
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Reset first, so the add cell leaves it at -1 and updatePicture appends the next upload.
        mEditIndex = -1;
        boolean showDeleteTag = true;
        // While the grid is not full its last cell adds a new picture instead of editing one
        if(mPictureAdapter.isFull() ||
                ((!mPictureAdapter.isFull()) && (position != (mPictureAdapter.getCount() - 1)))) {
            mEditIndex = position;
            showDeleteTag = true;
        } else {
            showDeleteTag = false;
        }
        
        // showDeleteTag is passed as two flags, so both are on for an existing picture and off for
        // the add cell. The result comes back in onActivityResult under request code 2000.
        ShareApi.startCropActivity(SendComplaintActivity.this, 
                2000, showDeleteTag, showDeleteTag, false, 
                200, 200);
        
        return true;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so mOperateType can choose the theme, which must
        // be set before the content view is built. Type 2 keeps the theme it was launched with.
        if(getIntent() != null) {
            mMailDetail = (MailDetailBean) getIntent().getSerializableExtra("orderDetailInfo");
            mOrderCode = getIntent().getLongExtra("orderCode", 0);
            mOperateType = getIntent().getIntExtra("orderOperation", 1);
        }
        if(2 != mOperateType) {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_send_complaint);
        setTitle(R.string.send_complaint);
        // Integer division comes first: a 1920 px screen gives 640 * 2 = 1280, and a 1000 px
        // screen gives 333 * 2 = 666.
        mScrollHeight = (ResourceUtil.getScreenHeight()/3) * 2;
        // Only type 1 without a passed detail waits for the network before building the form.
        if(mMailDetail == null && 1 == mOperateType) {
            loadOrderDetail();
        } else {
            initForm();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2 removes the picture at mEditIndex and rebuilds the grid. RESULT_OK uploads
        // the cropped file named in "cropImagePath", but only when that extra is present and not
        // empty. Code 3 previews the picture at mEditIndex, and other codes are ignored.
        if (requestCode == 2000) {
            switch (resultCode) {
            case 2:
                mPictures.remove(mEditIndex);
                mEditIndex = -1;
                mPictureAdapter = new PictureGridAdapter(SendComplaintActivity.this, 
                        mPictures, mMaxPictures, mGridColumns, mImageSize);
                mGirdView.setAdapter(mPictureAdapter);
                // falls through: a cropped image delivered with this result is uploaded too
            case RESULT_OK:
                if(data != null && data.hasExtra("cropImagePath")) {
                    String filePath = data.getStringExtra("cropImagePath");
                    if (!TextUtils.isEmpty(filePath)) {
                        uploadPicture(filePath);
                    }
                } 
                break;
            case 3:
                previewPicture();
                break;
            default:
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.send_complaint_btn, R.id.send_complaint_dialog_dismiss_tv, 
        R.id.supplement_complaint_finish, R.id.supplement_complaint_scroll, 
        R.id.supplement_complaint_cancel,R.id.left_view})
    public void onClick(View v) {
        // Four ids, including the supplement scroll view and left_view, close the activity; the
        // send and finish buttons both submit.
        switch (v.getId()) {
        case R.id.send_complaint_dialog_dismiss_tv:
        case R.id.supplement_complaint_scroll:
        case R.id.supplement_complaint_cancel:
        case R.id.left_view:
            finish();
            break;
        case R.id.send_complaint_btn:
        case R.id.supplement_complaint_finish:
            submitComplaint();
            break;
        }
    }
}
