/*
 * Reports a BillingService payment outcome: a paid result shows a success toast through ToastTool,
 * and any other result writes the given message into the TextView supplied by the calling screen.
 */
package com.cn.qt.sll;

import android.content.Context;
import android.widget.TextView;

import com.cn.sc.util.ToastTool;

import billing.BillingService;

/**
 * 支付结果：支付成功时提示，未支付时在页面上显示原因（充值、购买流量、购买视频卡共用）
 */
public class PayResultListener implements BillingService.PayListener {

	private Context context;
	private TextView payResult;

	public PayResultListener(Context context, TextView payResult) {
		this.context = context;
		this.payResult = payResult;
	}

	@Override
	public void onPayResult(boolean paid, String message) {
		if (paid) {
			ToastTool.showLongMsg(context, "支付成功");
		} else {
			payResult.setText(message);
		}
	}
}
