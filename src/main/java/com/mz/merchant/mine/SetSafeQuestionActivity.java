/*
 * Lets the user choose a security question from the InitSecQuestions dictionary or write a custom
 * one, and enter its answer. It then submits the password and security code received from
 * SetPaymentPwdActivity in one set-password request. Choosing the dictionary's self-defined entry
 * clears the chosen question and shows the custom-question field. On success the screen finishes
 * with RESULT_OK, which the launching screen treats as completed set-up.
 */
package com.mz.merchant.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.EditTextDel;

import org.json.JSONObject;

/**
 * 设置安全问题的页面
 */
public class SetSafeQuestionActivity extends BaseActivity {
	/** 密码的传递key */
	public static final String PWD = "password";
	/** 安全问题码表key */
	private final String questionKey = "InitSecQuestions";
	
	@ViewInject(R.id.set_safe_question_name)
	private TextView mTvQuestionName;
	@ViewInject(R.id.set_safe_question_edit)
	private EditTextDel mEtQuestion;
	@ViewInject(R.id.set_safe_question_answer_edit)
	private EditTextDel mEtQuestionAnswer;
	
	/**
	 * Empty means the custom field is used; it is also null until a question is picked.
	 */
	private String selectedQuestion;
	private String password;
	private String securityCode;

	@OnClick({R.id.left_view, R.id.set_safe_question_choose, R.id.payment_pwd_set_finish})
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.left_view:
			// Finishing without a result gives the caller RESULT_CANCELED, so set-up is not marked
			// done.
			finish();
			break;
		case R.id.payment_pwd_set_finish:
			submitSafeQuestion();
			break;
		case R.id.set_safe_question_choose:
			showQuestionPicker();
			break;
		}
	}
	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_set_safe_question);
		setTitle(R.string.set_safe_question);
		// Both values come from the intent and are sent without further checks.
		password = getIntent().getStringExtra(PWD);
		securityCode = getIntent().getStringExtra("SecurityCode");
	}
	private void showQuestionPicker() {
		DictionaryPicker.showDictionaryPicker(this, questionKey, new DictionaryPicker.SelectCallback() {
			@Override
			public void onSelected(String name, String code) {
				mTvQuestionName.setText(name);
				// Compared by display text against the define_self string, not by item code.
				if (ResourceUtil.getString(R.string.define_self).equals(name)){// 自定义问题
					// Set to empty so submitSafeQuestion reads the typed question instead.
					selectedQuestion = "";
					findViewById(R.id.mid_divider).setVisibility(View.VISIBLE);
					findViewById(R.id.set_safe_question_question).setVisibility(View.VISIBLE);
				}else{
					selectedQuestion = name;
					// Hiding the custom field does not clear its text, but that text is ignored
					// while a listed question is chosen.
					findViewById(R.id.mid_divider).setVisibility(View.GONE);
					findViewById(R.id.set_safe_question_question).setVisibility(View.GONE);
				}
			}
		});
	}
	private void submitSafeQuestion() {
		String question = selectedQuestion;
		if (TextUtils.isEmpty(question)){// 没有选择上面列表中的问题，则去访问自定义问题
			// The custom question is not trimmed, so spaces alone count as a question, unlike the
			// trimmed answer.
			question = mEtQuestion.getText().toString();
			if (TextUtils.isEmpty(question)){// 没有填写自定义问题
				ToastUtil.show(this, R.string.please_input_safe_question);
				return;
			}
		}
		final String answer = mEtQuestionAnswer.getText().toString().trim();
		if (TextUtils.isEmpty(answer)){// 没有填写问题答案
			ToastUtil.show(this, R.string.please_input_safe_question_answer);
			return;
		}
		showProgressDialog(PaymentPwdApi.setPaymentPwdWithSecurity(this, password, question, answer, securityCode, new ResponseCallback<JSONObject>(this) {

			@Override
			public void onFailure(int code, String msg) {
				closeProgressDialog();
				ToastUtil.show(SetSafeQuestionActivity.this, ShareApi.extractErrorMessage(msg));
			}

			@Override
			public void onSuccess(JSONObject result) {
				closeProgressDialog();
				ToastUtil.show(SetSafeQuestionActivity.this, R.string.set_safe_question_success);
				// RESULT_OK here makes the launching screen set the user's status and finish too.
				setResult(RESULT_OK);
				finish();
			}
		}),true);
	}
}
