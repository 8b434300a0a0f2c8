/*
 * Reads values from a JSONObject without throwing. A missing key or a failed conversion gives the
 * caller's default for ints and null for strings.
 */
package com.calnolor.heepay.util;

import org.json.JSONObject;

public class JsonUtils {
	
	/** 
	 * 获得Json对象中某key对应的int型数值 
	 */
	public static int getIntValue(JSONObject json, String key, int defValue){
		int result = defValue;
		try {
			if (json.has(key)) {
				result = json.getInt(key);
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * 获得Json对象中某key对应的string
	 */
	public static String getStringValue(JSONObject json, String key){
		String result = null;
		try {
			if (json.has(key)) {
				result = json.getString(key);
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	
	
}
