/*
 * Checks the user's answer to their safety question as one step of the payment password flow. On
 * start it reads the incoming security code from the intent and loads the question text. A
 * non-empty answer is sent along with that code. When the response Data carries a new
 * SecurityCode, SetPaymentPwdActivity is opened with it under request 1001. A RESULT_OK from there
 * is passed back up before this screen closes.
 */
package com.mz.merchant.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.EditTextDel;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerSafeQuestionActivity extends BaseActivity{
	/**
	 * Used both as the intent extra key and as the response field that holds the next security
	 * code.
	 */
	public static final String SEC_CODE = "SecurityCode";

	/**
	 * Replaced in addViewIntoContent by the intent extra, which is null if the caller passed none.
	 */
	private String securityCode = "";//安全码
	
	@ViewInject(R.id.safe_question_name)
	private TextView mTvSafeQuestion;
	
	@ViewInject(R.id.safe_question_answer)
	private EditTextDel mEtAnswer;

	private final String questionKey = "SecQuestion";

    @OnClick({R.id.left_view, R.id.go_next})
    private void onClick(View v) {

        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.go_next:
                verifyAnswer();
                break;
            default:
                break;
        }
    }

	private void openSetPaymentPwd(String securityCode) {
		Intent intent = new Intent(this, SetPaymentPwdActivity.class);
		intent.putExtra(SEC_CODE, securityCode);
		startActivityForResult(intent, 1001);
	}

	/**
	 * 获取安全问题
	 */
	private void loadSafeQuestion() {
		
		showProgress(PaymentPwdApi.querySafeQuestionStatus(this, new ResponseCallback<JSONObject>(this) {

			@Override
			public void onFailure(int status, String message) {
				closeProgress();
				ToastUtil.show(AnswerSafeQuestionActivity.this, ShareApi.extractErrorMessage(message));
			}

			@Override
			public void onSuccess(JSONObject object) {
				closeProgress();
				try {
					JSONObject jsObj = object.getJSONObject("Data");
					// A missing or non-object Data throws JSONException, which is caught below. A
					// missing SecQuestion key leaves the question text as it was.
					if (jsObj != null && jsObj.has(questionKey)) {
						String question = jsObj.getString(questionKey);
						mTvSafeQuestion.setText(question);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}), false);
	}

	/**
	 * 检查答案
	 */
	private void verifyAnswer() {

		String answerStr = mEtAnswer.getText().toString().trim();

		if (TextUtils.isEmpty(answerStr)) {

			ToastUtil.show(this, R.string.please_input_safe_question_answer);

		}else {
			
			showProgressDialog(PaymentPwdApi.verifySafeAnswer(this, answerStr, 
					securityCode, 
					new ResponseCallback<JSONObject>(this) {

						@Override
						public void onFailure(int status, String message) {
							closeProgressDialog();
							ToastUtil.show(AnswerSafeQuestionActivity.this, ShareApi.extractErrorMessage(message));
						}

						@Override
						public void onSuccess(JSONObject object) {
							closeProgressDialog();
							try {
								JSONObject jsonObj = object.getJSONObject("Data");
								// Without a SecurityCode in Data, a successful reply does nothing
								// further and the user stays on this screen.
								if (jsonObj.has(SEC_CODE)) {
									openSetPaymentPwd(jsonObj.getString(SEC_CODE));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}), true);
		}
	}
	/** 添加视图 */
	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_answer_safe_question);
		setTitle(R.string.safe_check);
		securityCode = getIntent().getStringExtra(SEC_CODE);
		loadSafeQuestion();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for request 1001 closes this screen; any other outcome leaves it open.
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
