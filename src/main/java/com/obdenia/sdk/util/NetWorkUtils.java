/*
 * Static network helpers. checkEnable tells whether the active network is connected, and
 * getAPNType sorts that network into a small integer code. getIP uses the code to choose how to
 * read the device address: from Wi-Fi connection info converted by int2ip, or from the first
 * non-loopback interface address.
 */
package com.obdenia.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetWorkUtils{

	/**
	 * 是否网路可用
	 * @return
	 */
	public static boolean checkEnable(Context mContext) {

		// Returns true only when the manager exists and the active network is non-null, available
		// and CONNECTED; every other case gives false.
		ConnectivityManager cwjManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cwjManager != null) {
			NetworkInfo info = cwjManager.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**检测当前的网络链接方式*/
	  public static int getAPNType(Context context){
		  
		  // The codes are: -1 for no active network or a type other than mobile or Wi-Fi, 1 for
		  // Wi-Fi, 2 for mobile, and 3 for mobile whose extra info is "cmnet" ignoring case.
		  int netType = -1;
	       ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);   
	       NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();      
	       if(networkInfo==null){          
	     return netType;      
	      }      
	         int nType = networkInfo.getType();      
	         if(nType==ConnectivityManager.TYPE_MOBILE){
	    	   /**判断接入点是否为cmnet*/
	           Log.e("networkInfo.getExtraInfo()","networkInfo.getExtraInfo() is "+networkInfo.getExtraInfo() );         
	         String extraInfo = networkInfo.getExtraInfo();
	         if(extraInfo != null && extraInfo.toLowerCase().equals("cmnet")){          
	          netType = 3;     
	    } else {
	          netType = 2;
	    }          
	 }      
	         else if(nType==ConnectivityManager.TYPE_WIFI){ 
	        	//转化为Wifi方式       
	      netType = 1;      
	   }        
	 return netType;   
	 }

	
	public static String getIP(Context context){
		// Code 1 reads the address from WifiManager, codes 2 and 3 scan the network interfaces,
		// and any other code returns null.
		if(getAPNType(context)==1){
			return getLocalIpAddressByWifi(context);
		}else if(getAPNType(context)==3||getAPNType(context)==2){
			return getLocalIpAddressByNet();
		}
		return null;
	}	
	/**
	 * 通过网络链接的方式获取
	 * @return
	 */
	
	  public static String getLocalIpAddressByNet() { 
       try {
            // Returns the first non-loopback address in interface order, whether IPv4 or IPv6. It
            // returns null if no such address exists or if enumeration throws.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();    
                         en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement(); 

                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {  
                    	return inetAddress.getHostAddress();
                    } 
                }
            }

        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
        }   
        return null;
		}


	
	/**
	 * 通过Wifi得到IP
	 * @return
	 */
	 public static String getLocalIpAddressByWifi(Context context) {
		 String ipAddress = null;
		 // Any exception in this block, including a null WifiManager, is logged, and null is
		 // returned.
		 try {  
			 WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
			 WifiInfo wifiInfo = wifiManager.getConnectionInfo();  
			 //得到IpAddress   
			 if (!wifiManager.isWifiEnabled()) {
				 wifiManager.setWifiEnabled(true);
			 }
			 ipAddress = int2ip(wifiInfo.getIpAddress()); 
		 }catch (Exception e) {  
			 Log.e("WifiPreference IpAddress", " 获取IP出错!!!!请保证是WIFI,或者请重新打开网络!\n" + e.getMessage());
		 }
		return ipAddress; 
	}

    /**
     * WifiInfo stores the address lowest byte first, so the low byte becomes the first field: an
     * int with bytes 1, 2, 3, 4 from low to high prints them in that order. Masking with 0xFF
     * keeps each field in 0..255 even when the int is negative.
     */
    public static String int2ip(int ipInt) {  
        StringBuilder sb = new StringBuilder();  
        sb.append(ipInt & 0xFF).append(".");  
        sb.append((ipInt >> 8) & 0xFF).append(".");  
        sb.append((ipInt >> 16) & 0xFF).append(".");  
        sb.append((ipInt >>> 24) & 0xFF);  
        return sb.toString();  
    }
			
		


}
