/*
 * Wraps the cash-account HTTP endpoints and turns their JSON replies into beans. The fetch and
 * withdraw methods send a request through the shared HttpClient and hand the reply to the given
 * callback. The parse methods unpack the Data field of a BaseResponseBean with Gson. The grouping
 * methods then insert date header items so the list adapters can show one header per day.
 */
package com.mz.merchant.main.cash;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.config.AppState;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CashApi {

	/**
	 * If Gson throws, the error is printed and the Data of a freshly built empty response is
	 * returned instead of the exception propagating.
	 */
	public static CashAccountBean parseAccount(String responseText) {
		BaseResponseBean<CashAccountBean> response = new BaseResponseBean<CashAccountBean>();

		try {
			response = new Gson().fromJson(responseText, new TypeToken<BaseResponseBean<CashAccountBean>>() {
			}.getType());

		} catch (Exception e) {
			e.printStackTrace();

		}
		return response.Data;
	}

	public static String requestWithdraw(Context context, double cashAmount, String payPassword, String accountId, int accountType,
			ResponseCallback<JSONObject> handler) {
		RequestParams params = new RequestParams();
		params.put("CashAmount", cashAmount);
		params.put("PayPwd", payPassword);
		params.put("AccountId", accountId);
		params.put("AccountType", accountType);
		// Besides the four withdraw fields, the request carries the current RSA encryption switch
		// from AppState as a boolean parameter.
		params.put("key_rsa_encrypt", Boolean.valueOf(AppState.rsaEncryptEnabled));
		return HttpClient.getInstance(context).post(ApiUrls.CASH_WITHDRAW, params, handler);
	}

	public static String fetchCashAccount(Context context, ResponseCallback<JSONObject> handler) {
		return HttpClient.getInstance(context).get(ApiUrls.CASH_ACCOUNT, handler);
	}

	// Inserts a date header item before each run of entries from the same day.
	public static List<TransactionBean> groupTransactionsByDate(List<TransactionBean> datas) {
		List<TransactionBean> groupData;
		// A null list is passed straight back; an empty list yields a new empty list.
		if (datas == null) {
			return datas;
		}

		groupData = new ArrayList<TransactionBean>();
		TransactionBean bean;
		String lastDate = null;
		for (int i = 0; i < datas.size(); i++) {
			bean = datas.get(i);

			// The first entry always opens a header. lastDate also stays empty after an entry
			// whose TransTime is null or empty, so the next entry opens another header too.
			if (TextUtils.isEmpty(lastDate)) {
				lastDate = bean.TransTime;

				TransactionBean groupItem = new TransactionBean();
				groupItem.DateItem=true;
				groupItem.TransTime=bean.TransTime;
				groupData.add(groupItem);
				groupData.add(bean);
				continue;
			}

			// Only adjacent entries are compared, so the input must already be ordered by day.
			// Entries on days A, A, B, A become header A, A, A, header B, B, header A, A.
			if (DateFormatter.isSameDay(lastDate, bean.TransTime)) {
				groupData.add(bean);
			} else {
				lastDate = bean.TransTime;

				// The header copies the full TransTime of the entry that starts the run; the
				// adapters format it down to the day.
				TransactionBean groupItem = new TransactionBean();
				groupItem.DateItem=true;
				groupItem.TransTime=bean.TransTime;
				groupData.add(groupItem);
				groupData.add(bean);
			}
		}

		return groupData;

	}

	public static String fetchWithdrawRecords(Context context, ResponseCallback<JSONObject> handler) {
		return HttpClient.getInstance(context).get(ApiUrls.WITHDRAW_RECORDS, handler);
	}

	/**
	 * Parses the same way as parseAccount but for a list. A Gson failure is printed and leaves the
	 * default Data.
	 */
	public static List<WithdrawBean> parseWithdraws(String responseText) {
		BaseResponseBean<List<WithdrawBean>> response = new BaseResponseBean<List<WithdrawBean>>();

		try {
			response = new Gson().fromJson(responseText, new TypeToken<BaseResponseBean<List<WithdrawBean>>>() {
			}.getType());

		} catch (Exception e) {
			e.printStackTrace();

		}
		return response.Data;
	}

	// Inserts a date header item before each run of entries from the same day.
	public static List<BenefitBean> groupBenefitsByDate(List<BenefitBean> datas) {
		List<BenefitBean> groupData;
		if (datas == null) {
			return datas;
		}

		groupData = new ArrayList<BenefitBean>();
		BenefitBean bean;
		String lastDate = null;
		for (int i = 0; i < datas.size(); i++) {
			bean = datas.get(i);

			// Uses the same run detection as groupTransactionsByDate: a header is added whenever
			// the day differs from the previous entry's, so unsorted input gets repeated headers.
			if (TextUtils.isEmpty(lastDate)) {
				lastDate = bean.TransTime;

				BenefitBean groupItem = new BenefitBean();
				groupItem.DateItem=true;
				groupItem.TransTime=bean.TransTime;
				groupData.add(groupItem);
				groupData.add(bean);
				continue;
			}

			if (DateFormatter.isSameDay(lastDate, bean.TransTime)) {
				groupData.add(bean);
			} else {
				lastDate = bean.TransTime;

				BenefitBean groupItem = new BenefitBean();
				groupItem.DateItem=true;
				groupItem.TransTime=bean.TransTime;
				groupData.add(groupItem);
				groupData.add(bean);
			}
		}

		return groupData;

	}

	public static String fetchTransactions(Context context, ResponseCallback<JSONObject> handler) {
		return HttpClient.getInstance(context).get(ApiUrls.CASH_TRANSACTIONS, handler);
	}

	public static List<TransactionBean> parseTransactions(String responseText) {
		BaseResponseBean<List<TransactionBean>> response = new BaseResponseBean<List<TransactionBean>>();

		try {
			response = new Gson().fromJson(responseText, new TypeToken<BaseResponseBean<List<TransactionBean>>>() {
			}.getType());

		} catch (Exception e) {
			e.printStackTrace();

		}
		return response.Data;
	}

	public static String fetchBenefits(Context context, ResponseCallback<JSONObject> handler) {
		return HttpClient.getInstance(context).get(ApiUrls.BENEFIT_RECORDS, handler);
	}

	public static List<BenefitBean> parseBenefits(String responseText) {
		BaseResponseBean<List<BenefitBean>> response = new BaseResponseBean<List<BenefitBean>>();

		try {
			response = new Gson().fromJson(responseText, new TypeToken<BaseResponseBean<List<BenefitBean>>>() {
			}.getType());

		} catch (Exception e) {
			e.printStackTrace();

		}
		return response.Data;
	}

}
