/*
 * Fetches a dictionary by code, shows a progress dialog while it loads, and lets the user pick one
 * entry's text from a single-column picker. The chosen text and its item code are passed to the
 * caller's SelectCallback.
 */
package com.mz.merchant.mine;

import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.common.DictionaryApi;
import com.mz.platform.common.DictionaryBean;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.widget.datapicker.MzDataPicker;

import java.util.List;

import org.json.JSONObject;

public class DictionaryPicker {
	
	public static void showDictionaryPicker(final BaseActivity activity, String dictionaryCode, final SelectCallback callback){
		activity.showProgressDialog(DictionaryApi.requestDictionary(activity, dictionaryCode, new ResponseCallback<JSONObject>(activity) {

			@Override
			public void onFailure(int code, String msg) {
				activity.closeProgressDialog();
				ToastUtil.show(activity, ShareApi.extractErrorMessage(msg));
			}

			@Override
			public void onSuccess(JSONObject result) {
				activity.closeProgressDialog();
				final List <DictionaryBean> beans=DictionaryApi.parseDictionaryBeans(result.toString());
				// An empty or unparsable dictionary closes the dialog silently, with no picker and
				// no callback.
				if (null == beans || beans.size() == 0)
					return;
				String[] list = new String[beans.size()];
				for (int i = 0; i < beans.size(); i++){
					list[i] = beans.get(i).Text;
				}
				// Starts the picker in the middle, e.g. 5 entries start at index 2.
				int defaultIndex = beans.size() / 2;
				MzDataPicker.showArea(activity, list, defaultIndex, null, -1, "", null, new MzDataPicker.SimplePickListener() {
					@Override
					public void onSimplePicked(int position1, String name1, int position2, String name2) {
						// position1 indexes beans directly because the list array was built in the
						// same order.
						callback.onSelected(name1, beans.get(position1).ItemCode);
					}
				});
			}
		}),true);
	}

	public interface SelectCallback{
		void onSelected(String selectedName, String code);
	}
}
