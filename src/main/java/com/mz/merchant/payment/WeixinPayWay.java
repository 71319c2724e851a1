/*
 * Weixin payment option row that also starts the payment itself. pay creates the API object for
 * the given app ID. Only if the installed client reports a supported API level does it register
 * the app and send a PayReq copied field by field from the server bean; otherwise a toast is
 * shown. wxApi is assigned only in pay, so isWeixinSupported and sendPayRequest depend on pay
 * running first.
 */
package com.mz.merchant.payment;

import android.app.Activity;

import com.mz.merchant.R;
import com.mz.platform.util.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付方式
 * 
 */
public class WeixinPayWay extends PaymentWay {

	private IWXAPI wxApi;

	public WeixinPayWay(Activity activity) {
		super(activity);
	}

	/**
	 * 向微信发送支付请求。
	 * 
	 * @param weixin
	 */
	private void sendPayRequest(PaymentBean.WeixinPayBean weixin) {
		PayReq req = new PayReq();
		req.appId = weixin.AppId;
		req.partnerId = weixin.PartnerId;
		req.prepayId = weixin.PrePayId;
		req.nonceStr = weixin.NonceStr;
		req.timeStamp = weixin.TimeStamp;
		req.packageValue = weixin.Package;
		req.sign = weixin.Sign;
		wxApi.sendReq(req);
	}

	/**
	 * 判断微信 是否支持Api
	 */
	private boolean isWeixinSupported() {
		int weixinSDK = wxApi.getWXAppSupportAPI();
		// Any reported level below this fixed threshold counts as unsupported, so no request is
		// sent.
		if (weixinSDK < 0x22000001) {// sdk 最低要求版本号
			return false;
		}

		return true;
	}

	/**
	 * 获取微信支付类型。
	 */
	@Override
	protected String getPayType() {
		return "weixin";
	}

	public void pay(PaymentBean.WeixinPayBean weixin) {
		wxApi = WXAPIFactory.createWXAPI(context, weixin.AppId);
		// 判断Api
		if (isWeixinSupported()) {
			wxApi.registerApp(weixin.AppId);// 注册APP到微信支付中
			sendPayRequest(weixin); // 发送支付请求
		} else {
			ToastUtil.show(context, R.string.not_support_version_weixin);
		}
	}

	/**
	 * 支付方式名
	 */
	@Override
	protected int getNameRes() {
		return R.string.weixin_payment;
	}

	/**
	 * 提示语句
	 */
	@Override
	protected int getTipRes() {
		return R.string.recommend_version_weixin;
	}

	/**
	 * 图标
	 */
	@Override
	protected int getIconRes() {
		return R.drawable.weixin_item_icon;
	}

	/**
	 * 是否为推荐项
	 */
	@Override
	protected boolean isRecommended() {
		return false;
	}

}
