/*
 * Builds the check-in request body sent as JSON: the constructor fills fixed header values, then
 * replaces language, app_version and identifier with values read from the running app, and toJson
 * nests the CheckInRifData device and timestamp block under request_info. It must be constructed
 * only after CCDirector.theApp holds the app's BabyPaintAty, since the constructor casts and
 * dereferences it.
 */
package com.telsarel.babypaint.data;

import android.content.pm.PackageInfo;

import com.telsarel.babypaint.BabyPaintAty;
import com.telsarel.babypaint.utils.IdentifierUtil;

import org.cocos2d.nodes.CCDirector;
import org.json.simple.JSONObject;

public class CheckInData extends DataBase {
	public String language;
	public int channel;
	public String app_name;
	public String app_version;
	public String api_version;
	public String request_name;
	public String identifier;
	public CheckInRifData request_info;
	
	public CheckInData() {
		language = "";
		channel = 213000;
		app_name = "KidsColorAndroid_1024x600";
		app_version = "";
		api_version = "1";
		request_name = "checkin";
		identifier = "";
		request_info = new CheckInRifData();
		
		language = ((BabyPaintAty)CCDirector.theApp).getLanguage();
		
		// If the package lookup throws, the error is printed and app_version keeps its empty
		// default.
		try {
			PackageInfo info = CCDirector.theApp.getPackageManager().getPackageInfo(CCDirector.theApp.getPackageName(), 0);     
            app_version = info.versionName;
        } catch (Exception e) {
        	e.printStackTrace();
        } 
		
		identifier = IdentifierUtil.getIdentifier();
	}
	
	public JSONObject toJson() {
		JSONObject bean = new JSONObject();
		bean.put("language", language);
		bean.put("channel", channel);
		bean.put("app_name", app_name);
		bean.put("app_version", app_version);
		bean.put("api_version", api_version);
		bean.put("request_name", request_name);
		bean.put("identifier", identifier);
		bean.put("request_info", request_info.toJson());
		
		return bean;
	}
}
