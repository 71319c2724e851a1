/*
 * Sends a bidding update as a POST to ApiUrls.UPDATE_BIDDING and delivers the result to the
 * caller's callback.
 */
package com.mz.merchant.publish.bidding;

import android.content.Context;

import com.mz.merchant.config.ApiUrls;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;

import org.json.JSONObject;

public class BiddingRequest {
	
	/**
	 * pageIndex is sent under the "Count" key; the return value is whatever HttpClient's post
	 * returns for this request.
	 */
	public static String postBidding(Context context, long id, int pageIndex, double price, ResponseCallback<JSONObject> callback) {
		RequestParams params = new RequestParams();
		params.put("BiddingId", id);
		params.put("Count", pageIndex);
		params.put("Price", price);
		return HttpClient.getInstance(context).post(ApiUrls.UPDATE_BIDDING, params, callback);
	}

}
