/*
 * Edits a shop's photo list, shown in a non-scrolling three-column grid through GoodsAdapter and
 * capped at 15 entries. Tapping the last cell while there is room opens CropImageMainActivity. The
 * cropped file path comes back through onActivityResult and is uploaded with PictureUploader. The
 * returned PictureBean is then appended, or inserted at editPosition, and the grid is refreshed.
 * Deleting through the adapter callback removes an entry. Adds and removes set a changed flag.
 * Save sends the ordered picture ids through ShopApi.saveShopImages only when that flag is set,
 * then returns the list to the caller under merchant_pics.
 */
package com.mz.merchant.main.merchant;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.merchant.main.goods.GoodsAdapter;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.base.ShareApi;
import com.mz.platform.common.ImageViewActivity;
import com.mz.platform.common.PictureUploader;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.common.crop.CropImageMainActivity;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AdapterGirdView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 修改商家照片
 *
 */
public class ModifyMerchantPicActivity extends BaseActivity implements GoodsAdapter.OnDeleteListener{
    /**
     * Intent extra key under which the caller passes the current PictureBean list.
     */
    public static final String MODIFY_MERCHANT_PIC = "modify_merchant_pic";
    @ViewInject(R.id.goods_picture)
    private AdapterGirdView mPicGrid;
    private GoodsAdapter picAdapter;
    /**
     * Pixel size of every grid cell, used for both width and height so cells are square.
     */
    private int itemWidth;
    /**
     * Limit passed to the adapter; the grid stops offering the add cell once it holds this many.
     */
    private int maxPicCount = 15;
    /**
     * Reused request body, filled with the shop id and picture ids just before saving.
     */
    private SaveShopImgBean shopImgBean = new SaveShopImgBean();
    private long shopId;
    private List<PictureBean> pictures = new ArrayList<>();
    private String cropImagePath;
    /**
     * Insert index for the next uploaded picture; -1 means append, and each upload result resets
     * it to -1.
     */
    private int editPosition = -1;
    /**
     * True after any add or remove; when false, Save closes without a network call.
     */
    private boolean changed = false;
    /**
     * Last tapped grid position, used as the starting index when the image viewer opens.
     */
    private int selectedPosition;

    /*
    * 移除图片
    **/
    private void removePicture(int position) {
        // A null or empty list is ignored; otherwise position must be in range for List.remove.
        if (pictures != null && pictures.size() > 0) {
            pictures.remove(position);
            changed = true;
        }
    }

    /*
    * 处理裁剪结果
    **/
    private void handleCropResult(Intent data) {
        // A canceled crop usually returns null data or lacks the path extra, so nothing is
        // uploaded.
        if (data != null && data.hasExtra("cropImagePath")) {
            cropImagePath = data.getStringExtra("cropImagePath");
            if (!TextUtils.isEmpty(cropImagePath)) {
                uploadCroppedImage();
            }
        }
    }

    private void initData() {
        // The unchecked cast trusts the caller's extra type; without the extra, pictures is null
        // until an upload creates a list.
        pictures = (List<PictureBean>) getIntent().getSerializableExtra(MODIFY_MERCHANT_PIC);
        shopId = IntentUtil.getLongExtra(getIntent(), "shop_id", 0L);
        showPictures();
    }

