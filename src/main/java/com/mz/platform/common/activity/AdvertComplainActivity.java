/*
 * Complaint screen for one advert, built on CommonComplainActivity. getData reads the advert id
 * and type from the launching intent, then loads the AdvertReportReason dictionary to fill the
 * reason choices. submitData posts the chosen reason and the typed text. On success it closes the
 * keyboard, sets RESULT_OK and finishes, so the starting screen can react to the result.
 */
package com.mz.platform.common.activity;

import android.content.Intent;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.ShareApi;
import com.mz.platform.common.DictionaryApi;
import com.mz.platform.common.DictionaryBean;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;

import java.util.List;

import org.json.JSONObject;

public class AdvertComplainActivity extends CommonComplainActivity {
	
	private long advertId;
    private int advertType;

	@Override
	public void getData() {
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra leaves -1, and that value is still sent on submit.
			advertId = IntentUtil.getLongExtra(intent, IntentKeys.ADVERT_ID, -1L);
			advertType = intent.getIntExtra(IntentKeys.ADVERT_TYPE, -1);
		}
		// A cached dictionary request; its returned handle goes straight to showProgress.
		showProgress(DictionaryApi.requestDictionary(this, "AdvertReportReason", new ResponseCallback<JSONObject>(this) {

			@Override
			public void onFailure(int error, String message) {
				// On failure only the progress closes; no reasons are loaded and no message is
				// shown.
				closeProgress();
			}

			@Override
			public void onSuccess(JSONObject response) {
				closeProgress();
				List<DictionaryBean> dictionaryBeans = DictionaryApi.parseDictionaryBeans(response.toString());
				// An empty or unparseable reply leaves the reason list unfilled.
				if (dictionaryBeans != null && dictionaryBeans.size() > 0) {
					initDictionaryReasonData(dictionaryBeans);
				}
			}
		}), false);
	}

	@Override
	public void submitData() {
		RequestParams params = new RequestParams();
		params.put("AdvertCode", advertId);
		params.put("AdvertType", advertType);
		// type is inherited state from the base class for the chosen reason; its extraData is sent
		// as ExposeType.
		params.put("ExposeType", type.extraData);
		params.put("ExposeContent", getInputData());
		showProgressDialog(HttpClient.getInstance(this).post(ApiUrls.ADVERT_COMPLAIN, params, new ResponseCallback<JSONObject>(this) {

			@Override
			public void onFailure(int error, String message) {
				closeProgressDialog();
				ToastUtil.show(AdvertComplainActivity.this, ShareApi.extractErrorMessage(message));
			}

			@Override
			public void onSuccess(JSONObject response) {
				closeProgressDialog();
				ToastUtil.show(AdvertComplainActivity.this, R.string.direct_advert_submit_successful);
				// The result is set before finish so that the starting screen receives RESULT_OK.
				setResult(RESULT_OK);
				hideIMM();
				finish();
			}
		}), true);
	}

}
