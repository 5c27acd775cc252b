/*
 * Builds the refreshGroup request body: fixed header values plus the installed version name and
 * the IdentifierUtil identifier, with request_info built from RefreshRifData. Its shape matches
 * CheckInData minus the language field; toJson reads the public fields at call time, so a caller
 * may change them, such as request_info.last_update_date, between construction and serialization.
 */
package com.telsarel.babypaint.data;

import android.content.pm.PackageInfo;

import com.telsarel.babypaint.utils.IdentifierUtil;

import org.cocos2d.nodes.CCDirector;
import org.json.simple.JSONObject;

public class RefreshGroupData extends DataBase {
	public String app_name;
	public String app_version;
	public String api_version;
	public String request_name;
	public int channel;
	public String identifier;
	public RefreshRifData request_info;
	
	public RefreshGroupData() {
		app_name = "KidsColorAndroid_1024x600";
		app_version = "";
		api_version = "1";
		request_name = "refreshGroup";
		channel = 213000;
		identifier = "";
		request_info = new RefreshRifData();
		
		// A failed lookup only prints the error, leaving app_version empty.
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