    private void showPictures() {
        // Screen width minus the px120 margin, split into three columns; if the margin is 120 px
        // on a 1080 px screen, each cell is 320 px.
        itemWidth = (ResourceUtil.getScreenWidth() - ResourceUtil.getDimensionPixelSize(R.dimen.px120)) / 3;
        // The adapter is built and wired once; later calls only hand it the current list and
        // limit.
        if (picAdapter == null) {
            picAdapter = new GoodsAdapter(this, pictures, maxPicCount, true, itemWidth, itemWidth);
            picAdapter.setStyle(2);
            picAdapter.setOnDeleteListener(this);
            mPicGrid.setAdapter(picAdapter);
            mPicGrid.setScrollable(false);
            mPicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedPosition = position;
                    // the last cell adds a new picture while the grid is not full
                    if (!picAdapter.isFull() && position == picAdapter.getCount() - 1)
                        openCropper();
                }
            });
        } else {
            // Passes the list again because pictures may now be a new list created in the upload
            // callback.
            picAdapter.setPicturesWithMax(pictures, maxPicCount);
        }
    }

    private void openCropper() {
        Intent intent = new Intent();
        intent.setClass(ModifyMerchantPicActivity.this, CropImageMainActivity.class);
        // The cropper is asked for output as wide as the screen and px404 tall; request code 105
        // routes its result to handleCropResult.
        intent.putExtra("width", ResourceUtil.getScreenWidth());
        intent.putExtra("height", ResourceUtil.getDimensionPixelSize(R.dimen.px404));
        startActivityForResult(intent, 105);
    }

    private void previewImages() {
        ArrayList<String> list = new ArrayList<>();
        // URLs are kept in grid order, so selectedPosition points at the same picture in the
        // viewer.
        for (PictureBean bean : pictures) {
            list.add(bean.PictureUrl);
        }
        Intent intent = new Intent(this, ImageViewActivity.class);
        intent.putStringArrayListExtra("imagePathKey", list);
        intent.putExtra("imagePositionKey", selectedPosition);
        startActivity(intent);
    }

    private void uploadCroppedImage() {
        try {
            if (!TextUtils.isEmpty(cropImagePath)) {
                // The progress dialog stays up until either callback closes it.
                showProgressDialog(PictureUploader.uploadImage(this, cropImagePath, new ResponseCallback<JSONObject>(this) {
                    @Override
                    public void onFailure(int errCode, String errDesp) {
                        closeProgressDialog();
                        // Both the insert index and the path are cleared so the next crop starts
                        // from a clean state.
                        editPosition = -1;
                        cropImagePath = null;
                        ToastUtil.show(ModifyMerchantPicActivity.this, ShareApi.extractErrorMessage(errDesp));
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        closeProgressDialog();
                        changed = true;
                        // The success reply's message is shown as a toast.
                        ToastUtil.show(ModifyMerchantPicActivity.this, ShareApi.getErrorMessage(jsonObject));
                        try {
                            TypeToken<BaseResponseBean<PictureBean>> typeToken = new TypeToken<BaseResponseBean<PictureBean>>() {
                            };
                            // The whole reply is parsed as a BaseResponseBean, and its Data field
                            // becomes the new picture; parse errors are printed and the list is
                            // left as it was.
                            BaseResponseBean<PictureBean> result = new Gson().fromJson(jsonObject.toString(), typeToken.getType());
                            if (pictures == null) {
                                pictures = new ArrayList<PictureBean>();
                            }
                            //替换图片
                            if (editPosition != -1) {
                                // Inserting shifts later entries right; with three pictures and
                                // editPosition 1, the new one becomes index 1 and the old index 1
                                // moves to 2.
                                pictures.add(editPosition, result.Data);
                                editPosition = -1;
                            } else {
                                pictures.add(result.Data);
                            }
                            showPictures();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cropImagePath = null;
                    }
                }), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveShopPics() {
        showProgress(ShopApi.saveShopImages(this, shopImgBean, new ResponseCallback<JSONObject>(this) {
            @Override
            public void onFailure(int errCode, String errDesp) {
                closeProgress();
                ToastUtil.show(ModifyMerchantPicActivity.this, ShareApi.extractErrorMessage(errDesp));
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                closeProgress();
                Intent i = new Intent();
                // The edited list goes back to the caller as a Serializable extra under
                // merchant_pics.
                i.putExtra("merchant_pics", (Serializable)pictures);
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        }), false);
    }

    @Override
    public void addViewIntoContent() {
        setTitle(R.string.store_photos);
        addView(R.layout.activity_modify_merchant_pic);
        setRightTxt(R.string.save);
        initData();
    }

    @OnClick({R.id.left_view, R.id.right_view})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.right_view:
                // An empty or null list is refused with a toast, so at least one picture must
                // remain before saving.
                if (pictures != null && pictures.size() > 0) {
                    if (changed) {
                        // Only ids are sent, in grid order, which becomes the saved order.
                        List<String> pictureIdList = new ArrayList<String>();
                        for (PictureBean bean : pictures) {
                            pictureIdList.add(bean.PictureId);
                        }
                        shopImgBean.ShopImgList = pictureIdList;
                        shopImgBean.ShopId = shopId;
                        saveShopPics();
                    } else {
                        finish();
                    }
                } else {
                    ToastUtil.show(ModifyMerchantPicActivity.this, R.string.input_merchant_pic);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // result of the image cropper
            case 105:
                handleCropResult(data);
                break;
            // result of editing an existing picture
            case 2000:
                // Here the result code picks the action: RESULT_OK uploads the returned crop, 2
                // removes the picture at editPosition and redraws, and 3 opens the viewer. Each
                // branch calls super itself and returns early.
                switch (resultCode) {
                    case RESULT_OK:
                        handleCropResult(data);
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    case 2:
                        removePicture(editPosition);
                        showPictures();
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    case 3:
                        previewImages();
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    default:
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                }
            default:
                break;
        }
        // Reached for code 105 and for any unlisted request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDelete(int position) {
        // Deleting through the adapter marks the list changed, so Save will send the shorter list.
        removePicture(position);
    }
}
