/*
 * Starts a payment through HeepayPlugin and later turns the returned activity result into XConfig
 * pay codes, which it sends to DWNetPlatform.dwCallback. The owning activity has to forward its
 * onActivityResult here, and only resultCode 4128 is examined.
 */
package com.obdenia.paychannel;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.obdenia.cn.sdk.util.XConfig;
import com.obdenia.sdk.DWNetPlatform;
import com.obdenia.sdk.alipay.AlipayResult;
import com.heepay.plugin.api.HeepayPlugin;

public class WeiXin {

    private Activity activity;

    public WeiXin(Activity context) {
        activity = context;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 4128) {
            System.out.println("---------------------");
            String respCode = data.getExtras().getString("respCode");
            String respMessage = data.getExtras().getString("respMessage");

            // If both fields are empty the result is PAY_UNKNOWN. A respCode of "01", "00" or "-1"
            // maps to success, in progress or failure, and any other non-empty respCode reports
            // nothing.
            if (TextUtils.isEmpty(respCode) && TextUtils.isEmpty(respMessage)) {
            	DWNetPlatform.dwCallback.onResult(XConfig.PAY_UNKNOWN, "未知原因");
            } else if (!TextUtils.isEmpty(respCode)) {
                if (respCode.equals("01")) {
                	DWNetPlatform.dwCallback.onResult(XConfig.PAY_SUCCESS, "支付成功");
                } else if (respCode.equals("00")) {
                	DWNetPlatform.dwCallback.onResult(XConfig.PAY_PROGRESS, "处理中。。。");
                } else if (respCode.equals("-1")) {
                	DWNetPlatform.dwCallback.onResult(XConfig.PAY_FAIL, "支付失败");
                }
            }
            
            // When only respMessage is present, AlipayResult parses it: status "9000" is success,
            // "8000" is in progress, and every other status, including a missing one, is failure.
            if(TextUtils.isEmpty(respCode) && !TextUtils.isEmpty(respMessage)){
    		AlipayResult payResult = new AlipayResult(respMessage);
    		payResult.getResult();
    		String resultStatus = payResult.getResultStatus();
    		// 判断resultStatus 为9000则代表支付成功
    		if (TextUtils.equals(resultStatus, "9000")) {
    			DWNetPlatform.dwCallback.onResult(XConfig.PAY_SUCCESS, "支付成功");
    		} else if (TextUtils.equals(resultStatus, "8000")){
    			DWNetPlatform.dwCallback.onResult(XConfig.PAY_PROGRESS, "处理中。。。");
    		} else {
    			DWNetPlatform.dwCallback.onResult(XConfig.PAY_FAIL, "支付失败");
    		}
            }
        }
    }

    public void startHeepayServiceJar(String orderno, String paytype, String rmb ) {
        // Joins the three values with commas and appends a fixed 30, e.g. ("X1", "P", "6") gives
        // "X1,P,6,30".
        String orderInfo = orderno + ",";
        orderInfo += paytype + ",";
        orderInfo += rmb + ",";
        orderInfo += "30";
        HeepayPlugin.pay(activity, orderInfo);
    }
}
