/*
 * Reads the installed package's version name and code through the application context, and offers
 * small string helpers: reading a JSON field without throwing, splitting a string into fixed-size
 * chunks, and turning an amount in hundredths into a two-decimal string. The update download code
 * in VersionUtil saves the package at APP_SD_APP_PATH under APP_NAME.
 */
package com.pridalio.youjifu_for_business.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.pridalio.youjifu_for_business.Mapplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ConstUtil {
		

		public static String APP_SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
		public static String APP_SD_APP_PATH = APP_SD_PATH + "/pridalio";
		public static String APP_NAME = "youjifu_merth.apk";
		public static String getVersionName() {
	        try {
	            PackageManager pm = Mapplication.appContext.getPackageManager();
	            PackageInfo pi = pm.getPackageInfo(Mapplication.appContext.getPackageName(), 0);
	            return pi.versionName;
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        // Any failure, including an unset application context, falls through to this fixed
	        // text instead of a version name.
	        return "get vserison error";
	    }
		public static int  getVersionNo() {
	        try {
	            PackageManager pm = Mapplication.appContext.getPackageManager();
	            PackageInfo pi = pm.getPackageInfo(Mapplication.appContext.getPackageName(), 0);
	            return pi.versionCode;
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        // Zero marks failure, and VersionUtil sends this value as currentVersion in its update
	        // request.
	        return 0;
	    }
		

		
		public static String jsonValue(JSONObject jsonObject, String key){
			
			
			// An absent key and an unreadable value both yield the empty string.
			String value = "";
			if(jsonObject.has(key)){
				try {
					value = jsonObject.getString(key);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			return value;
					
		}
		
		public static String formatString(String data,int k){
			
			String out = "";
			if(data == null || data.length() == 0){
				return out;
			}
			// Emits each full k-sized chunk followed by two spaces, then the remainder:
			// "123456789" with k=4 gives "1234  5678  9", and an exact multiple such as "12345678"
			// ends with the two spaces. k must be positive.
			int i = 0;
			for(;i < data.length()/k;i++){
				out += data.substring(i * k,i * k + k) + "  ";
			}
			out += data.substring(i * k,data.length());
			
			
			return out;
		}
		
		public static String moneyFormat(String valueString){
			// The input is in hundredths: "12345" becomes "123.45" and "5" becomes "0.05". A
			// non-numeric string throws NumberFormatException.
			double newValue = Double.parseDouble(valueString)/100d;
			return String.format("%.02f", newValue);
					}
}
