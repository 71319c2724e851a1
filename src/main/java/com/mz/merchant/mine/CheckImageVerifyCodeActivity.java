/*
 * Runs the first step of a security check, an image captcha. The image is downloaded to a fixed
 * cache file when the screen opens and on each tap of the image, then decoded into the image view.
 * The typed text goes to ShareApi.requestCaptcha; on success CheckVerifyCodeActivity opens for a
 * result, and on failure a fresh image is loaded. A RESULT_OK that comes back under CHECK_FLAG is
 * passed on to this screen's caller before it closes.
 */
package com.mz.merchant.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.CacheUtils;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.DownloadCallback;
import com.mz.platform.util.http.Response;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.EditTextDel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Description : 查看图片验证码是否正确
 * 
 */
public class CheckImageVerifyCodeActivity extends BaseActivity {

	/**
	 * Request code shared along the check chain; CheckVerifyCodeActivity also uses it when it
	 * opens the next step.
	 */
	public static final int CHECK_FLAG = 1001;

	@ViewInject(R.id.image_code)
	private EditTextDel mEtPicCode;

	@ViewInject(R.id.changeVerifyCode)
	private ImageView mTVChangeVerify;


	/**
	 * 设置查询图形验证码
	 * 
	 * @param inputStream
	 *            输入流
	 */
	private void showVerifyImage(InputStream inputStream) {
		// When decoding yields null nothing changes on screen, so the previous image stays.
		Bitmap bmp = BitmapHelper.decodeStreamSafely(inputStream);
		if (bmp != null) {
			mTVChangeVerify.setBackgroundDrawable(new BitmapDrawable(bmp));
		}
	}
	
	
	/**
	 * 验证图形验证码是否正确
	 */
	private void checkImageCode(String picCode){

		ResponseCallback<JSONObject> responseCallback = new ResponseCallback<JSONObject>(this) {

			@Override
			public void onFailure(int code, String message) {
				closeProgressDialog();
				ToastUtil.show(CheckImageVerifyCodeActivity.this, ShareApi.extractErrorMessage(message));
				// Loading a new image after a failed check makes the user retry with a fresh
				// captcha rather than the one just rejected.
				loadVerifyImage();
			}

			@Override
			public void onSuccess(JSONObject response) {
				closeProgressDialog();
				//跳转到手机验证码输入页面
				Intent intent = new Intent(CheckImageVerifyCodeActivity.this, CheckVerifyCodeActivity.class);
				startActivityForResult(intent, CHECK_FLAG);
			}
		};
		showProgressDialog(ShareApi.requestCaptcha(this, "", picCode,8,1,responseCallback), true);

	}
	
	/**
	 * 下载图片验证码并显示
	 */
	private void loadVerifyImage() {
		// Every download uses this one path, and the success callback reads the image back from
		// the same path.
		final String picPath = CacheUtils.getCacheDirPath() + "img_verify.png";
		DownloadCallback<File> callback = new DownloadCallback<File>() {

			@Override
			public void onFailure(int errorCode, String msg) {
				ToastUtil.show(CheckImageVerifyCodeActivity.this, ShareApi.extractErrorMessage(msg));
			}

			@Override
			public void onSuccess(Response<File> response) {
				// Only a 200 status reads the file; other statuses are ignored without a message.
				if (null != response && response.statusCode == 200) {
					FileInputStream storageFile = null;
					try {
						storageFile = CacheUtils.openFileInputStream(picPath);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					if (storageFile != null) {
						showVerifyImage(storageFile);
					}
				}
			}
		};
		ShareApi.downloadFile(CheckImageVerifyCodeActivity.this, picPath, callback);
	}

	private void submitImageCode() {
		String picCode =  mEtPicCode.getText().toString().trim();
		// Empty input stops here with a toast, so no request is made.
		if (TextUtils.isEmpty(picCode)) {
			ToastUtil.show(this, R.string.input_pic_code);
			return;
		} 
		
		checkImageCode(picCode);

	}

	@OnClick({ R.id.get_verify_code, R.id.left_view, R.id.changeVerifyCode })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_verify_code:
			// 验证图片验证码是否正确
			submitImageCode();
			break;

		case R.id.left_view:
			finish();
			break;

		case R.id.changeVerifyCode:
			// 点击切换图形验证码,重新获取
			loadVerifyImage();
			break;

		default:
			break;
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_check_image_verify_code);
		setTitle(R.string.safe_check);
		// Loads the first image as soon as the layout is in place.
		loadVerifyImage();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A cancel or failure of the next step leaves this screen open.
		if( requestCode == CHECK_FLAG  && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		};
	}
}
