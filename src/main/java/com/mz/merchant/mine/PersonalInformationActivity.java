/*
 * Edits the user's profile: name, job title, phone and head icon. Once the layout is added, the
 * profile is fetched and copied into the form. Tapping the icon opens the crop screen, and its
 * result is uploaded and stored in personalInfo as ResourceId and HeadUrl. Saving reads the form
 * back into personalInfo and sends it with PersonalInfoApi.updatePersonalInfo. personalInfo is the
 * shared state: a load replaces it, upload and save write into it, and openCropActivity reads
 * HeadUrl to offer a preview of the current picture.
 */
package com.mz.merchant.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.common.ImageViewActivity;
import com.mz.platform.common.PictureUploader;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.common.crop.CropImageMainActivity;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.EditTextDel;

import java.util.ArrayList;

import org.json.JSONObject;

public class PersonalInformationActivity extends BaseActivity {

    @ViewInject(R.id.add_head_icon)
    private ImageView mHeadIcon;
    @ViewInject(R.id.name)
    private EditTextDel mEditName;
    @ViewInject(R.id.position)
    private EditTextDel mEditPosition;
    @ViewInject(R.id.phone)
    private EditTextDel mEditPhone;

    /**
     * Starts as an empty bean, so save and crop still work if loading fails. A successful load
     * replaces it wholesale.
     */
    private PersonalInformationBean personalInfo = new PersonalInformationBean();
    /**
     * Holds at most one entry, the current HeadUrl. openCropActivity fills it and previewHeadIcon
     * reads it. It is null until loadPersonalInfo runs.
     */
    private ArrayList<String> imagePaths;
    /**
     * Sent as both the width and the height to the crop screen, so the head icon is cropped to a
     * 200 by 200 square.
     */
    private final int cropSize = 200;
    private final int maxSize = 300;
    /**
     * Hold the last trimmed values read by savePersonalInfo. The same values are also copied into
     * personalInfo.
     */
    private String name;
    private String jobTitle;
    private String phone;

