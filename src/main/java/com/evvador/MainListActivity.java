/*
 * Shows a demo list of two purchase entries; tapping either starts the pay center in portrait with
 * a signed request body. onCreate first loads the credentials from client.properties in the assets
 * and registers merId and appId with SdkConfig. It then builds the list. A click calls
 * getBodyContent, which signs the parameters with secretKey, and the pay callback shows a toast
 * for known result codes.
 */
package com.evvador;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apserver.fox.util.Lg;
import com.obdenia.zxqiyuan.R;
import com.quavazo.androidsdk.StartESPayCenter;
import com.quavazo.androidsdk.util.SdkConfig;
import com.quavazo.sso.sdk.service.Md5SignUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MainListActivity extends Activity {

	private ListView listView;
	private Context mContext;
	private String merId;
	private String appId;
	private String secretKey;
	/**
	 * Overwritten on each click. If URL encoding fails, getBodyContent returns whatever an earlier
	 * click stored here, or null.
	 */
	private String bodyContent;
	
	/**
	 * name and detail are parallel arrays indexed by list position. getCount uses name.length, so
	 * detail must be at least as long.
	 */
	final String[] name = new String[] { 
			"购买商品(0.01元)",
			"购买商品(0.01元)"
			};
	
	final String[] detail = new String[] { 
			"调用微信支付，可供小于5000元人民币金额订单调用",
			"调用微信支付，可供小于5000元人民币金额订单调用"
			};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConfig();
		init();
		setContentView(listView);
	}

	private void initConfig() {
		InputStream inputStream = null;
		try {
			inputStream = getAssets().open("client.properties");
			Properties prop  = new Properties();
			prop.load(inputStream);
			merId = prop.getProperty("merId");
			appId = prop.getProperty("appId");
			// A key missing from the file leaves its field null, and that null then goes into the
			// request map and the signature.
			secretKey = prop.getProperty("secertKey");
			
			// Reached only if the file opened and loaded. On IOException the SDK is not given
			// merId and appId, and the three fields stay null.
			SdkConfig.initAppInfo(merId, appId);
		} catch (IOException e) {
			Lg.e(e.toString());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Lg.e(e.toString());
				}
			}
		}
	}
	
	private void init() {
		mContext = this;
		listView = new ListView(this);
		listView.setAdapter(new MAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both positions run the same payment flow; any other position does nothing.
				switch (position) {
				case 0:
					bodyContent = getBodyContent();
					StartESPayCenter.startPortraitActivity(mContext, bodyContent, new StartESPayCenter.PayCallBack() {
						
						@Override
						public void payResult(int resultCode) {
							dealSdkPayResult(resultCode);
						}
					});
					break;

				case 1:
					bodyContent = getBodyContent();
					StartESPayCenter.startPortraitActivity(mContext, bodyContent, new StartESPayCenter.PayCallBack() {
						
						@Override
						public void payResult(int resultCode) {
							dealSdkPayResult(resultCode);
						}
					});
					
					break;

				default:
					break;
				}
			}
		});
	}
	
	private void show(String str) {
		Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Code 100 shows success and 101 shows failure; any other code shows no toast.
	 */
	private void dealSdkPayResult(int resultCode) {
		if (resultCode == 100) {
			show("支付成功");
		} else if (resultCode == 101) {
			show("支付失败");
		}
	}
	
	private String getBodyContent(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("merId", merId);
		map.put("appId", appId);
		// The order id is the current time in milliseconds, so two taps in the same millisecond
		// produce the same id.
		map.put("merOrderId", System.currentTimeMillis() + "");
		map.put("payerId", "123456");
		map.put("reqFee", "1");
		map.put("itemName", "商品名称");
		map.put("itemDesc", "商品详细信息");
		map.put("notifyUrl", "http://payment-test.example/test/notify");
		map.put("extInfo", "test");
		Log.e("请求基本参数：", map.toString());
		
		// The signature is computed over the raw map values, before itemName and itemDesc are
		// URL-encoded below.
		String signValue = Md5SignUtil.sign(map, secretKey);		
		
		try { 
			// The field order here is fixed and does not depend on HashMap iteration order. Only
			// itemName and itemDesc are URL-encoded; every other value is appended as is.
			bodyContent = "appId=" + map.get("appId") 
					+ "&merId=" + map.get("merId") 
					+ "&merOrderId=" + map.get("merOrderId") 
					+ "&itemName=" + java.net.URLEncoder.encode(map.get("itemName"), "UTF-8") 
					+ "&itemDesc=" + java.net.URLEncoder.encode(map.get("itemDesc"), "UTF-8")
					+ "&reqFee=" + map.get("reqFee") 
					+ "&payerId=" + map.get("payerId")
					+ "&notifyUrl=" + map.get("notifyUrl") 
					+ "&extInfo=" + map.get("extInfo")
					+ "&signValue=" + signValue;
		} catch(UnsupportedEncodingException e1) { 
			e1.printStackTrace(); 
		}
		
		return bodyContent;
	}
	
	/**
	 * Click handling uses only the position, so getItem returning null and getItemId returning 0
	 * do not affect payments.
	 */
	private class MAdapter extends BaseAdapter {
		private LayoutInflater inflate = null;
		public MAdapter() {
			inflate = getLayoutInflater();
		}
		@Override
		public int getCount() {
			return name.length;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				// The activity_main layout is reused as the row view, with btn_login showing the
				// name and btn_switchAccount showing the detail.
				convertView = inflate.inflate(R.layout.activity_main, null);
				holder.nameText = convertView.findViewById(R.id.btn_login);
				holder.detailText = convertView.findViewById(R.id.btn_switchAccount);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameText.setText(name[position]);
			holder.detailText.setText(detail[position]);
			return convertView;
		}
	}
	static class ViewHolder {
		TextView nameText;
		TextView detailText;
	}
}
