/*
 * Edits a club's name, description and single logo picture, starting from values carried in the
 * launching intent. The logo sits at index 0 of the pictures list behind the image grid. Picking,
 * cropping or replacing it goes through CropImageMainActivity, uploadImage uploads the returned
 * crop path, and the upload result is put back into the list at editingIndex or appended. Saving
 * runs validateInput first and only then submitEdit, which sends the name, first picture id and
 * description to MyClubApi.updateClub and returns RESULT_OK to the caller on success.
 */
package com.mz.merchant.club.myclub;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.merchant.main.merchant.PictureGridAdapter;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.base.ShareApi;
import com.mz.platform.common.ImageViewActivity;
import com.mz.platform.common.PictureUploader;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.common.crop.CropImageMainActivity;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.StringFormatter;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AdapterGirdView;
import com.mz.platform.widget.EditTextDel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 编辑俱乐部
 */

public class EditClubActivity extends BaseActivity {
	/**
	 * Request code for the pick flow started by startPickImage; onActivityResult passes its data
	 * straight to handleCropResult whatever the result code.
	 */
	public static final int REQUEST_CODE_SELECT_IMAGE = 105;
    /**
     * Cap handed to the grid adapter; the logo is the only picture this screen edits.
     */
    public static final int MAX_UPLOAD_IMAGE = 1;
    @ViewInject(R.id.club_name)
    private EditTextDel mClubName;
    @ViewInject(R.id.pics)
    private AdapterGirdView mGridView;
    @ViewInject(R.id.suggest_info_et)
    private EditText mClubDirect;
    @ViewInject(R.id.goods_desc_count)
    private TextView mDescCount;
    
    private PictureGridAdapter imageAdapter;
    /**
     * Grid position of the last tapped cell, used as the start index when the preview opens.
     */
    private int selectedPosition;
    /**
     * Set before an upload when the new picture must take the place of the one at editingIndex;
     * the upload success path removes that entry first and then clears the flag.
     */
    private boolean replacingImage;
    /**
     * Backing list for the image grid; index 0 is the club logo, and submitEdit reads its
     * PictureId.
     */
    private List<PictureBean> pictures = new ArrayList<PictureBean>();