    @OnClick({R.id.left_view, R.id.right_view, R.id.add_head_icon})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.right_view:
                savePersonalInfo();
                break;
            case R.id.add_head_icon:
                openCropActivity();
                break;
            default:
                break;
        }
    }

    /**
     * The layout is added before loading starts, so LoadData has views to fill when the response
     * arrives.
     */
    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_personal_information);
        setTitle(R.string.personal_information);
        setRightTxt(R.string.save);
        initViews();
        loadPersonalInfo();
    }

    private void initViews() {
    }

    /**
     * Loads the profile when the screen opens. imagePaths is created here because openCropActivity
     * uses it. On failure, or if parsing gives null, personalInfo stays an empty profile and the
     * form stays empty.
     */
    private void loadPersonalInfo() {
        imagePaths = new ArrayList<String>();
        showProgress(PersonalInfoApi.getPersonalInfo(this, new ResponseCallback<JSONObject>(this) {
            @Override
            public void onSuccess(JSONObject content) {
                closeProgress();
                PersonalInformationBean loaded = PersonalInfoApi.parsePersonalInfo(content.toString());
                if (loaded != null) {
                    personalInfo = loaded;
                    LoadData();
                }
            }

            @Override
            public void onFailure(int status, String errorMessage) {
                closeProgress();
            }
        }), false);
    }

    /**
     * On success the new picture id and url overwrite personalInfo right away, before any save. A
     * save after that sends the new ResourceId. In both outcomes a toast shows the server's
     * message.
     */
    private void uploadHeadIcon(String path) {
        showProgressDialog(PictureUploader.uploadImage(this, path, new ResponseCallback<JSONObject>(this) {
            @Override
            public void onSuccess(JSONObject content) {
                closeProgressDialog();
                PictureBean pictureBean = PictureUploader.parsePicture(content.toString());
                personalInfo.ResourceId = pictureBean.PictureId;
                personalInfo.HeadUrl = pictureBean.PictureUrl;
                // An empty url falls back to the placeholder drawable instead of loading an image.
                if (!TextUtils.isEmpty(pictureBean.PictureUrl)) {
                    ImageLoader.getInstance(PersonalInformationActivity.this).displayImage(pictureBean.PictureUrl, mHeadIcon, BitmapHelper.buildOptionsForStyle(3008));
                } else {
                    mHeadIcon.setBackgroundResource(R.drawable.add_head_icon);
                }
                ToastUtil.show(PersonalInformationActivity.this, ShareApi.getErrorMessage(content));
            }

            @Override
            public void onFailure(int status, String errorMessage) {
                closeProgressDialog();
                ToastUtil.show(PersonalInformationActivity.this, ShareApi.extractErrorMessage(errorMessage));
            }
        }), false);
    }

    /**
     * Fills the form from personalInfo, so it must only be called once the profile has loaded.
     */
    public void LoadData() {
        mEditName.setText(personalInfo.TrueName);
        mEditPhone.setText(personalInfo.Tel);
        mEditPosition.setText(personalInfo.JobTitle);
        if (!TextUtils.isEmpty(personalInfo.HeadUrl)) {
            ImageLoader.getInstance(this).displayImage(personalInfo.HeadUrl, mHeadIcon, BitmapHelper.buildOptionsForStyle(3006));
        } else {
            mHeadIcon.setBackgroundResource(R.drawable.add_head_icon);
        }
    }

    /**
     * 保存个人信息
     */
    private void savePersonalInfo() {
        // Checks stop at the first problem: empty name, then empty phone, then no picture id. The
        // job title may be empty. Each field is written into personalInfo as it passes, so a
        // rejected save can still leave the trimmed name and job title in the bean.
        name = mEditName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(this, R.string.please_input_name);
            return;
        }
        personalInfo.TrueName = name;
        jobTitle = mEditPosition.getText().toString().trim();
        personalInfo.JobTitle = jobTitle;
        phone = mEditPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(this, R.string.please_input_phone);
            return;
        }
        personalInfo.Tel = phone;
        // ResourceId comes only from a load that returned one or from a successful upload. A user
        // without a head icon must pick one before saving.
        if (TextUtils.isEmpty(personalInfo.ResourceId)) {
            ToastUtil.show(this, R.string.please_input_head_icon);
            return;
        }
        // Success shows the server message and closes the screen. Failure keeps the form so the
        // user can retry.
        showProgress(PersonalInfoApi.updatePersonalInfo(this, personalInfo.TrueName, personalInfo.JobTitle, personalInfo.Tel,
                personalInfo.ResourceId, new ResponseCallback<JSONObject>(this) {
                    @Override
                    public void onSuccess(JSONObject content) {
                        closeProgress();
                        ToastUtil.show(PersonalInformationActivity.this, ShareApi.getErrorMessage(content));
                        finish();
                    }

                    @Override
                    public void onFailure(int status, String errorMessage) {
                        closeProgress();
                        ToastUtil.show(PersonalInformationActivity.this, ShareApi.extractErrorMessage(errorMessage));
                    }
                }), false);
    }

    /**
     * 打开剪切图片窗口
     */
    private void openCropActivity() {
        Intent cropAcitvity = new Intent(this, CropImageMainActivity.class);
        cropAcitvity.putExtra("width", cropSize);
        cropAcitvity.putExtra("height", cropSize);
        // If a head icon exists, its url becomes the only entry in imagePaths and need_look is
        // set. The crop screen can then offer to view the current picture, and that choice comes
        // back as result code 3.
        if (personalInfo != null && !TextUtils.isEmpty(personalInfo.HeadUrl)) {
            imagePaths.clear();
            imagePaths.add(personalInfo.HeadUrl);
            cropAcitvity.putExtra("need_look", true);
        }
        // Request code 200 is matched in onActivityResult.
        startActivityForResult(cropAcitvity, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result with a non-empty cropImagePath uploads that file. Result code 3 opens the
        // preview. Any other result, such as a cancel, does nothing.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                if (data == null) return;
                String cutFile = data.getStringExtra("cropImagePath");
                if (!TextUtils.isEmpty(cutFile)) {
                    uploadHeadIcon(cutFile);
                }
            } else if (resultCode == 3) { //查看大图
                previewHeadIcon();
            }
        }
    }

    /**
     * 预览Image
     */
    private void previewHeadIcon() {
        // imagePaths is filled only when openCropActivity found a HeadUrl, so without an icon no
        // preview opens. The preview starts at position 0.
        if (imagePaths != null && imagePaths.size() > 0) {
            Intent intent = new Intent(this, ImageViewActivity.class);
            intent.putStringArrayListExtra("imagePathKey", imagePaths);
            intent.putExtra("imagePositionKey", 0);
            intent.putExtra("imagePathKey", imagePaths);
            startActivity(intent);
        }
    }
}
