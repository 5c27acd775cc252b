/*
 * Builds the refreshPictures request body in the same way as RefreshGroupData, but its
 * request_info is a RefreshPicRifData, which adds a groupId defaulting to 1. Because toJson reads
 * the public fields when called, a caller can set request_info.groupId or last_update_date after
 * construction to send another group id or date.
 */
package com.telsarel.babypaint.data;

import android.content.pm.PackageInfo;

import com.telsarel.babypaint.utils.IdentifierUtil;

import org.cocos2d.nodes.CCDirector;
import org.json.simple.JSONObject;

public class RefreshPicData extends DataBase {
	public String app_name;
	public String app_version;
	public String api_version;
	public String request_name;
	public int channel;
	public String identifier;
	public RefreshPicRifData request_info;
	
	public RefreshPicData() {
		app_name = "KidsColorAndroid_1024x600";
		app_version = "";
		api_version = "1";
		request_name = "refreshPictures";
		channel = 213000;
		identifier = "";
		request_info = new RefreshPicRifData();
		
		// On failure app_version stays empty; the trace is printed and construction continues.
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
		bean.put("app_name", app_name);
		bean.put("app_version", app_version);
		bean.put("api_version", api_version);
		bean.put("request_name", request_name);
		bean.put("channel", channel);
		bean.put("identifier", identifier);
		bean.put("request_info", request_info.toJson());
		
		return bean;
	}
}