    /**
     * Local path of the latest cropped image, set by handleCropResult and cleared after each
     * upload attempt.
     */
    private String cropImagePath;
    /**
     * Position where the next uploaded picture is inserted; -1 means append to the end. It is
     * reset to -1 after a successful insert or a failed upload.
     */
    private int editingIndex = -1;
    private String clubName;
    private String clubDesc;
    private PictureBean clubLogo;
    private long clubCode;
    private String clubId;
    private final int maxDescLength = 200;
    

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_edit_club);
		
		initData();
	}
	
	/**
	 * Opens the cropper on an existing picture with the delete and view options on; request code
	 * 2000 routes its result, where RESULT_OK, 2 and 3 mean replace, delete and preview.
	 */
	private void startCropImage(int index) {
        Intent intent = new Intent();
        intent.setClass(this, CropImageMainActivity.class);
        intent.putExtra("need_delete", true);
        intent.putExtra("need_look", true);
        // The target crop size is read from dimension resources, unlike the logo-content click,
        // which passes a raw 200.
        intent.putExtra("width", ResourceUtil.getDimensionPixelSize(R.dimen.px200));
        intent.putExtra("height", ResourceUtil.getDimensionPixelSize(R.dimen.px200));
        startActivityForResult(intent, 2000);
    }

    /**
     * Starts an upload only when the returned intent holds a non-empty cropImagePath extra; a null
     * intent or a missing or empty path does nothing.
     */
    private void handleCropResult(Intent data) {
        if (data != null) {
            if (data.hasExtra("cropImagePath")) {
                cropImagePath = data.getStringExtra("cropImagePath");
                if (!TextUtils.isEmpty(cropImagePath)) {
                    uploadImage();
                }
            }
        }
    }

    private void initData() {
        setTitle(R.string.edit_club);
        // All initial values come from the caller's extras; club_logo_id carries a serialized
        // PictureBean rather than a plain id.
        clubId = getIntent().getStringExtra("club_id");
        clubCode = IntentUtil.getLongExtra(getIntent(), "club_code", 0L);
        clubLogo = (PictureBean) getIntent().getSerializableExtra("club_logo_id");
        clubName = getIntent().getStringExtra("club_name");
        clubDesc = getIntent().getStringExtra("club_desc");
        // The counter starts at the incoming description length against 500; for example, a
        // 40-character description shows formatCount(40, 500).
        mDescCount.setText(StringFormatter.formatCount(clubDesc.length(), 500));
        if (!TextUtils.isEmpty(clubName)) {
            mClubName.setText(clubName);
        }
        if (clubLogo != null) {
            // The existing logo goes in at index 0 before the grid is built, so the adapter is
            // created with it already in the list.
            pictures.add(0, clubLogo);
        }
        if (!TextUtils.isEmpty(clubDesc)) {
            mClubDirect.setText(clubDesc);
        }
        addDescWatcher();
        // Must run after pictures is filled, so that the first adapter is built from the list that
        // already holds the logo.
        setupImageGrid();
    }

    private void removePicture(int index) {
        // Guards only against an empty list; the index comes from editingIndex, set by the last
        // grid tap.
        if (pictures != null && pictures.size() > 0) {
            pictures.remove(index);
        }
    }

    /**
     * Creates the grid adapter and its tap handling once; later calls only hand the current list
     * and cap to the existing adapter.
     */
    private void setupImageGrid() {
        if (imageAdapter == null) {
            mGridView.setHorizontalSpacing(ResourceUtil.getDimensionPixelSize(R.dimen.px30));
            imageAdapter = new PictureGridAdapter(this, this.pictures, EditClubActivity.MAX_UPLOAD_IMAGE, true);
            mGridView.setAdapter(imageAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedPosition = position;
                    // A tap on the last cell while the adapter is not full starts a new pick. Any
                    // other cell opens the cropper for that picture and records it as
                    // editingIndex, so a returned crop or delete targets it.
                    if (!imageAdapter.isFull() && position == (imageAdapter.getCount() - 1)) {
                        // 拍照或者本地图片
                        startPickImage();
                    } else {
                        if (position < imageAdapter.getCount()) {
                            editingIndex = position;
                            startCropImage(position);
                        }
                    }
                }
            });
        } else {
            imageAdapter.setPicturesWithMax(this.pictures, EditClubActivity.MAX_UPLOAD_IMAGE);
        }
    }

    /**
     * Uses the same cropper as startCropImage but without the delete or view options, and reports
     * back under REQUEST_CODE_SELECT_IMAGE.
     */
    private void startPickImage() {
        Intent intent = new Intent();
        intent.setClass(EditClubActivity.this, CropImageMainActivity.class);
        intent.putExtra("width", ResourceUtil.getDimensionPixelSize(R.dimen.px200));
        intent.putExtra("height", ResourceUtil.getDimensionPixelSize(R.dimen.px200));
        startActivityForResult(intent, EditClubActivity.REQUEST_CODE_SELECT_IMAGE);
    }
    
    private void addDescWatcher() {
        mClubDirect.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the raw text after each change, whitespace included, so the counter can
                // differ from the trimmed description saved later; an empty field shows 0 of 500.
                if (!TextUtils.isEmpty(s.toString())) {
                    mDescCount.setText(StringFormatter.formatCount(s.length(), 500));
                } else {
                    mDescCount.setText((StringFormatter.formatCount(0, 500)));
                }
            }
        });
    }
    
    /**
     * Checks the name, then the logo, then the description, and shows a toast only for the first
     * one missing; it also stores the trimmed name and description in clubName and clubDesc for
     * submitEdit. For example, a filled name with an empty picture list reports the logo message
     * and never reads the description.
     */
    private boolean validateInput() {
        boolean result = true;

        clubName = mClubName.getText().toString().trim();
        if (TextUtils.isEmpty(clubName)) {
            ToastUtil.show(this, R.string.please_input_club_name);
            result = false;
        } else {
            // Collects one id per picture, so picIds is non-empty exactly when pictures is, which
            // is what the logo check relies on.
            List<String> picIds = new ArrayList<String>();
            for (PictureBean pic : pictures) {
                picIds.add(pic.PictureId);
            }
            if (picIds != null && picIds.size() > 0) {
                pictures.get(0).PictureId = picIds.get(0);
                clubDesc = mClubDirect.getText().toString().trim();
                if (TextUtils.isEmpty(clubDesc)) {
                    ToastUtil.show(this, R.string.please_input_club_reduce);
                    result = false;
                }
            } else {
                ToastUtil.show(this, R.string.please_input_club_logo);
                result = false;
            }
        }

        return result;
    }
    
    /**
     * Reads pictures.get(0), which runs only after validateInput has confirmed that the list holds
     * a picture.
     */
    private void submitEdit() {
        showProgress(MyClubApi.updateClub(this, clubId, clubCode, clubName, pictures.get(0).PictureId, clubDesc, new ResponseCallback<JSONObject>(this) {

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                closeProgress();
                // On failure the screen stays open with the server's message, so saving can be
                // tried again.
                ToastUtil.show(EditClubActivity.this, ShareApi.extractErrorMessage(errorMessage));
            }

            @Override
            public void onSuccess(JSONObject response) {
                closeProgress();
                // RESULT_OK tells the launching screen that the club changed before this one
                // closes.
                setResult(RESULT_OK);
                ToastUtil.show(EditClubActivity.this, R.string.edit_success);
                finish();
            }

        }), false);
    }

    @OnClick({
            R.id.left_view,
            R.id.club_logo_content,
            R.id.save
    })
    public void OnClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.save:
                // A failed check leaves the screen open with its toast; submitEdit runs only when
                // all checks pass.
                if (validateInput()) {
                    submitEdit();
                }
                break;
            case R.id.club_logo_content:
                // 裁剪俱乐部logo
                intent = new Intent(this, CropImageMainActivity.class);
                // Passes a raw 200 as the crop size; request code 200 makes onActivityResult treat
                // the upload as the logo at index 0.
                intent.putExtra("width", 200);
                intent.putExtra("height", 200);
                startActivityForResult(intent, 200);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_CODE_SELECT_IMAGE adds a picked image, 200 replaces or adds the logo, and 2000
        // handles replace, delete or preview for a tapped picture.
        switch (requestCode) {
            case REQUEST_CODE_SELECT_IMAGE:
                handleCropResult(data);
                break;
            case 200:
                if (resultCode == RESULT_OK) {
                    // The logo sits at index 0, so a held logo is replaced and an empty list gets one.
                    editingIndex = 0;
                    replacingImage = !pictures.isEmpty();
                    handleCropResult(data);
                }
                break;
            case 2000:
                switch (resultCode) {
                    case RESULT_OK:
                        // editingIndex was set by the grid tap, so the uploaded result replaces
                        // the picture at that position.
                        replacingImage = true;
                        handleCropResult(data);
                        break;
                    case 2:
                        //删除了选择的图片
                        removePicture(editingIndex);
                        // Refreshes after the removal so the grid reflects the shorter list.
                        refreshImageGrid();
                        break;
                    case 3:
                        // 查看图片
                        previewImages();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // The base class receives every result after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pushes the current list to the adapter. If no adapter exists yet, it builds one with the
     * same tap handling as setupImageGrid.
     */
    private void refreshImageGrid() {
        if (imageAdapter == null) {
            imageAdapter = new PictureGridAdapter(this, this.pictures, EditClubActivity.MAX_UPLOAD_IMAGE, true);
            mGridView.setAdapter(imageAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedPosition = position;
                    if (!imageAdapter.isFull() && position == (imageAdapter.getCount() - 1)) {
                        // 拍照或者本地图片
                        startPickImage();
                    } else {
                        if (position < imageAdapter.getCount()) {
                            editingIndex = position;
                            startCropImage(position);
                        }
                    }
                }
            });
        } else {
            imageAdapter.setPicturesWithMax(this.pictures, EditClubActivity.MAX_UPLOAD_IMAGE);
        }
    }

    /**
     * Uploads the cropped file while a progress dialog is shown; all list changes happen in the
     * callback, on success or failure.
     */
    private void uploadImage() {
        try {
            if (!TextUtils.isEmpty(cropImagePath)) {
                showProgressDialog(PictureUploader.uploadImage(EditClubActivity.this, cropImagePath, new ResponseCallback<JSONObject>(this) {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        closeProgressDialog();
                        // On failure the pending insert position and crop path are dropped, and
                        // the list is left as it was.
                        replacingImage = true;
                        editingIndex = -1;
                        cropImagePath = null;
                        ToastUtil.show(EditClubActivity.this, ShareApi.extractErrorMessage(errorMessage));
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        closeProgressDialog();
                        // Worked case: pictures [old], editingIndex 0 and replacingImage true
                        // remove old, then insert the new bean at 0, leaving [new]. With
                        // editingIndex -1 nothing is removed and the bean is appended.
                        if (replacingImage && (editingIndex != -1) && pictures.size() > 0) {
                            pictures.remove(editingIndex);
                            replacingImage = false;
                        }
                        ToastUtil.show(EditClubActivity.this, ShareApi.getErrorMessage(response));
                        try {
                            // The uploaded picture arrives as the Data of a
                            // BaseResponseBean<PictureBean>.
                            BaseResponseBean<PictureBean> pict = new Gson().fromJson(response.toString(), new TypeToken<BaseResponseBean<PictureBean>>() {
                            }.getType());
                            if (pictures == null) {
                                pictures = new ArrayList<PictureBean>();
                            }
                            if (editingIndex != -1) {
                                pictures.add(editingIndex, pict.Data);
                                editingIndex = -1;
                            } else {
                                pictures.add(pict.Data);
                            }
                            refreshImageGrid();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Cleared on every success, whether or not parsing worked, so the next
                        // upload needs a fresh crop result.
                        cropImagePath = null;
                    }
                }), true);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Opens the viewer on the URL of every picture, starting at the last tapped grid position.
     */
    private void previewImages() {
        ArrayList<String> imagePath = new ArrayList<String>();
        for (PictureBean pict : pictures) {
            imagePath.add(pict.PictureUrl);
        }
        Intent intent = new Intent(EditClubActivity.this, ImageViewActivity.class);
        intent.putStringArrayListExtra("imagePathKey", imagePath);
        intent.putExtra("imagePositionKey", selectedPosition);
        startActivity(intent);
    }
}
